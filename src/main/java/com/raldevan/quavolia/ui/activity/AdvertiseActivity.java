/*
 * Shows an ad page in a WebView with JavaScript enabled, using the "title" intent extra for the
 * bar title and the "url" extra as the page address. Any link the page tries to follow reloads the
 * ad address instead. The back key steps back through page history before closing the screen.
 */
package com.raldevan.quavolia.ui.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;

@SuppressLint("SetJavaScriptEnabled")
public class AdvertiseActivity extends BaseActivity {

	private WebView mWebView;
	private NavigationBar mBar;
	//接收广告url
	private String mUrl;

	//接收广告标题
	private String title;

	@Override
	public void getIntents() {
		title = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("url");
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_advertise);
		mBar = (NavigationBar) findViewById(R.id.advertise_navigation);
		mWebView = (WebView) findViewById(R.id.ad_webView);

	}

	@Override
	public void initWindow() {
		mBar.setLeftBack();
		mBar.setTitle(title);
		mBar.setListener(new NavigationBar.NavigationListener() {
			
			@Override
			public void onButtonClick(int button) {
				// 1: back button
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
				
			}
		});
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
		//限定webview的跳转范围,始终加载广告地址
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading mUrl and then returning true cancels the requested navigation, so
				// tapping any link keeps the view on the ad.
				view.loadUrl(mUrl);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//如果网页可以后退,则跳转上一页,否则退出该activity
			if(mWebView.canGoBack()){
				mWebView.goBack();
				return true;
			}
			// On this path the transition is set before finish, the reverse of the navigation bar
			// path, and the key still reaches super afterwards.
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
