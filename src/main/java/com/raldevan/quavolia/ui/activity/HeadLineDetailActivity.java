/*
 * Shows a headline article in a JavaScript-enabled WebView, with a comment box below it and a
 * share button in the nav bar. The intent supplies the id, url and title: the url is loaded and
 * shared, the title labels the bar and the share, and the id becomes the post_id of comments. A
 * comment is posted to the forum reply API only for a logged-in member with non-empty text; on
 * success the box is cleared, the keyboard hidden and the article reloaded. Sharing attaches a
 * logo that is copied from the app assets to external storage the first time it is missing.
 */
package com.raldevan.quavolia.ui.activity;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.raldevan.quavolia.ui.widgets.SafeProgressDialog;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadLineDetailActivity extends BaseActivity{
	private NavigationBar mBar;
	private WebView mWebView;
	private EditText headEditText;
	private TextView headTextView;
	private RequestQueue mRequestQueue;
	private SafeProgressDialog mProgressDialog;
	
	private String mUrl;
	private String id;
	private String title;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through WebView history first and consumes the key; only when no history
			// is left does it close the screen, after which the key still reaches the superclass.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true ;
			}else{
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void getIntents() {
		// Each extra is null if absent, and the url is loaded exactly as given.
		id = getIntent().getStringExtra("id");
		mUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_headlinedetail);
		mBar = (NavigationBar) findViewById(R.id.headdetail_navigation);
		mWebView = (WebView) findViewById(R.id.head_webView);
		headEditText = (EditText) findViewById(R.id.headEdit);
		headTextView = (TextView) findViewById(R.id.headText);
		headTextView.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWindow() {
		mRequestQueue = Volley.newRequestQueue(this);
		mBar.setLeftBack();
		mBar.setTitle(title);
		mBar.setRightButton(R.drawable.course_detail_share);
		mBar.setListener(new NavigationBar.NavigationListener() {
			@Override
			public void onButtonClick(int button) {
				// Button 3 is the right share icon and button 1 the left back button.
				if (button == 3) {
					showOneKeyShare(title,mUrl);
				}
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
			}
		});
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
		// Attaching a WebViewClient keeps link navigation inside this WebView instead of handing
		// it to a browser; the key override just defers to the default.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}
		});
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.headText) {
			// Guests skip the request entirely, and an empty box shows a toast instead of sending.
			if(DataManager.getInstance().isLoggedIn(this)){
				String content = headEditText.getText().toString();
				if (content.equals("")) {
					Toast.makeText(this, "评论不能为空！", Toast.LENGTH_SHORT).show();
				}else {
					RequestCommentData(content);
				}
			}
		}
		
		
	}

	/**
	 * Sends the headline id as post_id with the member's session id, and shows a loading dialog
	 * that either listener dismisses. Callers must have checked login first, because
	 * getMemberEntity is read without a guard.
	 */
	private void RequestCommentData(String data) {
		mProgressDialog = UiUtils.DialogSystemLoading(this);
		final Map<String, String>  params = new HashMap<String,String>();
		params.put("post_id", id);
		params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
		params.put("content", data);
		GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
				GsonRequest.Method.POST,
				"https://www.app-host.example/api.php?s=/Forum/doReply",
				EntityWrapper.class, new Response.Listener<EntityWrapper>() {

					@SuppressLint("SetJavaScriptEnabled")
					@Override
					public void onResponse(EntityWrapper response) {
						mProgressDialog.dismiss();
						// A null or unsuccessful response only closes the dialog, with no toast.
						if(response!=null && response.isSuccess()){
							UiUtils.ToastShort(QuavoliaApplication.context, "评论成功");
							headEditText.setText("");
							InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							// Hiding the keyboard needs the window token of the view that
							// currently has focus.
							inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken()
																		, 0) ;
							// Reloads the original url rather than the current history entry,
							// which brings the view back to the article.
							mWebView.loadUrl(mUrl);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
						UiUtils.ToastShort(QuavoliaApplication.context, "评论失败");
					}
				}, this){
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				}
		};
		mRequestQueue.add(request);
	}
	
	/**
	 * The url parameter only feeds the QZone cached-image path; the links use mUrl.
	 */
	private void showOneKeyShare(final String title, final String url) {
		String courseUrl = mUrl;
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {
			
			@Override
			public void onClick(View v, List<Object> checkPlatforms) {
				
			}
		});
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// The callback edits paramsToShare per platform just before sending; the image url
				// is cleared so that only the local path is used.
				if("QZone".equals(platform.getName())){
					// QQ空间改用本地缓存的图片
					paramsToShare.setImageUrl(null);
					paramsToShare.setImagePath(FileUtils.getImageDiskCachePath(url));
					
				}
			}
		});
		
		oks.setTitle(title);
		oks.setTitleUrl(courseUrl);
		// The text is the title with the page url appended directly, with no separator.
		oks.setText(title + mUrl );
		
		// The logo is copied only when it is missing, and mkdirs creates the quavolia folder first
		// so the output stream can open inside it.
		String dir = Environment.getExternalStorageDirectory() + "/quavolia";
		String path = dir + "/quavolia_logo.png";
		File file = new File(path);
		if (!file.exists()) {
			new File(dir).mkdirs();
			copyBigDataToSD(path);
		}
		
		oks.setImagePath(path);//确保SDcard下面存在此张图片; 
		
		oks.setUrl(courseUrl);
		oks.setComment("我正在使用创意谷观看教学视频。");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(courseUrl);

		// 启动分享菜单
		oks.show(this);
	}
	
	/**
	 * Copies the launcher icon asset in 5120-byte chunks until read returns -1. An IOException is
	 * only printed, so the share still goes ahead with the path.
	 */
	private void copyBigDataToSD(String strOutFileName) {
		InputStream myInput;
		OutputStream myOutput;
		try {
			myOutput = new FileOutputStream(strOutFileName);
			myInput = getAssets().open("ic_launcher.png");
			byte[] buffer = new byte[5120];
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
