/*
 * Renders one organisation row in a ranked list. onCreateView inflates the row, stores its eight
 * child views in a ViewHolder tag and calls onUpdateView, which reads the same views back by index
 * and binds an OrgItem to them. Binding fills the logo, name and the follow and view counts,
 * rebuilds the strip of authentication badges, and picks either a medal image or a numbered label
 * for the rank. It also wires a click that opens the organisation's detail screen. The isShowSort
 * flag is read only inside onUpdateView, so it must be set before a bind to affect it.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.utils.DpUtils;
import com.drabevik.quavolia.utils.UiUtil;

import io.vov.vitamio.widget.CenterLayout;

import java.util.List;

public class HolderIntegirtyOrgList extends DataHolder {
    /**
     * When false, onUpdateView hides both rank views instead of showing a medal or a number.
     */
    public boolean isShowSort = true;


    public HolderIntegirtyOrgList(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, final int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.org_list_item, null);
        SimpleDraweeView itemOrgPhoto = (SimpleDraweeView) item.findViewById(R.id.item_org_photo);
        TextView orgName = (TextView) item.findViewById(R.id.org_name);
        TextView orgView = (TextView) item.findViewById(R.id.org_view);
        TextView orgAttentionNum = (TextView) item.findViewById(R.id.org_attention_num);
        TextView orgRanking = (TextView) item.findViewById(R.id.org_ranking);
        LinearLayout orgInfo = (LinearLayout) item.findViewById(R.id.org_info);
        ImageView ivHei = (ImageView) item.findViewById(R.id.ivHei);
        ImageView iv_org_ranking = (ImageView) item.findViewById(R.id.iv_org_ranking);
        // The argument order fixes the indices cast in onUpdateView, from the photo at 0 to the
        // rank image at 7; reordering here without changing those casts binds the wrong views or
        // throws ClassCastException.
        ViewHolder holder = new ViewHolder(itemOrgPhoto, orgName, orgView, orgAttentionNum, orgRanking, orgInfo, ivHei, iv_org_ranking);
        item.setTag(holder);
        // Binding right away means a freshly created row is already filled, so the caller need not
        // call onUpdateView separately.
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, final int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View params[] = holder.getParams();
        // Built once per bind and given to every badge image added below, so each badge is 20 dp
        // square, converted to pixels by the device density.
        CenterLayout.LayoutParams layoutParams = new CenterLayout.LayoutParams(DpUtils.dip2px(context, 20), DpUtils.dip2px(context, 20), 0, 0);
        SimpleDraweeView itemOrgPhoto = (SimpleDraweeView) params[0];
        TextView orgName = (TextView) params[1];
        TextView orgView = (TextView) params[2];
        TextView orgAttentionNum = (TextView) params[3];
        TextView orgRanking = (TextView) params[4];
        LinearLayout orgInfo = (LinearLayout) params[5];
        ImageView ivHei = (ImageView) params[6];
        ImageView iv_org_ranking = (ImageView) params[7];
        final OrgItem orgItem = (OrgItem) data;
        FrescoUtil.showImg(itemOrgPhoto, orgItem.getLogo());
        if (orgItem.getName() != null) {
            orgName.setText(orgItem.getName());
        }
        // A non-zero count is formatted by UiUtil.numdispose and gets the suffix; zero skips the
        // formatter and shows a literal 0 with the same suffix.
        if (orgItem.getFollowCount() != 0) {
            orgAttentionNum.setText(UiUtil.numdispose(orgItem.getFollowCount()) + "关注");
        } else {
            orgAttentionNum.setText("0关注");
        }
        if (orgItem.getView_count() != 0) {
            orgView.setText(UiUtil.numdispose(orgItem.getView_count()) + "查看");
        } else {
            orgView.setText("0查看");
        }

        List<OrgItem.OrgInfo> list = orgItem.getAuthenticationInfo();
        // Clearing first matters because rows are reused: without it, badges from an earlier item
        // would stay and new ones would be appended after them.
        orgInfo.removeAllViews();
        boolean isShowHeiIcon = false;
        if (list != null && !list.isEmpty()) {// 此机构有认证信息
            int size = list.size();
            for (int i = 0; i < size; i++) {
                OrgItem.OrgInfo info = list.get(i);
                // A badge is shown only when the organisation's light authentication is 1, the
                // entry has a picture URL and its default display flag is 1; entries failing any
                // test are skipped.
                if (orgItem.getLight_authentication() == 1 && !TextUtils.isEmpty(info.getTag_pic_url()) && info.getDefault_display() == 1) {// 此时要展示
                    // Entries with this flag add nothing to the badge strip; they only turn on the
                    // separate ivHei image after the loop.
                    if (info.isQuavolia_add_v()) {//黑v
                        isShowHeiIcon = true;
                    } else {
                        SimpleDraweeView img = new SimpleDraweeView(context);
                        img.setLayoutParams(layoutParams);
                        // The padding is in raw pixels, not dp, so the image inside the 20 dp box
                        // loses 8 px on each axis.
                        img.setPadding(4, 4, 4, 4);
                        FrescoUtil.showImg(img, info.getTag_pic_url());
                        orgInfo.addView(img);
                    }
                }
            }
        }

        // Visibility is set in both directions, so a reused row whose earlier item had the flag
        // does not keep the icon.
        if (isShowHeiIcon) {
            ivHei.setVisibility(View.VISIBLE);
        } else {
            ivHei.setVisibility(View.GONE);
        }

        if (isShowSort) {
            // Positions 0 to 2 get a medal drawable and hide the text label; for example, position
            // 1 shows the second-place image.
            if (orgItem.getPosition() == 0) {
                iv_org_ranking.setBackgroundResource(R.drawable.ic_org_first);
                orgRanking.setVisibility(View.GONE);
                iv_org_ranking.setVisibility(View.VISIBLE);
            }
            if (orgItem.getPosition() == 1) {
                iv_org_ranking.setBackgroundResource(R.drawable.ic_org_second);
                orgRanking.setVisibility(View.GONE);
                iv_org_ranking.setVisibility(View.VISIBLE);
            }
            if (orgItem.getPosition() == 2) {
                iv_org_ranking.setBackgroundResource(R.drawable.ic_org_thirdly);
                orgRanking.setVisibility(View.GONE);
                iv_org_ranking.setVisibility(View.VISIBLE);
            }
            // From position 3 upward the label shows the one-based rank, so position 3 becomes
            // "4.". The int addition happens before the string concatenation because + evaluates
            // left to right. Negative positions match no branch and change no visibility.
            if (orgItem.getPosition() > 2) {
                orgRanking.setText(orgItem.getPosition() + 1 + ".");
                iv_org_ranking.setVisibility(View.GONE);
                orgRanking.setVisibility(View.VISIBLE);
            }
        } else {
            orgRanking.setVisibility(View.GONE);
            iv_org_ranking.setVisibility(View.GONE);
        }
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrgDetailActivity.class);
                // The detail screen receives the organisation id and its enrolment count as extras
                // under the keys orgId and apply_num.
                intent.putExtra("orgId", orgItem.getId());
                intent.putExtra("apply_num", orgItem.getEnrollCount());
                // The transition call after starting the intent casts the context, so the context
                // must be an Activity.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }
}
