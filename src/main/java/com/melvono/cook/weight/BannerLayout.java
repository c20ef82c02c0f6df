/*
 * A horizontal image pager: children sit side by side, one view width apart, and the view moves
 * between them with a Scroller, either by finger drag or on a timer. loadDatas replaces all
 * children with images loaded by ImageLoader, rebuilds the indicator dots in a caller-supplied
 * LinearLayout, and may start auto-scroll. scrollToScreen is where the current index and dot
 * highlight are set after each snap. Auto-scroll is a Handler loop tagged by currentWhat: a touch
 * or stopScroll bumps the tag so pending delayed messages are ignored, and lifting the finger
 * restarts the loop if it was running before.
 */
package com.melvono.cook.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvono.cook.R;
import com.melvono.cook.activity.HtmlActivity;
import com.melvono.cook.domain.AdEntity;
import com.melvono.cook.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 广告图布局解释类 有等点功能
 * 
 */
public class BannerLayout extends ViewGroup {
	/**
	 * Set live during drags from the scroll offset, and again by scrollToScreen when a snap or
	 * auto step lands.
	 */
	private int currentScreenIndex = 0;
	/**
	 * Becomes true once the current touch drags past 3px; ACTION_UP treats the touch as a tap only
	 * while it stays false.
	 */
	private boolean moving = false;
	private boolean autoScroll = false;
	/**
	 * Auto-scroll state saved at ACTION_DOWN so it can be restored on UP or CANCEL.
	 */
	private boolean scrollBeforeTouch = false;
	/**
	 * Delay between automatic page changes, in milliseconds.
	 */
	private int scrollTime = 5000;
	/**
	 * Tag of the live auto-scroll message; the handler drops any message whose what differs. For
	 * example, a tick queued as 2 is ignored if a touch has since raised the tag to 3.
	 */
	private int currentWhat = 0;
	private float lastMotionX; // 纪录手指事件对应的按下的点的横坐标
	private Scroller scroller;
	/**
	 * One dot per page in page order; stays empty when there is a single page.
	 */
	private List<ImageView> imgList = new ArrayList<ImageView>();
	// 自动滚动
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (autoScroll) {
				if (currentWhat == msg.what) {
					if (getChildCount() > 0) {
						// Wraps from the last page to the first, e.g. with 3 pages index 2 becomes
						// (2+1)%3 = 0.
						currentScreenIndex = (currentScreenIndex + 1) % getChildCount();
						scrollToScreen(currentScreenIndex);
						if (autoScroll) {
							// Re-queued with the same tag, so the loop continues only until the
							// tag changes.
							handler.sendEmptyMessageDelayed(currentWhat, scrollTime);
						}
					}
				}
			}
		};
	};
	private ImageLoader imageLoader;
	private List<AdEntity> ads;
	private DisplayImageOptions options;

	private OnClickListener onBannerClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!CommonUtil.isNull(v.getTag() + "")) {
				Intent intent = new Intent(getContext(), HtmlActivity.class);
				intent.putExtra("linkUrl", v.getTag() + "");
				getContext().startActivity(intent);
			}
		}
	};

	public BannerLayout(Context context) {
		super(context);
		initView(context);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	// 等点布局对象
	public void setDotView(LinearLayout viewLinear) {
		// A null container is ignored; otherwise it is cleared, and dots are added only for two or
		// more pages, so a single image shows no indicator.
		if (viewLinear != null) {
			viewLinear.removeAllViews();
			if (imgList != null && imgList.size() > 0) {
				imgList.clear();
			}
			if (this.getChildCount() > 1) {
				for (int i = 0; i < this.getChildCount(); i++) {
					ImageView imgDot = new ImageView(this.getContext());
					imgDot.setImageResource(R.drawable.more);
					imgDot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					viewLinear.addView(imgDot);
					imgList.add(imgDot);
				}
				viewLinear.setOrientation(LinearLayout.HORIZONTAL);
			}
			// 设置焦点
			if (imgList != null && imgList.size() > 0) {
				// The first dot stays highlighted until scrollToScreen next updates the dots.
				imgList.get(0).setImageResource(R.drawable.more_on);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Asks every ancestor not to intercept, so a scrolling parent cannot take horizontal drags
		// away from the banner; this is re-sent on each event.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	/*
	 * An image with a click listener takes the touch itself. Once the finger moves past the 3px
	 * slop, the banner takes the drag over and onTouchEvent follows it from there.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastMotionX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(lastMotionX - event.getX()) > 3) {
			// The real DOWN went to the child, so a synthetic DOWN at the current point is fed to
			// onTouchEvent to reset drag state and pause auto-scroll before the MOVEs arrive.
			MotionEvent down = MotionEvent.obtain(event);
			down.setAction(MotionEvent.ACTION_DOWN);
			onTouchEvent(down);
			down.recycle();
			return true;
		}
		return false;
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator(4));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height becomes the tallest child, capped at the size in the height spec; width comes
		// straight from the spec, and each child is measured with the banner's own specs.
		int height = -1;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int cLeft = 0;
		// 从左到右逐个计算并放置子view
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				// Children are placed end to end along the top edge; paging by getWidth per page
				// relies on each child being as wide as the banner.
				child.layout(cLeft, 0, cLeft + childWidth, child.getMeasuredHeight());
				cLeft += childWidth;

			}
		}
	}

	@Override
	public void computeScroll() {
		// Runs on each frame while the Scroller animates; postInvalidate keeps frames coming until
		// the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0)
			return false;
		final int action = event.getAction();
		final float x = event.getX(); // 获取点击事件X坐标
		boolean touching = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Auto-scroll is paused for the touch, and bumping currentWhat voids the pending tick.
			scrollBeforeTouch = autoScroll;
			autoScroll = false;
			currentWhat++;
			/* 如果事件为按下动作，则纪录被按下点的x坐标 */
			lastMotionX = x;
			if (!scroller.isFinished()) {
				// 当前ScrollerLayout不处于静止状态，则终止动画，
				scroller.abortAnimation();
			}
			moving = false;
			touching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			/*
			 * 按住移动过程处理。跟随手指移动，并传递偏移量，如果此过程中的数据为有效活动。
			 * 则将活动标识置否，动画开始
			 */
			int deltaX = (int) (lastMotionX - x);
			// 只有当手指在屏幕上作水平移动时moving才会为真
			boolean xMoved = Math.abs(deltaX) > 3; // 手指按下移动时必须要大于3px
			if (moving || xMoved) {
				lastMotionX = x;
				if ((currentScreenIndex == 0 && deltaX < 0)
						|| ((getChildCount() - 1) == currentScreenIndex && deltaX > 0)) {
					// Past either end the drag moves at a quarter of the finger distance, e.g. a
					// 40px pull before the first page scrolls only 10px.
					scrollBy(deltaX / 4, 0);
				} else {
					scrollBy(deltaX, 0);
				}
				moving = true;
				touching = true;
				// 确定当前所在的子元素
				int screenWidth = getWidth();
				// With width 900, scrollX 599 gives (599+300)/900 = 0, and scrollX 600 gives
				// (600+300)/900 = 1.
				currentScreenIndex = (getScrollX() + screenWidth / 3) / screenWidth;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Settles on whichever page covers more than half the view.
			snapToDestination();
			if (!autoScroll) {
				// Auto-scroll resumes after the touch when it was on before it.
				startScroll(scrollBeforeTouch);
			}
			// With no drag the touch is a tap; the page under the finger comes from scroll offset
			// plus x, e.g. width 900, scrollX 900, x 200 gives 1100/900 = 1.
			if (!moving) {
				int screenWidth = getWidth();
				// 确定点击的为哪一个子元素
				int index = (int) ((getScrollX() + x) / screenWidth);
				onClick(index, getChildAt(index));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			if (!autoScroll) {
				startScroll(scrollBeforeTouch);
			}
			break;
		}
		// True only for DOWN and for a drag past the 3px threshold.
		return touching;
	}

	/*
	 * 滚动到目标子元素，并更新等点焦点。
	 */
	private void scrollToScreen(int whichScreen) {
		// An index past the end is clamped to the last page.
		if (whichScreen >= this.getChildCount()) {
			whichScreen = this.getChildCount() - 1;
		}
		int newX = getWidth() * whichScreen;
		int delta = newX - getScrollX();
		// An 800 ms animation from the current offset to page times width, driven frame by frame
		// by computeScroll.
		scroller.startScroll(getScrollX(), 0, delta, 0, 800);
		invalidate();
		// The index is set at once, before the animation finishes.
		currentScreenIndex = whichScreen;
		// 修改焦点
		for (int i = 0; i < imgList.size(); i++) {
			if (i == currentScreenIndex) {
				imgList.get(i).setImageResource(R.drawable.more_on);
			} else {
				imgList.get(i).setImageResource(R.drawable.more);
			}
		}
	}

	/*
	 * 根据当前滚动位置，切换到显示超过一半的子元素。
	 */
	private void snapToDestination() {
		int screenWidth = getWidth();
		int scrollX = getScrollX();
		// Rounds to the nearest page: with width 900, scrollX 1400 gives (1400+450)/900 = 2, and
		// 1300 gives 1750/900 = 1.
		int whichScreen = (scrollX + screenWidth / 2) / screenWidth;
		scrollToScreen(whichScreen);
	}

	public int getCurrentScreenIndex() {
		return currentScreenIndex;
	}

	/*
	 * 开始自动滚动 True:自动滚动
	 */
	public void startScroll(boolean isScroll) {
		// False does nothing here, so it never stops scrolling; stopScroll does that. True
		// schedules a tick under the current tag.
		if (isScroll) {
			autoScroll = true;
			handler.sendEmptyMessageDelayed(currentWhat, scrollTime);
		}
	}

	public boolean isScrolling() {
		return autoScroll;
	}

	public void stopScroll() {
		autoScroll = false;
		// Bumping the tag makes any queued tick be ignored when it arrives.
		currentWhat++;
	}

	protected void finalize() throws Throwable {
		super.finalize();
	};

	/*
	 * ScrollLayout子元素响应点击事件。 index是子元素索引。
	 */
	public void onClick(int index, View childview) {

	}

	// 设置默认图片
	public void setDefaultPicture(int defaultPic) {
		// Replaces every child with a single placeholder image.
		this.removeAllViews();
		ImageView img = new ImageView(getContext());
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setAdjustViewBounds(true);
		img.setImageResource(defaultPic);
		this.addView(img);
	}

	public interface BannerItemClick {
		public void onClick(int position);
	}

	private BannerItemClick itemClick;

	/**
	 * Wraps a single URL in a one-item list.
	 */
	public void loadDatas(LinearLayout viewDot, String picUrl, int defaultPic, boolean isAutoScroll) {
		List<String> list = new ArrayList<String>();
		list.add(picUrl);
		loadDatas(viewDot, list, defaultPic, isAutoScroll);
	}

	public void loadDatas(LinearLayout viewDot, List<String> picUrl, int defaultPic, boolean isAutoScroll) {
		// 是否启动滚动
		autoScroll = isAutoScroll;
		// Messages still pending from an earlier load are dropped, so the tag can start again at 0.
		handler.removeCallbacksAndMessages(null);
		currentWhat = 0;

		imageLoader = ImageLoader.getInstance();
		// 设置默认图片
		setDefaultPicture(defaultPic);
		options = new DisplayImageOptions.Builder().showStubImage(defaultPic) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(defaultPic) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(defaultPic) // 设置图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
				.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
				.build(); // 构建完成

		// 清空所有图片
		this.removeAllViews();

		Iterator<String> iterator = picUrl.iterator();
		while (iterator.hasNext()) {
			String pic = iterator.next();
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(false);

			// 网络获取图片
			imageLoader.displayImage(pic, imageView, options);

			this.addView(imageView);
		}
		// 放置等点view
		setDotView(viewDot);

		// autoScroll was already set above; this only schedules the first tick when it is true.
		if (isAutoScroll) {
			startScroll(isAutoScroll);
		}
	}

	/**
	 * Builds one image per ad that opens the ad's link in HtmlActivity with the ad name as title.
	 * Unlike the URL overloads, auto-scroll always starts.
	 */
	public void loadDatas(LinearLayout viewDot, final List<AdEntity> ads) {
		this.ads = ads;
		handler.removeCallbacksAndMessages(null);
		currentWhat = 0;

		int defaultPic = R.drawable.index_banner;
		imageLoader = ImageLoader.getInstance();
		// 设置默认图片
		setDefaultPicture(defaultPic);
		options = new DisplayImageOptions.Builder().showStubImage(defaultPic) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(defaultPic) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(defaultPic) // 设置图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
				.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
				.build(); // 构建完成
		// 清空所有图片
		this.removeAllViews();

		for (final AdEntity item : ads) {

			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
			// The tag holds the ad's link URL.
			imageView.setTag(item.getAdUrl());

			// 网络获取图片
			imageLoader.displayImage(item.getThumbnailUrl(), imageView, options);
			// A child with a click listener takes taps itself; onInterceptTouchEvent takes the
			// gesture back once a drag passes 3px.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), HtmlActivity.class);
					intent.putExtra("linkUrl", item.getAdUrl() + "");
					intent.putExtra("title", item.getAdName());
					getContext().startActivity(intent);

				}
			});

			this.addView(imageView);

		}
		// 放置等点view
		setDotView(viewDot);

		// Always schedules auto-scroll; the ticks change pages only while autoScroll is true.
		startScroll(true);

	}

	public void setBannerItemClick(BannerItemClick itemClick) {
		this.itemClick = itemClick;
	}

}
