package com.melvono.cook.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melvono.cook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * Loads network pictures into ImageViews through Universal Image Loader (set up by
 * CookApplication). The default picture shows while loading, for an empty URL and on failure.
 */
public class ImageUtils {
	private static ImageUtils instance;

	public static ImageUtils getInstance() {
		if (instance == null) {
			instance = new ImageUtils();
		}
		return instance;
	}

	public void loadImg(String url, ImageView imageView) {
		// index_pic is the default picture for this overload.
		loadImg(R.drawable.index_pic, url, imageView);
	}

	/**
	 * Shows the first picture of the list.
	 */
	public void loadImg(List<String> urls, ImageView imageView) {
		// A null or empty list passes a null URL, so the default picture shows.
		loadImg(urls == null || urls.isEmpty() ? null : urls.get(0), imageView);
	}

	public void loadImg(int defaultPic, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options(defaultPic));
	}

	/**
	 * The view is tagged with its URL, so the listener can tell whether the loaded picture still
	 * belongs to a recycled view.
	 */
	public void loadImg(int defaultPic, String url, ImageView imageView, ImageLoadingListener listener) {
		imageView.setTag(url);
		ImageLoader.getInstance().displayImage(url, imageView, options(defaultPic), listener);
	}

	public void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}

	private DisplayImageOptions options(int defaultPic) {
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, so a 400×300 picture takes
		// 240,000 bytes.
		return new DisplayImageOptions.Builder().showStubImage(defaultPic)
				.showImageForEmptyUri(defaultPic)
				.showImageOnFail(defaultPic)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
