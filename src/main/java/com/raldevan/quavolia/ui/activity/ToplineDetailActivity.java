/*
 * Shows the detail page of one item, whose id comes from the "id" intent extra. A POST to the
 * topContent endpoint fills in the title, date, source and header image, then loads the item's
 * content page into the WebView. The same response sets the like count and the like and favorite
 * states, isThume and isCollect. The like and collect buttons send do/undo POSTs chosen by those
 * states, and the UI is updated only when the response has error_code 0. The share button opens a
 * share menu built from the title, image and share link that the detail response stored. The Back
 * key steps through the WebView's history before it leaves the screen.
 */
package com.raldevan.quavolia.ui.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.ToplineDetailWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class ToplineDetailActivity extends BaseActivity {

	private ImageView mBackImageView, mThumbImageView, mShareImageView,
			mCollectImageView, mToplineImage;
	private TextView mTilteTextView, mSourceTextView, mTimeTextView,
			mthumbTextView;
	/**
	 * mUrl is the page shown in the WebView, mImg the image reused for sharing, and mTitle the
	 * share title; mToplineId identifies the item in every request.
	 */
	private String mUrl, mImg, mTitle, mToplineId;
	private WebView webview;
	private RequestQueue mRequestQueue;
	/**
	 * Current like and favorite states; they decide which endpoint the next click calls and are
	 * set by the detail response and by successful toggles.
	 */
	private boolean isThume, isCollect;
	/**
	 * Shown like count; it is changed locally by plus or minus one after a successful toggle
	 * rather than fetched again.
	 */
	private int supportcount;
	/**
	 * Link used by the share menu; it stays null until the detail response arrives.
	 */
	private String shareUrl;

	@Override
	public void getIntents() {
		// The detail request sent from findViews reads this id, so it must be set by then.
		mToplineId = getIntent().getStringExtra("id");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the WebView has history, Back steps back in it and the event is consumed;
			// otherwise the activity finishes with a slide transition.
			if (webview.canGoBack()) {
				webview.goBack();
				return true;
			} else {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_toplinedetail);
		mBackImageView = (ImageView) findViewById(R.id.backImage);
		mThumbImageView = (ImageView) findViewById(R.id.thumbImage);
		mShareImageView = (ImageView) findViewById(R.id.shareImage);
		mCollectImageView = (ImageView) findViewById(R.id.collectImage);
		mToplineImage = (ImageView) findViewById(R.id.topline_img);
		mTimeTextView = (TextView) findViewById(R.id.topline_time);
		mTilteTextView = (TextView) findViewById(R.id.topline_title);
		mSourceTextView = (TextView) findViewById(R.id.topline_souce);
		mthumbTextView = (TextView) findViewById(R.id.thumbText);
		webview = (WebView) findViewById(R.id.topline_webView);
		// The queue must exist before setCourseDetailViewCount adds the detail request to it on
		// the next line.
		mRequestQueue = Volley.newRequestQueue(this);
		setCourseDetailViewCount();
		mBackImageView.setOnClickListener(this);
		mThumbImageView.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
		mCollectImageView.setOnClickListener(this);

	}

	@Override
	public void initWindow() {
		webview.getSettings().setJavaScriptEnabled(true);
		// Loads whatever mUrl holds at this moment; the detail response later sets mUrl and loads
		// it again.
		webview.loadUrl(mUrl);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before findViews created the queue.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImage:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.thumbImage:
			// Does nothing while logged out; when liked it sends the undo request, otherwise the
			// do request.
			if (DataManager.getInstance().isLoggedIn(this)) {
				if (isThume) {
					ToplineDoSupport("https://www.api.example/api.php?s=/Document/unDoSupport");
				} else {
					ToplineDoSupport("https://www.api.example/api.php?s=/Document/doSupport");
				}
			}
			break;
		case R.id.shareImage:
			showOneKeyShare(mTitle, mImg);
			break;
		case R.id.collectImage:
			if (DataManager.getInstance().isLoggedIn(this)) {
				if (isCollect) {
					ToplineDoFavorite("https://www.api.example/api.php?s=/Document/deleteFavorite");
				} else {
					ToplineDoFavorite("https://www.api.example/api.php?s=/Document/doFavorite");
				}
			}
			break;
		default:
			break;
		}
		// super.onClick is still reached for every click, the back button included.
		super.onClick(v);
	}

	/**
	 * Posts the item id and session id. The listener works out which action ran by comparing url
	 * with the exact unDoSupport string, so that string must stay identical in onClick and here. A
	 * non-zero error_code or a network error leaves the UI unchanged; errors are only logged.
	 */
	private void ToplineDoSupport(final String url) {
		if (DataManager.getInstance().isLoggedIn(this)) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("id", mToplineId);
			params.put("session_id", DataManager.getInstance()
					.getMemberEntity().getSession_id());
			GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
					Request.Method.POST,
					url,
					EntityWrapper.class,
					new Response.Listener<EntityWrapper>() {

						@Override
						public void onResponse(EntityWrapper response) {
							if (response != null
									&& response.getError_code() == 0) {
								if ("https://www.api.example/api.php?s=/Document/unDoSupport"
										.equals(url)) {
									mThumbImageView
											.setImageResource(R.drawable.thumb_up);
									isThume = false;
									// Example: a count of 3 becomes 2 and shows "2"; a count of 1
									// becomes 0 and the counter is hidden.
									supportcount = supportcount - 1;
									if (supportcount == 0) {
										mthumbTextView
												.setVisibility(View.GONE);
									} else {
										mthumbTextView.setText(""
												+ supportcount);
									}
								} else {
									mThumbImageView
											.setImageResource(R.drawable.thumbs_up);
									// Shown again because the counter may have been hidden when
									// the count was zero.
									mthumbTextView.setVisibility(View.VISIBLE);
									isThume = true;
									supportcount = supportcount + 1;
									mthumbTextView.setText("" + supportcount);
								}
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logger.logInfo(error.toString());
						}
					}, this) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				}
			};
			mRequestQueue.add(request);
		}
	}

	/**
	 * Same pattern as ToplineDoSupport; here the deleteFavorite URL marks the remove case, and
	 * success only swaps the collect icon and isCollect.
	 */
	private void ToplineDoFavorite(final String url) {
		if (DataManager.getInstance().isLoggedIn(this)) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("id", mToplineId);
			params.put("session_id", DataManager.getInstance()
					.getMemberEntity().getSession_id());
			GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
					Request.Method.POST,
					url,
					EntityWrapper.class,
					new Response.Listener<EntityWrapper>() {

						@Override
						public void onResponse(EntityWrapper response) {
							if (response != null
									&& response.getError_code() == 0) {
								if ("https://www.api.example/api.php?s=/Document/deleteFavorite"
										.equals(url)) {
									mCollectImageView
											.setImageResource(R.drawable.topline_uncollect);
									isCollect = false;

								} else {
									mCollectImageView
											.setImageResource(R.drawable.topline_collect);
									isCollect = true;
								}
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logger.logInfo(error.toString());
						}
					}, this) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				}
			};
			mRequestQueue.add(request);
		}
	}

	private void setCourseDetailViewCount() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("id", mToplineId);
		// session_id is added only when a member exists with a non-empty session; without one the
		// request is sent with just id and version.
		params.put("version", "2.0");
		if ((DataManager.getInstance().getMemberEntity() != null)
				&& !TextUtils.isEmpty(DataManager.getInstance()
						.getMemberEntity().getSession_id())) {
			params.put("session_id", DataManager.getInstance()
					.getMemberEntity().getSession_id());

		}
		GsonRequest<ToplineDetailWrapper> request = new GsonRequest<ToplineDetailWrapper>(
				Request.Method.POST, "https://www.api.example/api.php?s=/public/topContent",
				ToplineDetailWrapper.class,
				new Response.Listener<ToplineDetailWrapper>() {

					@Override
					@SuppressLint("SimpleDateFormat")
					public void onResponse(ToplineDetailWrapper response) {
						// Each field is checked for null on its own, so a missing title, time or
						// source leaves that view as it was.
						if (response != null
								&& response.getTopContent() != null) {
							if (response.getTopContent().getTitle() != null) {
								mTitle = response.getTopContent().getTitle();
								mTilteTextView.setText(response.getTopContent()
										.getTitle());
							}
							if (response.getTopContent().getCreate_time() != null) {
								String  cc = response.getTopContent().getCreate_time();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy年MM月dd日");
								// create_time is in seconds and is multiplied by 1000 to get
								// milliseconds, so "86400" becomes 86400000; the result is shown
								// as year, month and day. A non-numeric value makes parseLong
								// throw NumberFormatException.
								String str = sdf.format(new Date(Long
										.parseLong(cc) * 1000L));
								mTimeTextView.setText(str);
							}
							if (response.getTopContent().getSource_name() != null) {
								mSourceTextView.setText(response.getTopContent()
										.getSource_name());
							}
							// content_url is appended to the fixed host, and the result replaces
							// whatever initWindow loaded.
							mUrl = "http://www.api.example/"+response.getTopContent().getContent_url();
							webview.loadUrl(mUrl);
							if (response.getTopContent().getImg() != null) {
								// Kept for sharing; it stays null when the item has no image.
								mImg = response.getTopContent().getImg();
								ImageLoader.getInstance().displayImage(
										response.getTopContent().getImg(),
										mToplineImage);
							}
							shareUrl = response.getTopContent().getShare_url();
							supportcount = response.getTopContent()
									.getSupportCount();
							// A count of zero hides the counter, as the toggle handlers do.
							if (supportcount == 0) {
								mthumbTextView.setVisibility(View.GONE);
							} else {
								mthumbTextView.setVisibility(View.VISIBLE);
								mthumbTextView.setText("" + supportcount);
							}
							// "0" means not favorited, and any other value means favorited; the
							// like flag below follows the same rule.
							if (response.getTopContent().getIsFavorited()
									.equals("0")) {
								isCollect = false;
								mCollectImageView
										.setImageResource(R.drawable.topline_uncollect);
							} else {
								isCollect = true;
								mCollectImageView
										.setImageResource(R.drawable.topline_collect);
							}
							if (response.getTopContent().getIsSupportd()
									.equals("0")) {
								isThume = false;
								mThumbImageView
										.setImageResource(R.drawable.thumb_up);
							} else {
								isThume = true;
								mThumbImageView
										.setImageResource(R.drawable.thumbs_up);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.logInfo(error.toString());
					}

				}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		mRequestQueue.add(request);
	}

	/**
	 * url is the image URL, not the page link; the link comes from shareUrl, read when the menu is
	 * built.
	 */
	private void showOneKeyShare(String title, final String url) {
		final String courseUrl = shareUrl;
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {

			@Override
			public void onClick(View v, List<Object> checkPlatforms) {
			}
		});
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For QZone, the image URL is cleared and a local file path is used instead, which
				// FileUtils derives from the same image URL.
				if ("QZone".equals(platform.getName())) {
					paramsToShare.setImageUrl(null);
					paramsToShare.setImagePath(FileUtils.getImageDiskCachePath(url));
				}
			}
		});
		oks.setTitle(title);// 标题
		oks.setTitleUrl(courseUrl);// 单别标题跳转
		// The share text is a fixed prefix followed by the title and the link, joined with no
		// separator.
		oks.setText("我在嘿设汇看到了一篇不错的文章：" + title + courseUrl);
		oks.setImageUrl(url);
		oks.setUrl(courseUrl);// 微信信息跳转
		oks.setComment("我正在使用嘿设汇观看教学视频。");// 评论
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(courseUrl);
		// 启动分享菜单
		oks.show(this);
	}

}
