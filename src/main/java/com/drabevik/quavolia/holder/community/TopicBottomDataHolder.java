/*
 * Builds and binds the footer row of a forum topic card: the support count and toggle, the reply
 * count, the location text and a share button. onCreateView inflates the row, stores its eight
 * views in a ViewHolder in a fixed order and then calls onUpdateView, which reads them back by
 * index and fills them from the ForumItem passed as data. onUpdateView also saves the Context in
 * mContext, and showOneKeyShare uses that field later, so sharing depends on a prior bind. A
 * successful support toggle updates the ForumItem in place, redraws the row and posts the new
 * state on EventBus so other screens can follow it.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.ForumApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumDetailItem;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.utils.UiUtils;

import org.simple.eventbus.EventBus;

public class TopicBottomDataHolder extends DataHolder {

    /**
     * itemType is passed to DataHolder unchanged; the one-argument constructor below fixes it at
     * 1.
     */
    public TopicBottomDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    public TopicBottomDataHolder(Object data) {
        this(data, 1);
    }

    /**
     * Assigned on every onUpdateView call and read by showOneKeyShare to resolve the app name and
     * to show the share panel.
     */
    private Context mContext;
    /**
     *
     * 是否显示
     */
    public boolean isShow = true;

    /**
     * Inflates the row without a parent, collects its views into a ViewHolder and binds it at
     * once, so the returned view is already populated.
     */
    @Override
    public View onCreateView(Context context, int position, Object data) {

        View item = LayoutInflater.from(context).inflate(R.layout.layout_topic_bottom_item, null);

        View llSupport = item.findViewById(R.id.llSupport);
        ImageView ivSupport = (ImageView) item.findViewById(R.id.ivSupport);
        TextView tvSupport = (TextView) item.findViewById(R.id.tvSupport);
        // 评论
        View llReply = item.findViewById(R.id.llReply);
        ImageView ivReply = (ImageView) item.findViewById(R.id.ivReply);
        TextView tvReply = (TextView) item.findViewById(R.id.tvReply);
        // 分享
        ImageView shareImageView = (ImageView) item.findViewById(R.id.shareImageView);
        //地址
        TextView tvAddress = (TextView) item.findViewById(R.id.tvAddress);

        // isShow is only read here, at creation, so it must be set before the view is built, and a
        // later rebind does not restore the controls. INVISIBLE rather than GONE keeps their
        // space, so the address text does not shift.
        if (!isShow) {
            llSupport.setVisibility(View.INVISIBLE);
            llReply.setVisibility(View.INVISIBLE);
            shareImageView.setVisibility(View.INVISIBLE);
        }

        // Inside the detail screen the row gets a larger bottom padding from a dimension resource;
        // the left, top and right padding from the layout are kept.
        if(context instanceof ForumDetailActivity){
            int paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.forum_detail_topic_bottom_item_padding_bottom);
            item.setPadding(item.getPaddingLeft(),item.getPaddingTop(),item.getPaddingRight(),paddingBottom);
        }

        // The argument order defines the indexes onUpdateView reads: 0 support container, 1
        // support icon, 2 support count, 3 reply container, 4 reply icon, 5 reply count, 6 share
        // icon, 7 address text.
        ViewHolder holder = new ViewHolder(llSupport,ivSupport,tvSupport, llReply, ivReply, tvReply, shareImageView,tvAddress);
        item.setTag(holder);

        onUpdateView(context, position, item, data);

        return item;
    }

    /**
     * Rebinds a row, either fresh from onCreateView or reused, to the ForumItem in data. Every
     * click listener is replaced so that it captures the current item.
     */
    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {

        mContext = context;

        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();

        // Marks the holder with this DataHolder as the one that last bound the row.
        holder.setTag(this);

        View llSupport = views[0];
        ImageView ivSupport = (ImageView) views[1];
        TextView tvSupport = (TextView) views[2];
        View llReply = views[3];
        TextView tvReply = (TextView) views[5];
        ImageView shareImageView = (ImageView) views[6];
        TextView tvAddress = (TextView) views[7];

        final ForumItem item = (ForumItem) data;

        String address=item.getPos();
        // The parent container of the address text is shown or hidden, not the text view alone.
        // INVISIBLE keeps the row height the same when the item has no position.
        if(!TextUtils.isEmpty(address)){
            tvAddress.setText(address);
            ((View)tvAddress.getParent()).setVisibility(View.VISIBLE);
        }else {
            ((View)tvAddress.getParent()).setVisibility(View.INVISIBLE);
        }

        if(item.getSupportCount() == 0){
            tvSupport.setText("0");
        }else{
            tvSupport.setText(String.valueOf(item.getSupportCount()));
        }

        // A value of 0 means the current user has not supported the post, which gives the grey
        // icon and text. Any other value gives the orange pressed icon.
        if(item.getIsSupportd() == 0){
            ivSupport.setImageResource(R.drawable.topic_support_good);
            tvSupport.setTextColor(Color.parseColor("#808080"));
        }else{
            ivSupport.setImageResource(R.drawable.topic_support_good_pre);
            tvSupport.setTextColor(Color.parseColor("#ff5a00"));
        }

        if(item.getReply_count() == 0){
            tvReply.setText("0");
        }else{
            tvReply.setText(String.valueOf(item.getReply_count()));
        }

        llSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the request answers, by success or failure, so repeated
                // taps cannot send overlapping toggle requests.
                llSupport.setEnabled(false);
                // The current support state is sent with the post id, so the server can tell a new
                // support from a withdrawal.
                ForumApi.doSupport(String.valueOf(item.getPost_id()),String.valueOf(item.getIsSupportd()),new ApiListener<EntityWrapper>() {
                    @Override
                    public void onSuccess(EntityWrapper response) {
                        llSupport.setEnabled(true);
                        // Only error_code 0 changes local state. Any other code shows the server
                        // message and leaves the item untouched, and a null response only
                        // re-enables the button.
                        if (response != null&&response.getError_code()==0) {
                            UiUtils.ToastShort(context,response.getMessage());
                            // Flips the state and moves the count by one. For example, an
                            // unsupported post with 5 supports becomes supported with 6, and
                            // withdrawing takes it back to 5.
                            if(item.getIsSupportd()==0){
                                item.setIsSupportd(1);
                                item.setSupportCount(item.getSupportCount()+1);
                                setSupportCount(tvSupport,item);
                                ivSupport.setImageResource(R.drawable.topic_support_good_pre);
                                tvSupport.setTextColor(Color.parseColor("#ff5a00"));
                            }else{
                                item.setIsSupportd(0);
                                item.setSupportCount(item.getSupportCount()-1);
                                setSupportCount(tvSupport,item);
                                ivSupport.setImageResource(R.drawable.topic_support_good);
                                tvSupport.setTextColor(Color.parseColor("#808080"));
                            }
                            // A ForumDetailItem carries the new state as strings under the tag
                            // changeForumSupport, so subscribers elsewhere can update the same
                            // post without reloading it.
                            ForumDetailItem detailItem = new ForumDetailItem();
                            detailItem.setPost_id(item.getPost_id());
                            detailItem.setIsSupportd(String.valueOf(item.getIsSupportd()));
                            detailItem.setSupportCount(String.valueOf(item.getSupportCount()));

                            EventBus.getDefault().post(detailItem,"changeForumSupport");
                        }else if (response != null){
                            UiUtils.ToastShort(context,response.getMessage());
                        }
                    }
                    // On failure the button is re-enabled, with no toast and no change to the
                    // item.
                    @Override
                    public void onFaile() {
                        llSupport.setEnabled(true);
                    }
                });
            }
        });

        // 评论
        llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isLogin(true) gates opening the detail screen; when it returns false, nothing is
                // started here.
                if (AccountApi.isLogin(true)) {
                    Intent intent = new Intent(context, ForumDetailActivity.class);
                    intent.putExtra("POSTID", String.valueOf(item.getPost_id()));
                    intent.putExtra("community", item.getCommunity());
                    // UID and group are only added when the item has user info, so the detail
                    // screen may receive only the post id and the community.
                    if (item.getUserInfo() != null) {
                        intent.putExtra("UID", item.getUserInfo().getUid());
                        intent.putExtra("group", item.getUserInfo().getGroup());
                    }
                    context.startActivity(intent);
                }
            }
        });
        // 分享
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The first image's full source URL is shared only when the list is non-empty and
                // both its first entry and that entry's src are non-null. Otherwise the share
                // carries no image.
                if (item.getImg() != null && !item.getImg().isEmpty() && item.getImg().get(0) != null && item.getImg().get(0).getSrc() != null) {
                    showOneKeyShare(item.getPost_id(), item.getTitle(), item.getImg().get(0).getSrc(), item.getContent());
                } else {
                    showOneKeyShare(item.getPost_id(), item.getTitle(), null, item.getContent());
                }
            }
        });
    }


    /**
     * Builds the post's detail link from id and sets it on a OnekeyShare panel as the title link,
     * page URL and site URL. The content and the link are appended to the share text. mContext
     * must have been set by onUpdateView.
     */
    private void showOneKeyShare(String id, String title, String src, String content) {
        String ForumUrl = "http://www.community.example/app.php/forum/detail/type/view/post_id/" + id;
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle("示例社区");
        // 标题链接
        oks.setTitleUrl(ForumUrl);
        oks.setText("我正在使用示例社区提问功能，点击查看问题详情. \n" + content + ForumUrl);
        oks.setUrl(ForumUrl);
        oks.setComment("我正在使用示例社区提问功能，点击查看问题详情.");
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl(ForumUrl);

        // 图片的网络路径
        if (src != null) {
            // With a null src, no image URL is set on the panel.
            oks.setImageUrl(src);
        }

        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * Writes the count in the same way as the first bind, so the label stays consistent after a
     * toggle.
     */
    private void setSupportCount(TextView supportCountTextView, ForumItem item){
        if(item.getSupportCount() == 0){
            supportCountTextView.setText("0");
        }else{
            supportCountTextView.setText(String.valueOf(item.getSupportCount()));
        }
    }

}
