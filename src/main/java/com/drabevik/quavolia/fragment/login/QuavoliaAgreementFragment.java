/*
 * Shows the user agreement in a WebView. The page is loaded from the asset URL at AGREEMENT_URL
 * each time the view is created.
 */
package com.drabevik.quavolia.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseFragment;

/**
 * 用户注册协议（注册、找回密码页面的协议链接打开，由GenericActivity承载，标题由打开方给出）
 */
public class QuavoliaAgreementFragment extends BaseFragment {

    /**
     * The agreement page shipped in the app's assets.
     */
    public static final String AGREEMENT_URL = "file:///android_asset/user_agreement.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement, container, false);
        WebView webView = (WebView) view.findViewById(R.id.wv_agreement);
        // loadUrl is called on every view creation, so recreating the fragment's view loads the
        // page again.
        webView.loadUrl(AGREEMENT_URL);
        return view;
    }
}
