/*
 * Shows one encyclopedia entry in a web view, loaded through BaseLoadFragment. doBackgroundLoad
 * fetches the entry by the "id" held in an Action. onCreateViewCompletely casts its result to
 * EncyclopediaEntry, loads its content_url and puts its name in the host activity's title.
 * onActivityCreated turns the activity's right button into a share button and makes the back
 * button close the activity.
 */
package com.drabevik.quavolia.fragment.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.EncyclopediaEntry;
import com.drabevik.quavolia.utils.ShareApi;
import com.drabevik.quavolia.widgets.HiWebView;

import java.io.Serializable;

public class EncyclopediaDetailFragment2 extends BaseLoadFragment {

    HiWebView webView;
    private EncyclopediaEntry encyclopediaEntry;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These buttons belong to the host activity's layout, not to this fragment's view.
        final ImageButton btnRight = (ImageButton) getActivity().findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.ic_share_nav_black);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry field stays null until onCreateViewCompletely has run, so a tap before
                // then shares nothing.
                if (encyclopediaEntry != null) {
                    ShareApi.showOneKeyShare(getActivity(), encyclopediaEntry.content_url, encyclopediaEntry.cover_url, encyclopediaEntry.digest);
                }
            }
        });
        ImageButton btnBack = (ImageButton) getActivity().findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_encyclopedia_detail_fragment, null);
        webView = (HiWebView) v.findViewById(R.id.webView);
        webView.setNoBack(true);
        // Kept in a field because the share button's listener reads it later.
        encyclopediaEntry = (EncyclopediaEntry) result;
        webView.loadUrl(encyclopediaEntry.content_url);
        TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitle);
        tvTitle.setText(encyclopediaEntry.name);
        return v;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // The parameter must be an Action carrying an "id" string; any other type fails this cast.
        String id = ((Action) serializable).getString("id");
        return NetManager.getEncyclopediaEntryUrlById(id);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }

    /**
     * Closes the whole host activity rather than only this fragment, the same as the back button.
     */
    public void onBackPressed() {
        getActivity().finish();
    }
}
