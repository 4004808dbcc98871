/*
 * Shows a section title row for the topic list, whose data is the title String. onCreateView fixes
 * the row height from a dimen, caches the title and "more" views, and calls onUpdateView. That
 * method sets only the title text and leaves tvMore untouched.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

/**
 * 专题标题item dataholder
 */
public class CommunitySubjectTitleDataHolder extends DataHolder {

    public CommunitySubjectTitleDataHolder(Object object, int itemType) {
        super(object, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_community_subject_title_item, null);
        int h = context.getResources().getDimensionPixelSize(R.dimen.layout_community_subject_title_item_height);
        // The fixed-height AbsListView.LayoutParams mean the row is sized for an AbsListView-based
        // parent, with the height coming from the dimen, not the layout file.
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        TextView tvMore = (TextView) layout.findViewById(R.id.tvMore);

        // tvMore is cached at index 1 but is never read back in onUpdateView.
        ViewHolder viewHolder = new ViewHolder(tvTitle, tvMore);
        layout.setTag(viewHolder);

        onUpdateView(context, position, layout, object);
        return layout;
    }

    @Override
    public void onUpdateView(Context context, int position, View layout, Object object) {
        ViewHolder viewHolder = (ViewHolder) layout.getTag();
        TextView tvTitle = (TextView) viewHolder.getParams()[0];
        // The data object must be a String or null. A null title makes setText show empty text.
        String title = (String) object;
        tvTitle.setText(title);
    }
}
