/*
 * Shows a web page whose URL and title come from the linkUrl and title intent extras, with
 * JavaScript enabled. A custom chrome client hides the progress bar once loading reports 100. Page
 * titles are not used.
 */
package com.melvono.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melvono.cook.R;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.weight.TopLayout;

/**
 * 加载网页
 */
public class HtmlActivity extends BaseActivity {

	private WebView webview;
	private ProgressBar progress;
	private TopLayout top_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html_layout);
		CommonUtil.addActivity(this);
		progress = (ProgressBar) findViewById(R.id.progress);
		webview = (WebView) findViewById(R.id.webview);
		top_layout = (TopLayout) findViewById(R.id.top_layout);
		/* 设置支持javascript脚本 */
		webview.getSettings().setJavaScriptEnabled(true);
		// Progress callbacks only arrive through a WebChromeClient, so the bar would never hide
		// without it.
		webview.setWebChromeClient(new ProgressChromeClient());
		webview.loadUrl(getIntent().getStringExtra("linkUrl"));
		top_layout.setTitle(getIntent().getStringExtra("title"));
	}

	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			/* 如果完成任务 */
			if (newProgress == 100) {
				/* 使浮动层消失 */
				progress.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		/* 设置WebChromeClient中的onReceivedTitle方法 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Only delegates, so the top bar keeps the title passed in the intent.
			super.onReceivedTitle(view, title);
		}
	}
}
