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
 * Footer of EasyListView built from R.layout.load_more. Its state follows from how far it is
 * pulled out: less than its height asks to pull, more asks to release, and exactly its height is
 * where the list holds it while loading (spinning circle).
 */
public class SimpleFooter implements Footable {
	private final View view;
	private final ImageView pullIcon, loadingIcon;
	private final TextView text;
	private float angle;

	public SimpleFooter(Context context) {
		// Inflated with no parent and never attached. draw() measures, lays out and draws it by
		// hand.
		view = LayoutInflater.from(context).inflate(R.layout.load_more, null);
		pullIcon = (ImageView) view.findViewById(R.id.pullup_icon);
		loadingIcon = (ImageView) view.findViewById(R.id.loading_icon);
		text = (TextView) view.findViewById(R.id.loadstate_tv);
		// Measured once with no limits. That height is the one getHeight reports.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/** Colour of the spinning circle shown while loading. */
	public void setCircleColor(int color) {
		loadingIcon.setColorFilter(color);
	}

	@Override
	public int getHeight() {
		return view.getMeasuredHeight();
	}

	@Override
	public boolean draw(Canvas canvas, int left, int right, int bottom, int top) {
		int height = getHeight();
		int pulled = bottom - top;
		// Loading is shown only when the pull is exactly the footer height, which is where the
		// list holds it while loading. A pull that stops exactly there also shows as loading.
		boolean loading = pulled == height;
		pullIcon.setVisibility(loading ? View.GONE : View.VISIBLE);
		pullIcon.setRotation(pulled > height ? 180 : 0);
		loadingIcon.setVisibility(loading ? View.VISIBLE : View.GONE);
		if (loading) {
			// 12 degrees per frame. Returning true keeps the frames coming.
			angle = (angle + 12) % 360;
			loadingIcon.setRotation(angle);
		}
		text.setText(loading ? R.string.loading : pulled > height ? R.string.release_to_load : R.string.pullup_to_load);
		// Fitted to the list width while keeping its natural height.
		view.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(0, 0, right - left, height);
		canvas.save();
		// Only the pulled-out strip is drawn. For example, 30 of 60 px pulled shows the top 30 px
		// of the footer.
		canvas.clipRect(left, top, right, bottom);
		canvas.translate(left, top);
		view.draw(canvas);
		canvas.restore();
		return loading;
	}
}
