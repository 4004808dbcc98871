/*
 * Shows an advertisement row from a ForumItem: the picture is loaded through FrescoUtil, and a tap
 * opens AdvertiseActivity with the item's title and content URL. onCreateView caches the image
 * view in a ViewHolder and delegates binding to onUpdateView.
 */
package com.drabevik.quavolia.holder.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.ForumItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.AdvertiseActivity;

/**
 * 广告dataholder
 */
public class CommunityAdDataHolder extends DataHolder{

    public CommunityAdDataHolder(Object object, int itemType) {
        super(object, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_community_ad_item, null);
        SimpleDraweeView iv = (SimpleDraweeView) layout.findViewById(R.id.iv);

        // Only the image view is cached, at index 0, which is what onUpdateView reads back.
        ViewHolder viewHolder = new ViewHolder(iv);
        layout.setTag(viewHolder);

        onUpdateView(context, position, layout, object);
        return layout;
    }

    @Override
    public void onUpdateView(final Context context, int position, View layout, Object object) {
        ViewHolder viewHolder = (ViewHolder) layout.getTag();
        SimpleDraweeView iv = (SimpleDraweeView) viewHolder.getParams()[0];
        final ForumItem item = (ForumItem) object;
        // The picture is reloaded from getPic() on every bind, so a reused layout shows the
        // current ad's image.
        FrescoUtil.showImg(iv, item.getPic());

        // The click is on the image view, not on the whole layout. Casting the context to Activity
        // for the slide transition requires this holder to be inflated with an Activity context.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdvertiseActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("url", item.getContent_url());
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

    }
}
