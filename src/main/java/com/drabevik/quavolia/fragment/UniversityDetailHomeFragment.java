/*
 * Shows a web page in a HiWebView by casting the value set through setSerializable to a URL string
 * and loading it when the view is created.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.HiWebView;

public class UniversityDetailHomeFragment extends BaseFragment {

    private HiWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.org_university_detail_home,null);
        webView=(HiWebView)view.findViewById(R.id.details_webview);
        String url= (String) getSerializable();
        webView.loadUrl(url);
        return view;
    }
}
