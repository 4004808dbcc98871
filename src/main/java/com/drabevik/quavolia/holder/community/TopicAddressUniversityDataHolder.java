/*
 * Fills a single text line with the position stored on a forum post and the author's college. The
 * bound ForumItem supplies the position and the user's extra info fields. getType lets the same
 * class serve under a view type that the caller chooses.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.ExtInfo;
import com.quavolia.model.entity.ForumItem;
import com.drabevik.quavolia.R;

import java.util.List;

/**
 * 地址展示holder
 */
public class TopicAddressUniversityDataHolder extends DataHolder {

    /**
     * -1 marks that no item type was given.
     */
    private int mItemType = -1;

    public TopicAddressUniversityDataHolder(Object object) {
        super(object);
    }

    public TopicAddressUniversityDataHolder(Object object, int itemType) {
        this(object);
        mItemType = itemType;
    }

    @Override
    public View onCreateView(final Context context, int position, Object object) {
        View item = LayoutInflater.from(context).inflate(R.layout.layout_topic_address_university_item, null);
        TextView item_forum_address = (TextView) item.findViewById(R.id.item_forum_address);

        ViewHolder holder = new ViewHolder(item_forum_address);
        item.setTag(holder);
        onUpdateView(context, position, item, object);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int t, View view, Object object) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final View[] params = holder.getParams();
        TextView item_forum_address = (TextView) params[0];
        ForumItem forumItem = (ForumItem) object;
        String college = null;
        List<ExtInfo> infos = forumItem.getUserInfo().getExtinfo();
        if (infos != null) {
            // Every field is scanned, so if several non-empty college entries exist, the last one
            // wins.
            for (ExtInfo info : infos) {
                if ("college".equals(info.getField_name()) && !TextUtils.isEmpty(info.getField_content())) {
                    college = info.getField_content();
                }
            }
        }
        String address = forumItem.getPos();
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(address)) {
            sb.append(address);
        }
        // The college follows after one space: pos Haidian and college Some University give
        // "Haidian Some University". With an empty pos the text starts with the space, and with
        // both empty it is blank.
        if (!TextUtils.isEmpty(college)) {
            sb.append(" ");
            sb.append(college);
        }
        item_forum_address.setText(sb.toString());
    }

    @Override
    public int getType() {
        // Falls back to 5 when no type was passed, and also when -1 is passed explicitly.
        return mItemType != -1 ? mItemType : 5;
    }
}
