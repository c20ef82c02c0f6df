/*
 * A horizontal image banner that lays its ImageView children side by side and pages between them
 * by scrolling its own content with a Scroller. loadDatas replaces the children with one ImageView
 * per URL, loaded through Universal Image Loader. It then fills a supplied LinearLayout with
 * indicator dots and may start auto-scroll. Auto-scroll is a Handler loop: a message whose what
 * equals currentWhat advances one page and reposts itself, so incrementing currentWhat on touch or
 * in stopScroll stops the loop. Drags past 3 pixels move the content by hand, and release snaps to
 * the nearest page through scrollToScreen, which also updates the dots.
 */
package com.melvono.cook.weight.custom2_0;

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
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvono.cook.R;
import com.melvono.cook.activity.HtmlActivity;
import com.melvono.cook.network.entity.BannerListEntity;
import com.melvono.cook.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义广告轮换控件。<br/>
 * 自定义广告轮换动画，过渡动画。
 */
public class BannerLayout2_0 extends ViewGroup {

    private int currentScreenIndex = 0;// 当前的屏幕索引
    private boolean moving = false;// 是否在移动
    private boolean autoScroll = false;// 是否定时滚动
    private boolean scrollBeforeTouch = false;// 按下前是否定时滚动
    /**
     * Delay in milliseconds between auto-scroll pages, used for the first post and for every
     * repost.
     */
    private int scrollTime = 5 * 1000;// 控制自动播放的时间----5秒
    private Scroller scroller;// 父类提供
    private BannerItemClick itemClick;// 点击回调
    /**
     * Generation token for auto-scroll messages: a message carrying an older value fails the check
     * in handleMessage and is not reposted, which ends that chain without removing it from the
     * queue.
     */
    private int currentWhat = 0;// 当前定时控制器
    private List<ImageView> imgList = new ArrayList<ImageView>();// 指示点ImgList
    private float lastMotionX;//上一次坐标

    // 定时控制器
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only the current generation advances; the modulo wraps around, e.g. with 3 children
            // index 2 becomes (2+1)%3 = 0.
            if (autoScroll && currentWhat == msg.what && getChildCount() > 0) {// 判断当前是否有移动itemView
                currentScreenIndex = (currentScreenIndex + 1) % getChildCount();
                scrollToScreen(currentScreenIndex);// 变换
                if (autoScroll) {
                    handler.sendEmptyMessageDelayed(currentWhat, scrollTime);
                }
            }
        };
    };

    private DisplayImageOptions options;// 默认的图片加载参数
    private ImageLoader imageLoader = ImageLoader.getInstance();// 替换原生的图片加载器
    private List<BannerListEntity.BannerEntity> picUrl;

    /**
     * 重写点击事件。分发事件。
     *
     * @param index
     * @param childview
     */
    public void onClick(int index, View childview) {// 重写该方法
    }

    /**
     * 设置默认的图片。
     *
     * @param resId
     */
    public void setDefaultPicture(int resId) {
        removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(resId);
        addView(imageView);
    }

    /**
     * 重载函数。
     */
    public void loadDatas(LinearLayout dotView, String picUrl, int defaultPic,
                          boolean isAutoScroll) {
        // Wraps the single URL in a one-element list; with one child setDotView adds no dots, and
        // auto-scroll keeps returning to index 0.
        List<String> list = new ArrayList<String>();
        list.add(picUrl);
        loadDatas(dotView, list, defaultPic, isAutoScroll);
    }

    /**
     * 载入数据。<br/>
     * 默认图片提供!
     *
     * @param picUrlList   网络图片的Url地址
     * @param defaultPic   默认图片
     * @param isAutoScroll 是否自动播放
     */
    public void loadDatas(LinearLayout dotView, List<String> picUrlList,
                          int defaultPic, boolean isAutoScroll) {
        autoScroll = isAutoScroll;
        // Drops the messages still pending from an earlier load, then resets the generation to 0.
        handler.removeCallbacksAndMessages(null);
        currentWhat = 0;
        setDefaultPicture(defaultPic);
        // UniversalImageLoader的加载图片参数提供
        options = new DisplayImageOptions.Builder()
                .showStubImage(defaultPic) // 加载开始前显示的默认图片
                .showImageForEmptyUri(defaultPic) // image连接地址为空时
                .showImageOnFail(defaultPic) // image加载失败
                .resetViewBeforeLoading(true) // 加载图片前重置控件
                .cacheOnDisc(false) // 不允许SD卡缓存.
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码类型
                .displayer(new FadeInBitmapDisplayer(100)) // 设置渐变图片时间
                .build();

        // 清空原有的图片
        removeAllViews();
        // 遍历截取网络数据
        for (String pic : picUrlList) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(false);
            // 图片懒加载
            imageLoader.displayImage(pic, imageView, options);
            addView(imageView);
        }
        // 将指示点添加到dotView
        setDotView(dotView);
        // With isAutoScroll false nothing is posted, and autoScroll was already set false above.
        if (isAutoScroll) {
            startScroll(isAutoScroll);
        }
    }

    /**
     * 载入数据。<br/>
     * 默认图片提供!
     *
     * @param picUrlList 网络图片的Url地址
     */
    public void loadDatas(LinearLayout dotView, final List<BannerListEntity.BannerEntity> picUrlList) {
        // Same reset as the list-of-strings overload, but this one always starts auto-scroll at
        // the end and makes each page clickable.
        handler.removeCallbacksAndMessages(null);
        currentWhat = 0;
        this.picUrl = picUrlList;
        // 默认图片数据
        final int defaultPic = R.drawable.index_banner;
        setDefaultPicture(defaultPic);
        // UniversalImageLoader的加载图片参数提供
        options = new DisplayImageOptions.Builder()
                .showStubImage(defaultPic) // 加载开始前显示的默认图片
                .showImageForEmptyUri(defaultPic) // image连接地址为空时
                .showImageOnFail(defaultPic) // image加载失败
                .resetViewBeforeLoading(true) // 加载图片前重置控件
                .cacheOnDisc(false) // 不允许SD卡缓存.
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码类型
                .displayer(new FadeInBitmapDisplayer(100)) // 设置渐变图片时间
                .build();

        // 清空原有的图片
        removeAllViews();
        // 遍历截取网络数据
        for (final BannerListEntity.BannerEntity pic : picUrlList) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            // The tag carries the page's contentUrl for listeners that read it from the view.
            imageView.setTag(pic.contentUrl);
            // 图片懒加载
            imageLoader.displayImage(pic.bannerUrl, imageView, options);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a non-null contentUrl starting with "http" opens HtmlActivity, passing
                    // linkUrl and title extras; anything else makes the click do nothing.
                    if (null != pic.contentUrl && pic.contentUrl.startsWith("http")) {
                        Intent intent = new Intent(getContext(), HtmlActivity.class);
                        intent.putExtra("linkUrl", pic.contentUrl);
                        intent.putExtra("title", pic.bannerName);
                        getContext().startActivity(intent);
                    }
                }
            });
            addView(imageView);
        }
        // 将指示点添加到dotView
        setDotView(dotView);
        startScroll(true);
    }

    // -----构造函数
    public BannerLayout2_0(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BannerLayout2_0(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerLayout2_0(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Builds one dot per current child, so it must run after the children are added; with 0 or 1
     * children the dot row and imgList are left empty, and scrollToScreen's dot loop then does
     * nothing.
     */
    public void setDotView(final LinearLayout dotView) {
        if (null != dotView) {
            dotView.removeAllViews();
            if (imgList != null && imgList.size() > 0) { // 清空
                imgList.clear();
            }
            if (getChildCount() > 1) {
                for (int i = 0; i < getChildCount(); i++) {
                    ImageView imgDot = new ImageView(getContext());
                    imgDot.setImageResource(R.drawable.more);
                    imgDot.setScaleType(ImageView.ScaleType.FIT_XY);
                    dotView.addView(imgDot);
                    imgList.add(imgDot);
                }
                dotView.setOrientation(LinearLayout.HORIZONTAL);
            }
            //默认第一个点为选中
            if (null != imgList && imgList.size() > 0)
                imgList.get(0).setImageResource(R.drawable.more_on);
        }
    }

    /**
     * 请求父控件不要拦截触摸事件，再继续分发
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sent for every event reaching this view, so an enclosing scrolling parent does not take
        // horizontal drags away from the banner.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A page with a click listener takes the touch itself. Once the finger moves past the 3 pixel
     * slop, the banner takes the drag over and onTouchEvent follows it from there.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records where the finger went down, because the real ACTION_DOWN goes to the clicked
        // child and never reaches onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastMotionX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(lastMotionX - ev.getX()) > 3) {
            // A copy turned into ACTION_DOWN is fed to onTouchEvent so the drag starts properly:
            // it saves and pauses auto-scroll, bumps currentWhat and resets lastMotionX to this
            // point.
            MotionEvent down = MotionEvent.obtain(ev);
            down.setAction(MotionEvent.ACTION_DOWN);
            onTouchEvent(down);
            down.recycle();
            return true;
        }
        return false;
    }

    /**
     * 初始化动画
     */
    private void initView(Context context) {
        // A decelerate factor of 4 makes page animations start fast and slow sharply near the
        // target.
        Interpolator interpolator = new DecelerateInterpolator(4F);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * 测量View的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with this view's own specs, so with an exact width every page is
        // as wide as the view. The height is the tallest child capped at the spec size, e.g.
        // children of 300 and 400 with a spec of 350 give 350.
        int childHeight = -1;
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
            childHeight = Math.max(childHeight, getChildAt(i).getMeasuredHeight());
        }
        // 高度最多为测量规格给出的高度
        childHeight = Math.min(childHeight, MeasureSpec
                .getSize(heightMeasureSpec));
        // View的大小为：宽度为测量规格的宽度，高度为children的最大高度
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), childHeight);
    }

    /**
     * 控件的正常布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int cLeft = 0;
        // Pages sit at x = 0, width, 2*width... in this view's coordinates and are shown by
        // setting scrollX. The index arithmetic elsewhere divides scrollX by getWidth(), which
        // matches this layout only when every child is as wide as the view.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {// 元素未隐藏时，横向依次布局
                int childWidth = child.getMeasuredWidth();// 取得元素的宽度
                child.layout(cLeft, 0, cLeft + childWidth,
                        child.getMeasuredHeight());
                cLeft += childWidth;
            }
        }
    }

    /**
     * 使滑动有动画的效果。<br>
     * ---注意：View的滚动真正执行结果化在computeScroll的方法中进行
     */
    @Override
    public void computeScroll() {
        // Called during drawing; while the Scroller still runs, apply its current X and request
        // another frame, so the animation advances one frame per draw.
        if (scroller.computeScrollOffset()) { // 如果为true说明滚动没有结束！合理的，在这个if语句里面计算。
            scrollTo(scroller.getCurrX(), 0);// 滚动到指定的位置！
            postInvalidate();
        }
    }

    /**
     * 触发手势监听事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no children the gesture is not consumed.
        if (this.getChildCount() == 0) {// 判断是否有子元素，没有则返回false，不需要继续捕捉！
            return false;
        }
        int action = event.getAction();
        boolean handle = false;
        float x = event.getX();
        int deltaX;
        boolean xMoved;
        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下的时候，停止自动滚屏
                scrollBeforeTouch = autoScroll;
                autoScroll = false;
                // Orphans the pending auto-scroll message so no page change fires during the
                // touch.
                currentWhat++;// 停止当前的滚动器。
                lastMotionX = x;// 取得按下去得X坐标位置
                if (!scroller.isFinished()) {// 判断当前的滚动动画是否已经结束，如果没有，执行停止时的动画
                    scroller.abortAnimation();
                }
                moving = false;
                handle = true;
                break;
            case MotionEvent.ACTION_MOVE:// 移动时跟随手指滚动
                deltaX = (int) (lastMotionX - x);// 通过x变换得出移动的距离
                xMoved = Math.abs(deltaX) > 3;// 判断移动距离是否超过3像素
                // Before the first move a drag must exceed 3 pixels; once moving, every move is
                // applied.
                if (moving || xMoved) {
                    lastMotionX = x;
                    // Dragging past the first or last page applies only a quarter of the movement
                    // as resistance, e.g. deltaX -40 on page 0 scrolls by -10.
                    if ((currentScreenIndex == 0 && deltaX < 0)
                            || (getChildCount() - 1 == currentScreenIndex && deltaX > 0)) {// 边界
                        this.scrollBy(deltaX / 4, 0);// 边界
                    } else {
                        this.scrollBy(deltaX, 0);
                    }
                    moving = true;// 正在移动的状态
                    int width = this.getWidth();
                    // 以下为手动触发View进行对齐
                    currentScreenIndex = (this.getScrollX() + width / 3) / width;
                    handle = true;
                }
                break;
            case MotionEvent.ACTION_UP:// 抬起时对齐图片
                // Snaps to the nearest page, then resumes auto-scroll only if it was running when
                // the finger went down.
                snapToDestination();
                // Auto-scroll restarts after the release when it ran before the touch.
                // ACTION_DOWN turned it off, so this check is always true here.
                if (!autoScroll) {
                    startScroll(scrollBeforeTouch);
                }
                // A release without movement counts as a tap; the page is found from the absolute
                // X, e.g. width 900, scrollX 1800, x 450 give index 2, which is passed to the
                // overridable onClick hook.
                if (!moving) {
                    int width = this.getWidth();
                    int index = (int) ((this.getScrollX() + x) / width);
                    this.onClick(index, this.getChildAt(index));// 相当于单击事件
                }
                break;
            case MotionEvent.ACTION_CANCEL:// 取消时对齐图片
                // Same snap and auto-scroll restore as ACTION_UP, but never counted as a tap.
                snapToDestination();
                if (!autoScroll) {
                    startScroll(scrollBeforeTouch);
                }
                break;
            default:
                break;
        }
        return handle;
    }

    /**
     * 滚屏到指定的图片
     */
    private void scrollToScreen(int whichScreen) {
        int currentIndex;
        // Only the upper end is clamped: an index past the last child goes to the last page.
        if (whichScreen >= getChildCount()) {
            currentIndex = getChildCount() - 1;// 保证跳转到合理的图片位置。
        } else {
            currentIndex = whichScreen;
        }
        int width = getWidth();
        // Distance from the current offset to the page's left edge, e.g. index 2, width 900,
        // scrollX 1500 give dx 300, animated over 800 ms by computeScroll.
        int dx = currentIndex * width - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, 800);
        invalidate();// 调用computeScroll
        // The index is updated at once, before the animation ends, so auto-scroll and the dots use
        // the target page.
        currentScreenIndex = currentIndex;// 当然图片的位置
        //对齐图片，并且修改指示点
        for (int i = 0; i < imgList.size(); i++) {
            if (i == currentScreenIndex) {
                imgList.get(i).setImageResource(R.drawable.more_on);
            } else {
                imgList.get(i).setImageResource(R.drawable.more);
            }
        }
    }

    /**
     * 位置对齐
     */
    private void snapToDestination() {
        int scrollX = getScrollX();// 取得移动的距离
        int width = getWidth();// 取得控件的宽度
        // Rounds to the nearest page, e.g. width 900 and scrollX 1400 give (1400+450)/900 = 2.
        int whichScreen = (scrollX + width / 2) / width;// 取得对齐的位置
        scrollToScreen(whichScreen);// 对齐滚动
    }

    // ----简单的getter。
    public int getCurrentScreenIndex() {
        return currentScreenIndex;
    }

    /**
     * 是否自动滚动
     */
    public void startScroll(boolean isScroll) {
        // Posts under the current currentWhat; passing false does nothing and does not stop a
        // running loop.
        if (isScroll) {// 如果为真，设置自动滚屏
            autoScroll = true;
            handler.sendEmptyMessageDelayed(currentWhat, scrollTime);
        }
    }

    /**
     * 是否正在滚动。
     */
    public boolean isScrolling() {
        // Reports the auto-scroll flag, not whether a page animation is in progress.
        return autoScroll;
    }

    /**
     * 停止滚动。
     */
    public void stopScroll() {
        // Pending messages stay queued but fail the currentWhat check, so the loop ends after at
        // most one ignored message.
        autoScroll = false;
        currentWhat++;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 内部点击回调接口。
     */
    public interface BannerItemClick {
        public void onClick(int postion);
    }

    public void setBannerItemClick(BannerItemClick itemClick) {
        this.itemClick = itemClick;
    }

    private View.OnClickListener onBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is turned into text by string concatenation, so a null tag becomes "null"
            // before CommonUtil.isNull checks it.
            if (!CommonUtil.isNull(v.getTag() + "")) {
                Intent intent = new Intent(getContext(), HtmlActivity.class);
                intent.putExtra("linkUrl", v.getTag() + "");
                getContext().startActivity(intent);
            }
        }
    };
}
