/*
 * Shows one WeChat lecture in a web view and offers sharing it. doBackgroundLoad reads "id" from
 * the fragment's Action, not from its argument, and fetches the course. onCreateViewCompletely
 * loads the course's content URL when it is non-empty, and reveals the host activity's right-hand
 * button, which shares the URL, the teacher avatar and the course name.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.WeChatCourse;
import com.drabevik.quavolia.utils.ShareApi;
import com.drabevik.quavolia.widgets.HiWebView;

import java.io.Serializable;

/**
 * 微讲堂页面Fragment
 */
public class WeChatClassroomFragment extends BaseLoadFragment{


    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_wechat_class, null);
        HiWebView hiWebView = (HiWebView) view.findViewById(R.id.webView);
        final WeChatCourse weChatCourse = (WeChatCourse) result;

        if (!TextUtils.isEmpty(weChatCourse.content_url)) {
            hiWebView.loadUrl(weChatCourse.content_url);
        }

        // The button is looked up in the activity, not in this fragment's view, so the host layout
        // has to contain R.id.btnRight.
        ImageButton btnRight = (ImageButton) getActivity().findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApi.showOneKeyShare(getActivity(), weChatCourse.content_url,
                        weChatCourse.teacher_avatar, weChatCourse.name);
            }
        });
        return view;

    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        String id   = ((Action)getSerializable()).getString("id");

        return NetManager.getWeChatCourse(id);
    }

    /**
     * A null course adds nothing to the parent.
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }
}
