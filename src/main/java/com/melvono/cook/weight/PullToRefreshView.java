/*
 * Turns vertical drags on its scrolling child into pull-to-refresh and pull-to-load-more. init
 * adds the header first, the inflated child follows at index 1, and onFinishInflate appends the
 * footer, so the layout works with header, content and footer in that order. One value, the
 * header's top margin, drives both directions: a margin of 0 or more shows the header, and a
 * margin below -headerHeight shifts the whole column up so the footer shows. The two touch methods
 * share lastY and pullState through startPull. A listener is called on release, and the caller
 * ends that state with the matching complete method.
 */
package com.melvono.cook.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvono.cook.R;

/**
 * Vertical layout around one scrolling child (a ScrollView): pulling the child down past the header
 * refreshes, pulling it up past the footer loads more. The header hides above the child through a
 * negative top margin; moving that margin moves the whole column.
 */
public class PullToRefreshView extends LinearLayout {
	private View header, footer;
	private ImageView headerArrow;
	private ProgressBar headerProgress, footerProgress;
	private TextView headerText, footerText;
	private int headerHeight, footerHeight;
	private boolean headerRefreshing, footerRefreshing;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise */
	private int pullState;
	private float lastY;
	private int touchSlop;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Runs in the constructor, before any XML children are added, so the header becomes child 0.
	 */
	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		header = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		headerArrow = (ImageView) header.findViewById(R.id.head_arrowImageView);
		headerProgress = (ProgressBar) header.findViewById(R.id.head_progressBar);
		headerText = (TextView) header.findViewById(R.id.head_tipsTextView);
		// The header is measured unconstrained to get its natural height before any layout pass.
		// That height is used both as the header's height and as its hidden margin.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A margin of -headerHeight puts the header just above the top edge; every path ends back
		// at this resting margin.
		params.topMargin = -headerHeight;
		addView(header, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added here, after the XML child already exists, so that it lands after it
		// at index 2.
		footer = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		footerProgress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		footer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		footerHeight = footer.getMeasuredHeight();
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once startPull accepts a move, returning true takes the rest of the gesture from the
			// child and routes it to onTouchEvent.
			return startPull(e.getY() - lastY);
		}
		return false;
	}

	/**
	 * Decides whether a move of dy starts a pull: down when the child is at its top, up when it is
	 * at its bottom.
	 */
	private boolean startPull(float dy) {
		// No pull starts while either refresh is running, for moves shorter than the touch slop,
		// or when the layout lacks the header, content and footer set.
		if (headerRefreshing || footerRefreshing || Math.abs(dy) < touchSlop || getChildCount() < 3) {
			return false;
		}
		View content = getChildAt(1);
		// canScrollVertically(-1) returning false means the child is at its top. Each direction
		// also needs its listener to be set.
		if (dy > 0 && onHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
			pullState = 1;
		} else if (dy < 0 && onFooterRefreshListener != null && !content.canScrollVertically(1)) {
			pullState = -1;
		}
		return pullState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float y = e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullState == 0 && !startPull(y - lastY)) {
				return true;
			}
			// Only half of the finger's movement goes into the margin, so the column trails the
			// finger: a 100 px drag moves it 50 px.
			int top = getHeaderTopMargin() + (int) ((y - lastY) / 2);
			lastY = y;
			if (pullState == 1) {
				// A pull-down never moves the margin above the hidden position. Once the margin
				// reaches 0 the header is fully out, and releasing will refresh.
				setHeaderTopMargin(Math.max(top, -headerHeight));
				headerText.setText(top >= 0 ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
				headerArrow.setRotation(top >= 0 ? 180 : 0);
			} else {
				// A pull-up keeps the margin at or below -headerHeight. For example, with a 60 px
				// header and a 50 px footer, a margin of -110 or less shows the whole footer and
				// asks the user to release.
				setHeaderTopMargin(Math.min(top, -headerHeight));
				footerText.setText(-top >= headerHeight + footerHeight ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int margin = getHeaderTopMargin();
			// The final margin decides: a fully shown header refreshes, a fully shown footer
			// loads, and anything else snaps back to hidden with no animation.
			if (pullState == 1 && margin >= 0) {
				headerRefreshing();
			} else if (pullState == -1 && -margin >= headerHeight + footerHeight) {
				footerRefreshing();
			} else {
				setHeaderTopMargin(-headerHeight);
			}
			// Cleared so that the next gesture has to pass startPull again.
			pullState = 0;
			return true;
		}
		// Reached only for other actions, such as a second pointer going down.
		return super.onTouchEvent(e);
	}

	private void headerRefreshing() {
		headerRefreshing = true;
		// The header stays fully in view while the listener works. The listener is called last,
		// after the views already show the refreshing state.
		setHeaderTopMargin(0);
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		onHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		footerRefreshing = true;
		// Keeps the column shifted up by the header and footer heights, so the footer stays
		// visible while loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		onFooterRefreshListener.onFooterRefresh(this);
	}

	/** Hides the header again after a refresh. */
	public void onHeaderRefreshComplete() {
		// Clearing the flag lets startPull accept pulls again.
		headerRefreshing = false;
		setHeaderTopMargin(-headerHeight);
		headerArrow.setRotation(0);
		headerArrow.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
	}

	/** Hides the footer again after loading more. */
	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		// -headerHeight is the resting margin for both ends, because the footer is shown only by
		// shifting the column.
		setHeaderTopMargin(-headerHeight);
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a new layout, and that layout is what moves the
		// column.
		header.setLayoutParams(params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}
}
