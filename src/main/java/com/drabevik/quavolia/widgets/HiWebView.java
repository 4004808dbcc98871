/*
 * Extends WebView to rewrite loaded URLs, turn custom-scheme links into native screens, and expose
 * this object to page scripts as a JavaScript bridge named AppFunction. loadUrl adds a missing
 * scheme and appends a marker path to URLs on the app's domain. The WebViewClient set in init
 * intercepts every navigation: it starts an activity for known custom-scheme links and otherwise
 * reloads through that loadUrl. The client records the current page URL in mPageUrl, and getUser
 * checks it through isOwnPage before returning account data. Other bridge methods start
 * activities, post EventBus events under fixed tags, or call listeners set by the host.
 */
package com.drabevik.quavolia.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.model.entity.response.OrgCourseTag;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.fragment.OrderConfirmFragment;
import com.drabevik.quavolia.fragment.StudentWorksFragment;
import com.drabevik.quavolia.fragment.find.EncyclopediaDetailFragment2;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.ShareApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class HiWebView extends WebView {


    /**
     * Context given at construction. It is used to start activities and read services, and
     * backToPrePage casts it to Activity, so that method needs an Activity context.
     */
    private Context context;

    private WebViewListener webViewListener = null;
    /**
     * When true, onKeyDown leaves the back key to default handling instead of going back in page
     * history.
     */
    private boolean isNoBack;
    /**
     * Created during construction, so it posts to the looper of the constructing thread;
     * viewWorkInOriginSize uses it to show its popup there.
     */
    private Handler mHandler = new Handler();
    /**
     * Last URL reported by onPageStarted or onPageFinished. It is volatile because bridge methods
     * read it on a different thread from the client callbacks that write it.
     */
    private volatile String mPageUrl;


    public HiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.init();
    }

    public void setScrollViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (webViewListener != null) {
            webViewListener.onScrollChanged(x, y, oldx, oldy);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("quavolia://")) {
                if (!url.contains("http://") && !url.contains("https://")) {
                    url = "http://" + url;
                }
                // own pages get the app marker appended
                if (url.contains("tutor.example") && !url.contains("/user-agent/quavolia-app")) {
                    url = url + "/user-agent/quavolia-app";
                }
            }
            super.loadUrl(url);
        }
    }

    private void init() {
        // Registering this view itself as the bridge makes every @JavascriptInterface method below
        // callable from page scripts as a method of AppFunction.
        this.getSettings().setJavaScriptEnabled(true);
        this.addJavascriptInterface(this, "AppFunction");

        this.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8388608 bytes, stored under the app's cache directory.
        this.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = context.getCacheDir().getAbsolutePath();
        this.getSettings().setAppCachePath(appCachePath);
        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setAppCacheEnabled(true);
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                Object tag = getTag();
                // a Boolean tag opens every link in a separate page
                if (tag instanceof Boolean) {
                    // The tag's value is not read: true and false both take this branch, which is
                    // checked before any custom-scheme link.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "");
                    context.startActivity(intent);


                } else if (url.contains("quavolia://techcourse/detailinfo") || url.contains("quavolia://teachcourse/detailinfo")) {
                    // Two scheme spellings lead to the same course screen; the id query parameter
                    // is passed as a string extra.
                    Intent intent = new Intent(context, OrgCourseDetailActivity.class);
                    Uri uri = Uri.parse(url);
                    String id = uri.getQueryParameter("id");

                    intent.putExtra("id", id);
                    context.startActivity(intent);

                } else if (url.contains("quavolia://organization/detailinfo")) {

                    Intent intent = new Intent(context, OrgDetailActivity.class);
                    Uri uri = Uri.parse(url);
                    String id = uri.getQueryParameter("id");
                    // The organization screen takes orgId as an int, so this branch parses the id
                    // parameter as an integer, unlike the string ids used elsewhere.
                    intent.putExtra("orgId", Integer.parseInt(id));
                    context.startActivity(intent);

                } else if (url.contains("quavolia://user/detailinfo")) {

                    Uri uri = Uri.parse(url);
                    // User links carry the id in a uid parameter rather than id.
                    String id = uri.getQueryParameter("uid");
                    Intent intent = new Intent(context, PersonalPageActivity.class);
                    intent.putExtra("ARG_UID", id);
                    context.startActivity(intent);


                }  else if (url.contains("quavolia://coupon/detailinfo")) {
                    Uri uri = Uri.parse(url);
                    String id = uri.getQueryParameter("id");

                    Action action = new Action();
                    action.type = "CouponDetail";
                    // A missing or empty id becomes the Integer 1, whereas the album and
                    // encyclopedia branches fall back to an empty string.
                    action.put("id", TextUtils.isEmpty(id) ? 1: id);
                    Intent intent = new Intent(context, GenericActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "详情");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    context.startActivity(intent);
                } else if (url.contains("quavolia://university/detailinfo/album")) {
                    Uri uri = Uri.parse(url);
                    String id = uri.getQueryParameter("id");
                    Action action = new Action();
                    action.type = "UniversityDetailPhoto";
                    action.put("id", TextUtils.isEmpty(id) ? "" : id);
                    Intent intent = new Intent(context, GenericActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "相册");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", action);

                    context.startActivity(intent);
                } else if (url.contains("quavolia://encyclopedia/detailinfo?id")) {
                    Uri uri = Uri.parse(url);
                    String id = uri.getQueryParameter("id");

                    Action action = new Action();
                    // Action.type holds the fragment's simple class name, as it does in buyRebate
                    // and showAllStudentWorks.
                    action.type = EncyclopediaDetailFragment2.class.getSimpleName();
                    action.put("id", TextUtils.isEmpty(id) ? "" : id);
                    Intent intent = new Intent(context, GenericActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    context.startActivity(intent);
                } else if (url.contains("quavolia://overseas/newsflash_page")) {
                    Uri uri = Uri.parse(url);
                    String id = uri.getQueryParameter("id");
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // Rebuilds the link as an http page URL on the app's domain, with the id as
                    // its last path segment.
                    intent.putExtra("url", "http://tutor.example/app.php/overseas/newsflash_page/id/" + id);
                    intent.putExtra("title", "招生快报");
                    context.startActivity(intent);

                } else {
                    // view is this HiWebView, so view.loadUrl runs the overridden loadUrl. The
                    // marker is added here first, and the contains check there stops it from being
                    // added again.
                    if (url != null && url.contains("tutor.example") && !url.contains("/user-agent/quavolia-app")) {
                        url = url + "/user-agent/quavolia-app";
                    }
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded at the start as well as at the finish, so during a load getUser checks
                // the page now loading rather than the previous one.
                mPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPageUrl = url;
                // The finished page's title is posted under the getTitle tag, the same tag
                // modifyHiworksTitle uses.
                String title = view.getTitle();
                EventBus.getDefault().post(title, "getTitle");

            }
        });
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, s);
            }
        };
        this.setWebChromeClient(wvcc);

    }


    /**
     * True only for http or https URLs whose lowercased host is the app's domain itself or ends
     * with a dot followed by that domain. A subdomain passes through endsWith. A host that merely
     * contains the domain text without the leading dot fails, as do other schemes and null or
     * empty input.
     */
    private static boolean isOwnPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        // Locale.US keeps the lowercase mapping the same whatever the device locale is.
        host = host.toLowerCase(Locale.US);
        return host.equals("tutor.example") || host.endsWith(".tutor.example");
    }

    /**
     * Returns an empty string unless the current page passes isOwnPage, the user is logged in and
     * a local user record exists. Otherwise it returns a JSON object with id, name, pic and
     * session_id as quoted strings, plus token only when the local token is non-empty.
     */
    @JavascriptInterface
    public String getUser(){

        if (!isOwnPage(mPageUrl)) {
            return "";
        }

        if (AccountApi.isLogin()) {

            LoginWrapper entity = UserApi.getLocalUserInfo();
            if(entity != null){
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("{");
                    sb.append("\"id\":");
                    sb.append("\"" + entity.getUid() + "\"");
                    sb.append(",");
                    sb.append("\"name\":");
                    sb.append("\"" + entity.getName() + "\"");
                    sb.append(",");
                    sb.append("\"pic\":");
                    sb.append("\"" + entity.getAvatar_url() + "\"");
                    sb.append(",");
                    sb.append("\"session_id\":");
                    sb.append("\"" + entity.getSession_id() + "\"");

                    String token = AccountApi.getLocalToken();

                    if(!TextUtils.isEmpty(token)){
                        sb.append(",");
                        sb.append("\"token\":");
                        sb.append("\"" + token + "\"");
                    }

                    sb.append("}");
                    return sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    @JavascriptInterface
    public void setClipboardInfo(String link){
        // Replaces the system clipboard's text with the given link.
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(link); // 复制
    }

    /**
     * Expects a JSON object whose description, url and thumb members are strings, and description
     * becomes the share title. A malformed string or a missing member raises JSONException, which
     * is logged, and nothing is shared.
     */
    @JavascriptInterface
    public void share(String share)
    {
        Log.e("xxx","share");
        try {
            JSONObject jsonObject = new JSONObject(share);
            String title = (String) jsonObject.get("description");

            String url = (String) jsonObject.get("url");
            String thumb = (String) jsonObject.get("thumb");

            ShareApi.showOneKeyShare(context,url,thumb,title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void backToPrePage()
    {
        // Finishes the activity and then sets its exit animation; overridePendingTransition
        // applies to the transition started just before it, so it must come after finish.
        Activity activity = (Activity) context;
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
    }

    /**
     * No-argument overload that hands off to the host's OnShareClickListener and does nothing if
     * none is set.
     */
    @JavascriptInterface
    public void share()
    {
        if (onShareClickListener != null) onShareClickListener.onShareClick();
    }



    /**
     * Lets the page replace the title that onPageFinished posted, using the same getTitle tag.
     */
    @JavascriptInterface
    public void modifyHiworksTitle(String title){
        EventBus.getDefault().post(title,"getTitle");
    }

    /**
     * Posts an empty string under goToLogin and leaves the handling to subscribers of that tag.
     */
    @JavascriptInterface
    public void login(){
        EventBus.getDefault().post("","goToLogin");

    }


    /**
     * Parses data as a JSON array of OrgCourseTag with Gson, using a TypeToken so the generic list
     * type survives erasure, and posts the list under orgCourseTags. Null or empty data posts
     * nothing.
     */
    @JavascriptInterface
    public void showRebateInfoModal(String data){
        if(!TextUtils.isEmpty(data)){
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<ArrayList<OrgCourseTag>>() {
            }.getType();
            ArrayList<OrgCourseTag> orgCourseTags = gson.fromJson(data, type);
            EventBus.getDefault().post(orgCourseTags,"orgCourseTags");
        }


    }

    /**
     * Opens the OrderConfirmFragment screen through GenericActivity with the given id, but only
     * when AccountApi.isLogin(true) returns true.
     */
    @JavascriptInterface
    public void buyRebate(String id){

        if(AccountApi.isLogin(true)){
            Intent intent = new Intent(context, GenericActivity.class);
            Action action = new Action();
            action.put("id",id);
            action.type = OrderConfirmFragment.class.getSimpleName();
            intent.putExtra("android.intent.extra.TITLE_NAME", "确认订单");
            intent.putExtra("android.intent.extra.ACTION", action);
            intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
            context.startActivity(intent);
        }

    }

    /**
     * Posts under showSingUpBox only when AccountApi.isLogin(true) returns true.
     */
    @JavascriptInterface
    public void showSingUpBox(){
        if(AccountApi.isLogin(true)){
            EventBus.getDefault().post("","showSingUpBox");
        }
    }

    @JavascriptInterface
    public void showStudentWorkList(){
        EventBus.getDefault().post("","showStudentWorkList");
    }

    @JavascriptInterface
    public void teacherDetailInfoPage(String url,String name){

        // Packs url and then name into a two-element array, posted under teacherDetailInfoPage.
        EventBus.getDefault().post(new String[]{url,name},"teacherDetailInfoPage");
    }

    /**
     * Unlike buyRebate, runs with no login check; teacherId goes into the Action for the
     * StudentWorksFragment screen.
     */
    @JavascriptInterface
    public void showAllStudentWorks(String teacherId){
        Intent intent = new Intent(context, GenericActivity.class);
        Action action = new Action();
        action.type = StudentWorksFragment.class.getSimpleName();
        action.put("teacherId", teacherId);
        intent.putExtra("android.intent.extra.TITLE_NAME", "学生作品");
        intent.putExtra("android.intent.extra.ACTION", action);
        intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
        context.startActivity(intent);
    }

    /**
     * Each picture string serves as both the full picture and the thumbnail. The position is
     * stored one-based, so an index of 0 from the page becomes position 1, and that same value is
     * passed to showPopupWindow.
     */
    @JavascriptInterface
    public void viewWorkInOriginSize(String[] pictures ,int index){
        final PhotoList photoList = new PhotoList();

        List<PhotoItem> items = new ArrayList<>();
        for (String picture : pictures){
            PhotoItem item = new PhotoItem();
            item.setPicture(picture);
            item.setThumb(picture);
            items.add(item);
        }

        photoList.setPhoto(items);
        photoList.setPosition(index + 1);

        // JavaScript calls arrive off the UI thread
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Building the popup inside the posted task keeps both its creation and its
                // display on the handler's thread.
                PhotoShowWindow popwindows = new PhotoShowWindow(context);
                popwindows.showPopupWindow(HiWebView.this, photoList, photoList.getPosition());
            }
        });

    }



    /**
     * Receives every scroll change after WebView's own handling, once registered through
     * setScrollViewListener.
     */
    public interface WebViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }


    /**
     * With isNoBack false and page history available, the back key goes one page back and is
     * consumed. Otherwise, including whenever isNoBack is true, the key goes to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isNoBack) {
                return super.onKeyDown(keyCode, event);
            } else if (canGoBack()) {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setNoBack(boolean isNoBack) {
        this.isNoBack = isNoBack;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    /**
     * Set by setOnShareClickListener; until then it is null, and share() with no argument does
     * nothing.
     */
    OnShareClickListener onShareClickListener;
    public interface OnShareClickListener{
        void onShareClick();
    }
}
