/*
 * Inflates the loading footer row for the personal page from its layout and returns it without
 * tagging it. onUpdateView is empty, so a recycled footer keeps whatever state it already had.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drabevik.quavolia.R;

public class PersonalBottomLoadingDataHolder extends DataHolder {
    public PersonalBottomLoadingDataHolder(Object data, DisplayImageOptions...options) {
        // The constructor passes DisplayImageOptions to the base class instead of an item type. A
        // call with no options passes an empty array.
        super(data, options);
    }

    @Override
    public View onCreateView(Context context,int position, Object data) {
        View mFootView = LayoutInflater.from(context).inflate(R.layout.layout_personal_page_loading_item, null);
        RelativeLayout footLayoutNoMore= (RelativeLayout) mFootView.findViewById(R.id.foot_layout_no_more);
        TextView footLayoutText = (TextView) mFootView.findViewById(R.id.foot_layout_text);
        TextView footLayoutNoMoreText = (TextView) mFootView.findViewById(R.id.foot_layout_no_more_text);
        ProgressBar footLayoutProgress = (ProgressBar) mFootView.findViewById(R.id.foot_layout_progress);
        TextView btnRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
        return mFootView;
    }

    @Override
    public void onUpdateView(Context context,int position, View view,Object data) {
    }
}
