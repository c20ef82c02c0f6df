/*
 * Keeps an inflated refresh_head view that is never attached to any parent. stateChange swaps its
 * icon and text. Each draw measures and lays the view out at the given width and its natural
 * height, then paints it at the given position. While the state is loading, each draw turns the
 * icon 12 degrees and returns true, so the list keeps drawing frames.
 */
package com.melvono.cook.weight.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvono.cook.R;

/**
 * Header of EasyListView built from R.layout.refresh_head: an icon (arrow, spinning circle, result)
 * and a state text. The view is not attached anywhere; the list has it drawn onto its canvas.
 */
public class SimpleHeader implements Headable {
	private final View view;
	private final ImageView icon;
	private final TextView text;
	private int state = STATE_REST;
	private int circleColor;
	private float angle;

	public SimpleHeader(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.refresh_head, null);
		icon = (ImageView) view.findViewById(R.id.refreshing_icon);
		text = (TextView) view.findViewById(R.id.state_tv);
		// The rest icon and text are set before measuring, so the natural height comes from real
		// content.
		stateChange(STATE_REST, null);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	/** Colour of the spinning circle shown while loading. */
	public void setCircleColor(int color) {
		circleColor = color;
	}

	@Override
	public void stateChange(int status, String msg) {
		state = status;
		// A rotation of 180 turns the arrow for the release state. Every other state starts
		// upright, which also removes any spin angle left over from loading.
		icon.setRotation(status == STATE_RELEASE ? 180 : 0);
		icon.clearColorFilter();
		switch (status) {
		case STATE_LOADING:
			icon.setImageResource(R.drawable.refreshing);
			// A colour of 0 means none was set, and the drawable keeps its own colours.
			if (circleColor != 0) {
				icon.setColorFilter(circleColor);
			}
			text.setText(R.string.refreshing);
			break;
		case STATE_SUCCESS:
			icon.setImageResource(R.drawable.refresh_succeed);
			text.setText(R.string.refresh_succeed);
			break;
		case STATE_RELEASE:
			icon.setImageResource(R.drawable.pull_icon_big);
			text.setText(R.string.release_to_refresh);
			break;
		default:
			icon.setImageResource(R.drawable.pull_icon_big);
			text.setText(R.string.pull_to_refresh);
			break;
		}
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public int getHeight() {
		return view.getMeasuredHeight();
	}

	@Override
	public boolean draw(Canvas canvas, int left, int right, int bottom, int top) {
		if (state == STATE_LOADING) {
			// At 12 degrees per drawn frame, the icon makes a full turn every 30 frames.
			angle = (angle + 12) % 360;
			icon.setRotation(angle);
		}
		view.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		view.layout(0, 0, right - left, getHeight());
		canvas.save();
		// The clip ends at bottom, the lower edge of the uncovered strip, so the header never
		// paints over the shifted rows.
		canvas.clipRect(left, 0, right, bottom);
		canvas.translate(left, top);
		view.draw(canvas);
		canvas.restore();
		return state == STATE_LOADING;
	}

	@Override
	public void toastResultInOtherWay(Context context, int status) {
	}
}
