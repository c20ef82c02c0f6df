/*
 * Shows a list of ImageViews as ViewPager pages, with an optional title line and a row of dot
 * indicators, and can advance the page on a timer. Pages arrive through setBinnerData, either
 * directly, from loadDatas, which builds one view per picture URL with the shared ImageLoader, or
 * from setDefaultPicture. setBinnerData installs a new adapter and page listener and rebuilds the
 * dots. start schedules ScrollTask on a background thread, which bumps the shared currentItem and
 * posts to handler so that the page change happens on the handler's thread. The adapter and
 * listener read the imageViews and titles fields each time they are called.
 */
package com.melvono.cook.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melvono.cook.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 一个可以自动轮播的ViewPager
 */
public class BannerView extends FrameLayout {
    private View view;
    private ViewPager binner_view;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<String> titles = new ArrayList<String>();
    private TextView tv_title;
    private List<ImageView> dots = new ArrayList<ImageView>();
    private LinearLayout page_dot;
    //图片轮播计数线程
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the page shown. onPageSelected writes it, ScrollTask writes it on the executor
     * thread, and handler reads it to move the pager.
     */
    private int currentItem = 0;
    /**
     * Optional hook; when set, it alone builds each page in instantiateItem(ViewGroup, int).
     */
    private ImageLoadingListener imageLoadListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    public BannerView(Context context) {
        super(context);
        initView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        // With this view given as root, the layout is attached here, so view is this BannerView
        // itself.
        view = inflate(getContext(), R.layout.binner_view, this);
        binner_view = (ViewPager) view.findViewById(R.id.binner_view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        page_dot = (LinearLayout) view.findViewById(R.id.page_dot);
    }

    public List<ImageView> getImageViews() {
        return imageViews;
    }

    /**
     * onPageSelected reads titles by page index, so a non-empty list needs at least one entry per
     * page; an empty list hides the title line.
     */
    public void setBinnerData(List<ImageView> imageViews,List<String> titles){
        this.imageViews = imageViews;
        this.titles = titles;
        if (titles.size()>0) {
            tv_title.setText(titles.get(0));
            tv_title.setVisibility(VISIBLE);
        }else{
            tv_title.setVisibility(GONE);
        }
        setBinnerData(imageViews);
    }
    /**
     * Replaces the pages with one ImageView per URL, in order. Each view starts with defaultPic
     * and receives the downloaded image later, since displayImage loads asynchronously.
     */
    public void loadDatas(LinearLayout dotView, List<String> picUrl,int defaultPic, boolean isAutoScroll) {
        imageViews.clear();

        // defaultPic serves as the placeholder, as the picture for empty URIs and as the picture
        // on failure; RGB_565 and in-sample scaling reduce the decoded bitmap's memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(defaultPic) // 加载到缓存区显示的图片
                .showImageForEmptyUri(defaultPic) // 传入空图片路径而显示的图片
                .showImageOnFail(defaultPic) // 加载失败显示的图片
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100)) // 淡入显示图片
                .build();

        List<ImageView> imageViews = new ArrayList<ImageView>();
        for(String pic : picUrl){
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(false);
            imageLoader.displayImage(pic, imageView,options);
            imageViews.add(imageView);
        }
        // Titles of an earlier setBinnerData belong to its pictures, so these pictures have none.
        setBinnerData(imageViews, new ArrayList<String>());
        if (isAutoScroll){
            // start shuts down the timer of an earlier call first, so one timer advances the page.
            start();
        }
    }


    /**
     * Makes the resource picture the only page; FIT_START with adjusted bounds keeps its aspect
     * ratio, and with a single page no dots are built.
     */
    public void setDefaultPicture(int defaultPic) {
        List<ImageView> imageViews = new ArrayList<ImageView>();
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(defaultPic);
        imageViews.add(imageView);
        setBinnerData(imageViews);
    }


    /**
     * With an empty list only the field changes: the pager keeps its previous adapter object and
     * its dots.
     */
    public void setBinnerData(List<ImageView> imageViews){
        this.imageViews = imageViews;
        //滑动
        if (imageViews.size()>0){
            // A fresh adapter on each call makes the pager reload all pages from the new list.
            binner_view.setAdapter(new MyAdapter());
            // The new listener starts with oldPosition 0, which matches the first dot that
            // setDotView highlights.
            binner_view.setOnPageChangeListener(new MyPageChangeListener());
            setDotView();
        }
    }

    private void setDotView(){
        // With one page no dots are built or cleared.
        if (imageViews!=null&&imageViews.size()>1){
            // Rebuilding removes the old dot views, so a second call does not append a second row.
            if (dots!=null&&dots.size()>0){
                dots.clear();
                dots = new ArrayList<ImageView>();
                page_dot.removeAllViews();
            }
            for (int i=0;i<imageViews.size();i++){
                ImageView view = new ImageView(getContext());
                view.setImageResource(R.drawable.more);
                // Each dot's id is its page index.
                view.setId(i);
                view.setPadding(10,0,10,0);
                dots.add(view);
                page_dot.setOrientation(LinearLayout.HORIZONTAL);
                page_dot.addView(view);
            }
            dots.get(0).setImageResource(R.drawable.more_on);
        }
    }
    /**
     * 开始自动轮播
     */
    public void start(){
        // The size check keeps ScrollTask's modulo away from a zero divisor. The timer waits 1
        // second, then fires every 5 seconds.
        if (imageViews.size()>0) {
            stop();
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * 停止自动轮播
     */
    public void stop(){
        // shutdown lets a running task finish but schedules no further runs; the field keeps the
        // finished executor until start replaces it.
        if (scheduledExecutorService!=null) {
            scheduledExecutorService.shutdown();
        }
    }


    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public void startUpdate(View arg0) {
        }

        /**
         * PagerAdapter's default instantiateItem(ViewGroup, int) calls this View-based variant, so
         * it builds the page when no imageLoadListener is set.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager)arg0).addView(imageViews.get(arg1));
            // The page view itself is the key object, and isViewFromObject compares it by
            // identity.
            return imageViews.get(arg1);
        }

        /**
         * PagerAdapter's default destroyItem(ViewGroup, int, Object) delegates here.
         */
        @Override
        public void destroyItem(View pager, int position, Object obj) {
            ((ViewPager)pager).removeView((View)obj);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view==obj;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page built by the listener must return an object that isViewFromObject can match
            // to its view, which means the view itself.
            return imageLoadListener!=null?imageLoadListener.loading(container,position):super.instantiateItem(container, position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader cl) {
        }

        /**
         * No state is saved, so the pager restores nothing after recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

        private int oldPosition = 0;
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Keeping currentItem in step lets the next ScrollTask run continue from a page the
            // user swiped to.
            currentItem = i;
            if (titles!=null&&titles.size()>0)
                tv_title.setText(titles.get(i));
            // Unmarks the previous dot before marking the new one, so dots must hold one entry per
            // page.
            dots.get(oldPosition).setImageResource(R.drawable.more);
            dots.get(i).setImageResource(R.drawable.more_on);
            oldPosition = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * 把图片轮播到下个页面
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs on the thread whose Looper was current when this view was constructed;
            // ScrollTask only posts a message here.
            binner_view.setCurrentItem(currentItem);
        }

    };

    /**
     * 切换到下一页的任务
     */
    public class ScrollTask implements Runnable {
        @Override
        public void run() {

            synchronized (binner_view) {
                // Wraps after the last page: with 3 pages, 2 becomes (2+1)%3 = 0, back to the
                // first page.
                currentItem = (currentItem+1)%imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 3 dp at density 1.5 is 4.5 +
     * 0.5 = 5 px.
     */
    public int calculateDpToPx(int padding_in_dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (padding_in_dp * scale + 0.5f);
    }

    /**
     * The return value becomes the adapter's key object for that page.
     */
    public interface ImageLoadingListener{
        public  Object loading(ViewGroup container, int position);
    }

    public void setImageLoadListener(ImageLoadingListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }
}
