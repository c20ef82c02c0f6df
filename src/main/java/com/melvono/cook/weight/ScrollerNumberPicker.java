package com.melvono.cook.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Wheel picker: shows itemNumber texts stacked, the one in the middle (between the two lines) is
 * the selected one. Dragging moves the texts; on release the nearest text snaps to the middle.
 */
public class ScrollerNumberPicker extends View {
	private ArrayList<String> data = new ArrayList<String>();
	private int selected;
	/** how far the texts are dragged from their resting place, in px */
	private float offset;
	private float lastY;

	private int normalTextColor = 0xff999999, selectedTextColor = 0xff333333, lineColor = 0xffdddddd;
	private float normalTextSize, selectedTextSize, maskHeight;
	private int unitHeight, itemNumber = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener onSelectListener;

	public interface OnSelectListener {
		/** The text in the middle changed while dragging. */
		void selecting(int id, String text);

		/** The wheel came to rest on a text. */
		void endSelect(int id, String text);
	}

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Uses scaledDensity, so row height and text sizes also follow the user's font scale.
		float density = getResources().getDisplayMetrics().scaledDensity;
		normalTextSize = 14 * density;
		selectedTextSize = 18 * density;
		unitHeight = (int) (40 * density);
		// The fade covers one row at the top edge and one at the bottom edge.
		maskHeight = unitHeight;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
		// The listener is not told. Clearing the offset makes new data start at rest on the first
		// row.
		selected = 0;
		offset = 0;
		invalidate();
	}

	/** Puts the text at index in the middle, without telling the listener. */
	public void setDefault(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	public String getSelectedText() {
		return getItemText(selected);
	}

	public String getItemText(int index) {
		return index >= 0 && index < data.size() ? data.get(index) : "";
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is itemNumber rows, 5 × 40 scaled px. resolveSize still honours an
		// exact or at-most height from the parent.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemNumber * unitHeight, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no data, touches are left to other views.
		if (data.isEmpty()) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += y - lastY;
			lastY = y;
			int old = selected;
			// Past half a row, the selection moves one row and the offset shifts by a whole row,
			// so the texts stay where they are. For example, with unitHeight 80, an offset of 50
			// gives selected - 1 and offset -30. Dragging down selects lower indexes.
			while (offset > unitHeight / 2f && selected > 0) {
				selected--;
				offset -= unitHeight;
			}
			while (offset < -unitHeight / 2f && selected < data.size() - 1) {
				selected++;
				offset += unitHeight;
			}
			// past either end the wheel moves at most half a row
			offset = Math.max(-unitHeight / 2f, Math.min(unitHeight / 2f, offset));
			// Fires at most once per move event, however many rows were crossed.
			if (old != selected && onSelectListener != null) {
				onSelectListener.selecting(getId(), getSelectedText());
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The selected row is already the nearest one, so the snap only drops the offset.
			// endSelect fires on every release, even when nothing changed.
			offset = 0;
			if (onSelectListener != null) {
				onSelectListener.endSelect(getId(), getSelectedText());
			}
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		float center = getHeight() / 2f;
		for (int i = 0; i < data.size(); i++) {
			// Row i sits (i - selected) rows from the centre, plus the current drag.
			float y = center + (i - selected) * unitHeight + offset;
			// Rows lying more than a row outside the view are skipped.
			if (y < -unitHeight || y > getHeight() + unitHeight) {
				continue;
			}
			paint.setColor(i == selected ? selectedTextColor : normalTextColor);
			paint.setTextSize(i == selected ? selectedTextSize : normalTextSize);
			// Shifting the baseline by half of ascent + descent centres the text vertically on y.
			canvas.drawText(data.get(i), width / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
		paint.setColor(lineColor);
		// These two lines bound the middle row's band.
		canvas.drawLine(0, center - unitHeight / 2f, width, center - unitHeight / 2f, paint);
		canvas.drawLine(0, center + unitHeight / 2f, width, center + unitHeight / 2f, paint);
		if (maskHeight > 0) {
			// fade the rows towards the top and bottom edges
			Paint mask = new Paint();
			// Goes from mostly opaque white at the edge to transparent over maskHeight.
			mask.setShader(new LinearGradient(0, 0, 0, maskHeight, 0xddffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, width, maskHeight, mask);
			mask.setShader(new LinearGradient(0, getHeight() - maskHeight, 0, getHeight(), 0x00ffffff, 0xddffffff,
					Shader.TileMode.CLAMP));
			canvas.drawRect(0, getHeight() - maskHeight, width, getHeight(), mask);
		}
	}
}
