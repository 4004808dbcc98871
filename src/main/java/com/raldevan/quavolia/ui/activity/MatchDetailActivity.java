/*
 * Shows one match page in a WebView. The URL comes from the "url" extra, JavaScript is enabled,
 * and the back key walks the page's history before closing the screen.
 */
package com.raldevan.quavolia.ui.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;

public class MatchDetailActivity extends BaseActivity{
	private String mUrl;
	private WebView webview;
	private NavigationBar mBar;

	@Override
	public void getIntents() {
		mUrl = getIntent().getStringExtra("url");		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through the WebView's history; once none is left, the activity
			// finishes and the event still reaches super.onKeyDown.
			if(webview.canGoBack() == true){
				webview.goBack();
				return true;
			}
			else{
				finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_matchdetail);
		webview = (WebView) findViewById(R.id.match_webView);
		mBar = (NavigationBar) findViewById(R.id.matchdetail_navigation);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWindow() {
		mBar.setTitle("比赛详情");
		mBar.setLeftBack();
		mBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				switch (button) {
				case 1:
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				}
			}
		});
		
		webview.getSettings().setJavaScriptEnabled(true);
		// The marker is added only to the first load; e.g. ".../a" becomes
		// ".../a/user-agent/quavolia-app".
		webview.loadUrl(mUrl+"/user-agent/quavolia-app");
		// With a WebViewClient set, links open inside this WebView rather than in a browser;
		// returning false from shouldOverrideKeyEvent lets the WebView handle keys itself.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return false;
			}
		});
	}
}
