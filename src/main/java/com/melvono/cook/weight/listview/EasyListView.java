/*
 * Adds pull-to-refresh and pull-to-load-more to a ListView without adding child views.
 * dispatchTouchEvent watches every gesture. A pull that starts at the top or bottom cancels the
 * rows' touch handling and changes headOffset or footOffset, and release then decides whether a
 * refresh or a load starts. dispatchDraw shifts the rows by headOffset - footOffset and has the
 * Headable and Footable paint into the uncovered strip, drawing again while either one reports
 * animation. slide animates the offsets, and the caller ends work with setRefreshSuccess or
 * setLoadMoreSuccess. A private scroll listener also plays item animations on rows that scroll
 * into view.
 */
package com.melvono.cook.weight.listview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView with pull-down-to-refresh and pull-up-to-load-more. The header (Headable) and footer
 * (Footable) are not child views: the list draws them into the gap that opens when its rows are
 * drawn shifted down (by headOffset) or up (by footOffset).
 */
public class EasyListView extends ListView {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(EasyListView parent, View view, int position, long id);
	}

	private Headable headable;
	private Footable footable;
	private OnStartListener onRefreshStartListener, onLoadMoreStartListener;
	private int headOffset, footOffset;
	private boolean refreshing, loading;
	/** 0 no pull in this gesture, 1 pulling the header, 2 pulling the footer */
	private int pullMode;
	private float lastY;
	private ValueAnimator animator;
	private int topInAnim, bottomInAnim;
	/**
	 * lastTotal starts at -1, so the first onScroll never matches and plays no animation.
	 */
	private int lastFirst, lastLast, lastTotal = -1;

	public EasyListView(Context context) {
		this(context, null);
	}

	public EasyListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public EasyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// AbsListView holds a single scroll listener, so a later setOnScrollListener call replaces
		// this one and the item animations stop.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// rows that scroll into view get the item animations; not on a data change
				int last = first + visible - 1;
				// An unchanged total means the list scrolled rather than its data changing. A
				// smaller first position or a larger last position means a new row at the top or
				// bottom; for example, first going from 3 to 2 animates child 0.
				if (total == lastTotal && getChildCount() > 0) {
					if (first < lastFirst && topInAnim != 0) {
						getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), topInAnim));
					}
					if (last > lastLast && bottomInAnim != 0) {
						getChildAt(getChildCount() - 1).startAnimation(AnimationUtils.loadAnimation(getContext(), bottomInAnim));
					}
				}
				lastFirst = first;
				lastLast = last;
				lastTotal = total;
			}
		});
	}

	public void setHeadable(Headable headable) {
		this.headable = headable;
	}

	public void setFootable(Footable footable) {
		this.footable = footable;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		onRefreshStartListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		onLoadMoreStartListener = listener;
	}

	public void setItemAnimForTopIn(int animId) {
		topInAnim = animId;
	}

	public void setItemAnimForBottomIn(int animId) {
		bottomInAnim = animId;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes this list as an EasyListView, so listeners need no cast.
				listener.onItemClick(EasyListView.this, view, position, id);
			}
		});
	}

	/** Ends a refresh: the header shows its success state briefly, then hides. */
	public void setRefreshSuccess() {
		// Ignored unless a refresh is running, so a second call does nothing.
		if (!refreshing) {
			return;
		}
		refreshing = false;
		headable.stateChange(Headable.STATE_SUCCESS, null);
		// The success state shows for 500 ms before the header slides to 0; onAnimationEnd then
		// returns it to the rest state.
		slide(true, 0, 500);
	}

	/** Ends a load-more: the footer hides. */
	public void setLoadMoreSuccess() {
		if (!loading) {
			return;
		}
		loading = false;
		slide(false, 0, 0);
	}

	/** Shows the footer loading and calls the load-more listener, as a pull-up would. */
	public void startLoadMore() {
		if (loading) {
			return;
		}
		loading = true;
		if (footable != null) {
			// Without a footable, only the flag and the listener take effect, and nothing is
			// shown.
			slide(false, footable.getHeight(), 0);
		}
		if (onLoadMoreStartListener != null) {
			onLoadMoreStartListener.onStart();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			// Each gesture starts with no pull. The offsets are kept, so a header held open during
			// a refresh can be dragged again.
			pullMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only half of the finger's movement is applied, so the header trails the finger.
			float dy = (y - lastY) / 2;
			lastY = y;
			if (pullMode == 0) {
				// A pull-down is refused while loading, and a pull-up is refused while loading or
				// refreshing.
				if (dy > 0 && headable != null && !loading && atTop()) {
					pullMode = 1;
				} else if (dy < 0 && footable != null && !loading && !refreshing && atBottom()) {
					pullMode = 2;
				} else {
					// When no pull starts, the event goes on to the rows with the shift applied.
					break;
				}
				// A running slide would overwrite the offset the finger is now setting.
				if (animator != null) {
					animator.cancel();
				}
				// the rows stop handling this gesture
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// A copy with ACTION_CANCEL goes to the rows, so a pressed row or the list's own
				// scroll ends before the offsets take over. The copy is recycled and the original
				// event is left untouched.
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (pullMode == 1) {
				// The offset is clamped at 0 but may go past the header height. During a refresh
				// the header keeps its loading state.
				headOffset = Math.max(0, headOffset + (int) dy);
				if (!refreshing) {
					// With an 80 px header, an offset of 79 gives PULL and 80 gives RELEASE.
					// stateChange is called only when the state actually changes.
					int state = headOffset >= headable.getHeight() ? Headable.STATE_RELEASE : Headable.STATE_PULL;
					if (headable.getState() != state) {
						headable.stateChange(state, null);
					}
				}
			} else {
				// dy is negative when pulling up, so subtracting it grows footOffset.
				footOffset = Math.max(0, footOffset - (int) dy);
			}
			invalidate();
			// While a pull is running, the list never sees the moves, so it does not scroll.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullMode != 0) {
				release();
				pullMode = 0;
				return true;
			}
			break;
		}
		// the rows are drawn shifted, so touches are shifted the same way
		float shift = headOffset - footOffset;
		// The rows are drawn moved by headOffset - footOffset, so the event is moved back by the
		// same amount for them and restored afterwards for the caller.
		ev.offsetLocation(0, -shift);
		boolean handled = super.dispatchTouchEvent(ev);
		ev.offsetLocation(0, shift);
		return handled;
	}

	private void release() {
		if (pullMode == 1) {
			if (refreshing) {
				// A pull made during a refresh only returns the header to its held height.
				slide(true, headable.getHeight(), 0);
			} else if (headOffset >= headable.getHeight()) {
				refreshing = true;
				headable.stateChange(Headable.STATE_LOADING, null);
				slide(true, headable.getHeight(), 0);
				if (onRefreshStartListener != null) {
					onRefreshStartListener.onStart();
				}
			} else {
				slide(true, 0, 0);
			}
		} else if (footOffset >= footable.getHeight()) {
			loading = true;
			slide(false, footable.getHeight(), 0);
			if (onLoadMoreStartListener != null) {
				onLoadMoreStartListener.onStart();
			}
		} else {
			slide(false, 0, 0);
		}
	}

	/** Animates the header (head) or footer offset to the given value. */
	private void slide(final boolean head, final int to, long delay) {
		if (animator != null) {
			animator.cancel();
		}
		// The animation starts from the current offset, so a slide interrupted by a new pull or
		// another slide continues from where it stopped.
		animator = ValueAnimator.ofInt(head ? headOffset : footOffset, to);
		animator.setDuration(200);
		animator.setStartDelay(delay);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (head) {
					headOffset = (Integer) animation.getAnimatedValue();
				} else {
					footOffset = (Integer) animation.getAnimatedValue();
				}
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Only a header that slid fully away outside a refresh goes back to the rest
				// state. cancel also triggers onAnimationEnd, so a cancelled slide to 0 does the
				// same.
				if (head && to == 0 && !refreshing) {
					headable.stateChange(Headable.STATE_REST, null);
				}
			}
		});
		animator.start();
	}

	private boolean atTop() {
		// The list counts as at the top when the first row is shown and its top is not above the
		// top padding; an empty list also counts.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atBottom() {
		// An empty list counts as at the bottom. Otherwise the last row must be in view and must
		// end above the bottom padding.
		return getChildCount() == 0 || getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// A positive headOffset moves the rows down, and footOffset moves them up.
		canvas.translate(0, headOffset - footOffset);
		super.dispatchDraw(canvas);
		canvas.restore();
		boolean again = false;
		if (headable != null && headOffset > 0) {
			// The header is placed so that its bottom edge sits at headOffset: its top is
			// headOffset minus its height.
			again = headable.draw(canvas, 0, getWidth(), headOffset, headOffset - headable.getHeight());
		}
		if (footable != null && footOffset > 0) {
			// The footer fills the strip from getHeight() - footOffset to the bottom of the list.
			again |= footable.draw(canvas, 0, getWidth(), getHeight(), getHeight() - footOffset);
		}
		if (again) {
			// At least one of them reported animation, such as a spinning icon, so another frame
			// is requested.
			postInvalidateOnAnimation();
		}
	}
}
