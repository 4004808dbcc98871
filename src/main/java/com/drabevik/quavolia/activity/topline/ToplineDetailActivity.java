/*
 * Shows one news item: it reads the item id from the launching Intent, fetches the item's details
 * through ToplineApi and loads the returned content URL into a HiWebView. It also keeps a bottom
 * bar with comment and like counts, favourite and like toggles, and a comment box. findViews
 * starts the fetch, so mToplineId must already be set by getIntents. The fetch callback fills
 * topContent, the counters and the share fields, which the click handlers and showOneKeyShare read
 * later. The activity registers on EventBus in findViews and unregisters in onDestroy, so a
 * loginSuccess event re-fetches the details and notifies the page's JavaScript.
 */
package com.drabevik.quavolia.activity.topline;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.quavolia.Util.LoadingDialog;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.ToplineApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.TopContent;
import com.quavolia.model.entity.ToplineDetailWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.widgets.HiWebView;
import com.drabevik.quavolia.widgets.NavigationBar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ToplineDetailActivity extends BaseActivity {
    private NavigationBar mbar;
    private ImageButton ib_collect;
    private ImageView iv_islike;
    private HiWebView webview;
    private ImageView iv_message;
    private TextView tv_content, tv_like_num, tv_message_num, tv_sendMsg;
    private EditText et_content;
    /**
     * Local copies of the comment and like counts, seeded by the detail fetch. They are changed by
     * one after a successful like, unlike or comment, so the labels update without fetching again.
     */
    private int comment_num, support_num;
    private Dialog dialog;
    /**
     * Two bottom bars that swap: rl_bottom_one is shown while idle and rl_bottom_two while a
     * comment is being typed. After the first successful fetch, each code path leaves exactly one
     * of them visible.
     */
    private RelativeLayout rl_bottom_one, rl_bottom_two;
    /**
     * shareUrl, mImg and mTitle stay null until the detail fetch succeeds; showOneKeyShare reads
     * whatever they hold when it is called.
     */
    private String shareUrl, mImg, mUrl, mToplineId, mTitle;
    /**
     * Null until the first successful detail fetch. The collect and like handlers check it before
     * use, and doCollect and doSupprot write the new favourite and like flags back into it.
     */
    private TopContent topContent;

    @Override
    public void getIntents() {
        Intent intent = getIntent();
        // Missing extras give null, which is passed unchanged to ToplineApi.getToplineDetail.
        mToplineId = intent.getStringExtra("id");
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in findViews, so this instance gets no more loginSuccess
        // events after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void findViews() {
        setContentView(R.layout.activity_toplinedetail);
        webview = (HiWebView) findViewById(R.id.topline_webView);
        mbar = (NavigationBar) findViewById(R.id.mbar);
        mbar.setbackground("#F8F8F8");
        mbar.setTitleColor("#212121");
        ib_collect = (ImageButton) findViewById(R.id.ib_collect);
        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_islike = (ImageView) findViewById(R.id.iv_islike);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        tv_message_num = (TextView) findViewById(R.id.tv_message_num);
        tv_sendMsg = (TextView) findViewById(R.id.tv_sendMsg);
        et_content = (EditText) findViewById(R.id.et_content);
        rl_bottom_one = (RelativeLayout) findViewById(R.id.rl_bottom_one);
        rl_bottom_two = (RelativeLayout) findViewById(R.id.rl_bottom_two);
        // Both bars and both count labels start hidden; the fetch callback shows rl_bottom_one
        // only once topContent exists.
        rl_bottom_one.setVisibility(View.GONE);
        rl_bottom_two.setVisibility(View.GONE);
        tv_message_num.setVisibility(View.GONE);
        tv_like_num.setVisibility(View.GONE);

        // Starts the network request before the listeners are attached. The callback only touches
        // views found above, so this order is enough.
        setToplineDetailViewCount();
        // Needed for the @Subscriber loginSuccess method below to receive events tagged
        // "loginSuccess".
        EventBus.getDefault().register(this);
        initListener();
    }

    private void initListener() {
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when AccountApi.isLogin(true) returns true does the tap switch to the input
                // bar, focus et_content and open the soft keyboard.
                if (AccountApi.isLogin(true)) {
                    rl_bottom_two.setVisibility(View.VISIBLE);
                    rl_bottom_one.setVisibility(View.GONE);
                    et_content.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_content, 0);
                }
            }

        });
        ib_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topContent != null) {
                    if (AccountApi.isLogin(true)) {
                        // The button is made unfocusable while the request is in flight;
                        // doCollect's success and failure callbacks both set it focusable again.
                        ib_collect.setFocusable(false);
                        doCollect();
                    }
                }
            }
        });
        iv_islike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topContent != null) {
                    if (AccountApi.isLogin(true)) {
                        // Same pattern as collect; the focusable flag is restored in doSupprot's
                        // callbacks.
                        iv_islike.setFocusable(false);
                        doSupprot();
                    }
                }
            }
        });
        tv_sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountApi.isLogin(true)) {
                    doComment();
                }
            }
        });
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the page while the input bar is open closes the keyboard and returns to
                // the summary bar. Returning false lets the WebView still receive the touch for
                // scrolling and clicks.
                if (rl_bottom_two.getVisibility() == View.VISIBLE) {
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                    rl_bottom_one.setVisibility(View.VISIBLE);
                    rl_bottom_two.setVisibility(View.GONE);
                }
                return false;
            }
        });
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls a function named scrollToComment that the loaded page is expected to
                // define; nothing happens natively.
                webview.loadUrl("javascript:scrollToComment()");
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the draft into tv_content, so the collapsed bar shows what was typed
                // when the input bar is hidden by a touch or the back key.
                tv_content.setText(s);
            }
        });

    }

    @Override
    public void initWindow() {
        mbar.setLeftBack();
        mbar.setLeftImage(R.drawable.ic_back_black);
        mbar.setTitle("资讯详情");
        mbar.setRightButton(R.drawable.ic_share_nav_black);
        mbar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(final int button) {
                // Button 1 does back navigation and button 3 opens the share sheet; other values
                // are ignored.
                if (button == 1) {
                    // Back first walks the WebView's own history and closes the activity only when
                    // there is no earlier page.
                    if (webview.canGoBack()) {
                        webview.goBack();// 返回前一个页面
                    } else {
                        finish();
                    }
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                    // The keyboard is hidden and the slide transition is set whether the WebView
                    // went back or the activity finished.
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                if (button == 3) {
                    showOneKeyShare(mTitle, mImg);
                }
            }
        });
        // A share request coming from the page uses the same title and image as the navigation bar
        // button.
        webview.setOnShareClickListener(new HiWebView.OnShareClickListener() {
            @Override
            public void onShareClick() {
                showOneKeyShare(mTitle, mImg);
            }
        });
    }

    @Subscriber(tag = "loginSuccess")
    public void loginSuccess(String msg) {
        // Tells the page the user has logged in, then fetches the details again so the favourite
        // and like states reflect that account.
        webview.loadUrl("javascript:loginSuccessCallback()");
        setToplineDetailViewCount();
    }

    /**
     * 调取接口，获取资讯详情并设置评论数、点赞数
     */
    private void setToplineDetailViewCount() {

        // The callback only acts when both the wrapper and its TopContent are non-null; a failure
        // leaves the screen as it was.
        ToplineApi.getToplineDetail(mToplineId, new ApiListener<ToplineDetailWrapper>() {
            @Override
            public void onSuccess(ToplineDetailWrapper toplineDetailWrapper) {

                if (toplineDetailWrapper != null && toplineDetailWrapper.getTopContent() != null) {
                    rl_bottom_one.setVisibility(View.VISIBLE);
                    rl_bottom_two.setVisibility(View.GONE);

                    topContent = toplineDetailWrapper.getTopContent();
                    // An empty image or title keeps the previous value, so a later fetch without
                    // those fields does not clear them.
                    if (topContent.getImg() != null && !TextUtils.isEmpty(topContent.getImg())) {
                        mImg = toplineDetailWrapper.getTopContent().getImg();
                    }
                    if (topContent.getContent_url() != null && !TextUtils.isEmpty(topContent.getContent_url())) {
                        mUrl = toplineDetailWrapper.getTopContent().getContent_url();
                        // Each successful fetch with a non-empty URL loads it again, so a re-fetch
                        // after login reloads the page.
                        webview.loadUrl(mUrl);//加载地址
                    }
                    // A count label is shown only when its count is nonzero; this method never
                    // hides a label that is already visible.
                    if (topContent.getComment_count() != 0) {
                        tv_message_num.setVisibility(View.VISIBLE);
                    }
                    if (topContent.getSupportCount() != 0) {
                        tv_like_num.setVisibility(View.VISIBLE);
                    }
                    // Counts are shortened by numReduction; for example, 12345 comments show as
                    // "1w".
                    tv_message_num.setText(numReduction(topContent.getComment_count()));
                    tv_like_num.setText(numReduction(topContent.getSupportCount()));
                    comment_num = topContent.getComment_count();
                    support_num = topContent.getSupportCount();
                    // The favourite flag is a string: "0" shows the empty star, "1" the selected
                    // star, and any other value leaves the icon as it was.
                    if ("0".equals(topContent.getIsFavorited())) {
                        ib_collect.setImageResource(R.drawable.ic_star_topline_navibar);
                    } else if ("1".equals(topContent.getIsFavorited())) {
                        ib_collect.setImageResource(R.drawable.ic_star_topline_navibar_select);
                    }
                    if ("0".equals(topContent.getIsSupportd())) {
                        iv_islike.setImageResource(R.drawable.icon_zan_topline_line);
                    } else if ("1".equals(topContent.getIsSupportd())) {
                        iv_islike.setImageResource(R.drawable.icon_zan_topline_press);
                    }

                    // Taken as is, even when null or empty, unlike the title and image above.
                    shareUrl = toplineDetailWrapper.getTopContent().getShare_url();
                    if (!TextUtils.isEmpty(toplineDetailWrapper.getTopContent().getTitle())) {
                        mTitle = toplineDetailWrapper.getTopContent().getTitle();
                    }
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    /**
     * 一键分享
     *
     * @param title
     * @param url 分享图片地址
     */
    private void showOneKeyShare(final String title, final String url) {
        // Uses the share link as it stands when the sheet opens; the url parameter is the image
        // address.
        final String articleUrl;
        articleUrl = shareUrl;

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For the platform named "QZone", the remote image URL is replaced by the local
                // cached file path for the same image from FileUtils.getImageDiskCachePath.
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setImagePath(FileUtils.getImageDiskCachePath(url));
                }
            }
        });
        oks.setTitle(title);
        oks.setTitleUrl(articleUrl);
        // The title and link are joined directly after the fixed prefix, with no separator.
        oks.setText("我在嘿设汇看到了一篇不错的文章：" + title + articleUrl);
        oks.setImageUrl(url);
        oks.setUrl(articleUrl);
        oks.setComment("我正在使用嘿设汇观看教学视频。");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(articleUrl);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 执行收藏的逻辑
     */
    public void doCollect() {
        // A flag of "0" means not yet favourited, so it calls doCollect; any other value, such as
        // "1", calls unDoCollect.
        if (!topContent.getIsFavorited().isEmpty() && "0".equals(topContent.getIsFavorited())) {
            ToplineApi.doCollect(mToplineId, new ApiListener<EntityWrapper>() {
                @Override
                public void onSuccess(EntityWrapper entityWrapper) {
                    ib_collect.setFocusable(true);
                    Toast.makeText(ToplineDetailActivity.this, entityWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                    // Only a successful response updates topContent's flag. Otherwise the icon
                    // goes back to the unselected star, matching the state before the tap.
                    if (entityWrapper.isSuccess()) {
                        topContent.setIsFavorited("1");
                        ib_collect.setImageResource(R.drawable.ic_star_topline_navibar_select);
                    } else {
                        ib_collect.setImageResource(R.drawable.ic_star_topline_navibar);
                    }
                }

                @Override
                public void onFaile() {
                    ib_collect.setFocusable(true);
                    ib_collect.setImageResource(R.drawable.ic_star_topline_navibar);
                }
            });
        } else {
            // Mirror of the branch above: success clears the flag and shows the empty star, while
            // a refusal or a failure restores the selected star.
            ToplineApi.unDoCollect(mToplineId, new ApiListener<EntityWrapper>() {
                @Override
                public void onSuccess(EntityWrapper entityWrapper) {
                    ib_collect.setFocusable(true);
                    Toast.makeText(ToplineDetailActivity.this, entityWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                    if (entityWrapper.isSuccess()) {
                        ib_collect.setImageResource(R.drawable.ic_star_topline_navibar);
                        topContent.setIsFavorited("0");
                    } else {
                        ib_collect.setImageResource(R.drawable.ic_star_topline_navibar_select);
                    }
                }

                @Override
                public void onFaile() {
                    ib_collect.setFocusable(true);
                    ib_collect.setImageResource(R.drawable.ic_star_topline_navibar_select);
                }
            });
        }

    }

    /**
     * 执行支持的逻辑
     */
    public void doSupprot() {
        // Same toggle rule as doCollect: "0" sends a like, any other value removes it.
        if (!topContent.getIsSupportd().isEmpty() && "0".equals(topContent.getIsSupportd())) {
            ToplineApi.doSupport(mToplineId, new ApiListener<EntityWrapper>() {
                @Override
                public void onSuccess(EntityWrapper entityWrapper) {
                    iv_islike.setFocusable(true);
                    Toast.makeText(ToplineDetailActivity.this, entityWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                    if (entityWrapper.isSuccess()) {
                        // The counter is raised only after the server confirms; for example, 9999
                        // becomes 10000 and the label reads "1w".
                        support_num++;
                        tv_like_num.setText(numReduction(support_num));
                        iv_islike.setImageResource(R.drawable.icon_zan_topline_press);
                        tv_like_num.setVisibility(View.VISIBLE);
                        topContent.setIsSupportd("1");
                    }
                }

                @Override
                public void onFaile() {
                    iv_islike.setFocusable(true);
                    iv_islike.setImageResource(R.drawable.icon_zan_topline_line);
                }
            });
        } else {
            ToplineApi.unDoSupport(mToplineId, new ApiListener<EntityWrapper>() {
                @Override
                public void onSuccess(EntityWrapper entityWrapper) {
                    if (entityWrapper.isSuccess()) {
                        Toast.makeText(ToplineDetailActivity.this, entityWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                        iv_islike.setFocusable(true);
                        // The label is hidden when this unlike takes the count from 1 to 0; it is
                        // decremented and reformatted either way.
                        if (support_num - 1 == 0) {
                            tv_like_num.setVisibility(View.GONE);
                        }
                        support_num--;
                        tv_like_num.setText(numReduction(support_num));
                        iv_islike.setImageResource(R.drawable.icon_zan_topline_line);
                        topContent.setIsSupportd("0");
                    }
                }

                @Override
                public void onFaile() {
                    iv_islike.setFocusable(true);
                    iv_islike.setImageResource(R.drawable.icon_zan_topline_press);
                }
            });
        }
    }

    /**
     * 评论时
     */
    public void doComment() {
        // The text is not trimmed, so input made only of spaces passes the emptiness check and is
        // sent.
        final String contnet = et_content.getText().toString();
        if (contnet != null && !TextUtils.isEmpty(contnet)) {
            // The loading dialog is kept in a field so that both callbacks can dismiss it.
            dialog = LoadingDialog.createLoadingDialog(this, "评论中");
            dialog.show();
            ToplineApi.doComment(mToplineId, contnet, new ApiListener<ToplineDetailWrapper>() {
                @Override
                public void onSuccess(ToplineDetailWrapper entityWrapper) {
                    // The dialog closes on any answer. The success branch resets the input and bar,
                    // increments the local count, and pushes the new comment into the page without
                    // reloading it.
                    dialog.dismiss();
                    if (entityWrapper.isSuccess()) {
                        tv_message_num.setVisibility(View.VISIBLE);
                        et_content.setText("");
                        comment_num++;
                        // The new comment's id comes from the response and is passed to the page
                        // together with the text.
                        int comment_id = entityWrapper.comment_id;
                        tv_message_num.setText(numReduction(comment_num));
                        // The id and the escaped text become two double-quoted string arguments of
                        // the page's sendCommentInfoToWebView function.
                        webview.loadUrl("javascript:sendCommentInfoToWebView(\"" + comment_id + "\",\"" + escapeForJs(contnet) + "\")");
                        rl_bottom_one.setVisibility(View.VISIBLE);
                        rl_bottom_two.setVisibility(View.GONE);
                        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                        Toast.makeText(ToplineDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        tv_content.setText("");
                    }
                }

                @Override
                public void onFaile() {
                    dialog.dismiss();
                    Toast.makeText(ToplineDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // An empty box only shows a toast; no request is sent and no dialog is opened.
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 转义文本，使其可安全放入 JS 双引号字符串
     */
    private static String escapeForJs(String text) {
        // Backslashes are replaced first so that the backslashes added by later replacements are
        // not doubled again. For example, a"b becomes a\"b and < becomes \x3c, so the text stays
        // inside the double-quoted JS literal and does not add a tag inside the javascript: URL.
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3c");
    }

    /**
     * Counts of 10000 or more become whole tens of thousands with a "w" suffix, using integer
     * division that truncates: 15999 gives "1w" and 9999 stays "9999". Negative values are printed
     * unchanged.
     */
    public String numReduction(int num) {
        String s;
        if (num >= 10000) {
            StringBuffer sb = new StringBuffer();
            sb.append(num / 10000).append("w");
            s = sb.toString();
        } else {
            s = String.valueOf(num);
        }
        return s;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the navigation bar: step back in the WebView history if
        // possible, otherwise finish.
        if (keyCode == KeyEvent.KEYCODE_BACK)//返回键
        {
            if (webview.canGoBack()) {
                webview.goBack();// 返回前一个页面
            } else {
                finish();
            }
            // Collapses the input bar back to the summary bar so it is not left open on the
            // previous page.
            if (rl_bottom_two.isShown()) {
                rl_bottom_one.setVisibility(View.VISIBLE);
                rl_bottom_two.setVisibility(View.GONE);
            }
            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // Returns false for every key without calling super.onKeyDown, so the handling above
        // replaces the activity's default handling of back.
        return false;

    }

    /**
     * WebViewClient that turns on JavaScript when a page starts and again when it finishes, then
     * injects the image click hooks.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Enabling JavaScript again here makes sure the injected script below can run.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Runs after loading finishes so that every img element in the page already exists
            // when the onclick handlers are attached. Each handler passes the image's src to
            // window.AppFunction.openImage.
            addImageClickListner();//待网页加载完全后设置图片点击的监听方法
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * 图片点击
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是发响应的点击事件
        webview.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()  " + "    {"
                + "          window.AppFunction.openImage(this.src);      }  " + "}" +

                "})()");
    }
}
