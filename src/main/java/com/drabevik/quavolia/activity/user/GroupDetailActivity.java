/*
 * Shows one group's details, which it loads by the id passed in the launching intent, and lets the
 * user open the member list or chat with the group. loadGroupDetail requests the data on start and
 * on each pull-to-refresh. Its success callback hands the result to getGroupDetail, which fills
 * the views and stores the detail in a field. The send-message button reads that stored detail
 * when clicked, to decide whether to open the conversation or send a join request. The button
 * stays hidden until the first successful load makes it visible.
 */
package com.drabevik.quavolia.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LeanUserApi;
import com.quavolia.model.entity.DoJoinGroup;
import com.quavolia.model.entity.GroupDetail;
import com.quavolia.model.entity.GroupMemberInfo;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.sns.utils.SnsActivitty;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.utils.DpUtils;
import com.drabevik.quavolia.widgets.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 圈子详情页
 */
public class GroupDetailActivity extends BaseActivity2 {

    private LinearLayout ll_group_member;
    private ImageView iv_group_back;
    private ImageView iv_group_header;
    private FlowLayout flow_heads;
    private List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
    private TextView tv_group_num;
    private TextView tv_group_name;
    private TextView tv_group_phone;
    private TextView tv_group_master;
    private TextView tv_group_grade;
    private TextView tv_group_time;
    private TextView tv_group_info;
    private SimpleDraweeView civ_group_photo;
    private SimpleDraweeView civ_group_master;
    private GroupDetail groupDetail;
    private int groupId;
    private SwipeRefreshLayout srlyt_content;
    private TextView tv_sendMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupdetail);
        // Falls back to group id 1 when the launching intent carries no "groupId" extra.
        groupId = getIntent().getIntExtra("groupId", 1);
        flow_heads = (FlowLayout) findViewById(R.id.flow_heads);
        srlyt_content = (SwipeRefreshLayout) findViewById(R.id.srlyt_content);
        iv_group_back = (ImageView) findViewById(R.id.iv_group_back);
        iv_group_header = (ImageView) findViewById(R.id.iv_group_header);
        civ_group_photo = (SimpleDraweeView) findViewById(R.id.civ_group_photo);
        civ_group_master = (SimpleDraweeView) findViewById(R.id.civ_group_master);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_group_phone = (TextView) findViewById(R.id.tv_group_phone);
        tv_sendMsg = (TextView) findViewById(R.id.tv_sendMsg);
        tv_group_num = (TextView) findViewById(R.id.tv_group_num);
        tv_group_grade = (TextView) findViewById(R.id.tv_group_grade);
        tv_group_master = (TextView) findViewById(R.id.tv_group_master);
        tv_group_time = (TextView) findViewById(R.id.tv_group_time);
        tv_group_info = (TextView) findViewById(R.id.tv_group_info);
        ll_group_member = (LinearLayout) findViewById(R.id.ll_group_member);
        // Shows the spinner before the first request so the initial load looks like a
        // pull-to-refresh; both callbacks of loadGroupDetail turn it off.
        srlyt_content.setRefreshing(true);
        loadGroupDetail();
        initListener();
    }

    private void initListener() {
        iv_group_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        // A pull-to-refresh repeats the full request, and a success redraws every view from the
        // new result.
        srlyt_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGroupDetail();
            }
        });
        ll_group_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the same group id so the member screen loads the same group.
                Intent intent = new Intent(GroupDetailActivity.this, GroupMemberActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        tv_sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on click unless the account check passes.
                if (AccountApi.isLogin(true)) {
                    //通过判断is_exist_in_group判断当前用户是否是群内成员如果是显示发送消息
                    if (groupDetail.is_exist_in_group()) {
                        tv_sendMsg.setBackgroundColor(Color.parseColor("#303030"));
                        tv_sendMsg.setText("发送消息");
                        // Without a conversation id the click only restyles the button and no chat
                        // screen opens.
                        if(!TextUtils.isEmpty(groupDetail.getData().getGroup_info().getConversation_id())){
                            Intent intent = new Intent(GroupDetailActivity.this, SnsActivitty.class);
                            intent.putExtra("conversId", groupDetail.getData().getGroup_info().getConversation_id());
                            intent.putExtra("gId" , groupDetail.getData().getGroup_info().getId());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    } else {//如果用户不是群内成员，则申请加群
                        // Only a successful reply gives feedback, a toast with the server's
                        // message; a failed request is ignored.
                        LeanUserApi.doJoinGroup(groupId, new ApiListener<DoJoinGroup>() {
                            @Override
                            public void onSuccess(DoJoinGroup entityWrapper) {
                                tv_sendMsg.setBackgroundColor(Color.parseColor("#303030"));
                                tv_sendMsg.setText("申请加群");
                                Toast.makeText(GroupDetailActivity.this, entityWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFaile() {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Public and callable again at any time; each call issues a new request, and only a success
     * replaces the shown data.
     */
    public void loadGroupDetail(){
        LeanUserApi.getGroupDetail(groupId, new ApiListener<GroupDetail>() {
            @Override
            public void onSuccess(GroupDetail groupDetail) {
                // The spinner is turned off once a callback has run.
                srlyt_content.setRefreshing(false);
                getGroupDetail(groupDetail);
            }
            @Override
            public void onFaile() {
                srlyt_content.setRefreshing(false);
                Toast.makeText(GroupDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the stored detail that the send-message click handler reads, then redraws from it.
     */
    private void getGroupDetail(GroupDetail groupDetail){
        this.groupDetail = groupDetail;
        // Clears the old avatars first so repeated refreshes do not stack another row of heads.
        flow_heads.removeAllViews();
        if (AccountApi.isLogin()) {
            if (groupDetail.is_exist_in_group()) {
                tv_sendMsg.setBackgroundColor(Color.parseColor("#303030"));
                tv_sendMsg.setText("发送消息");
            } else {
                tv_sendMsg.setText("申请加入");
                tv_sendMsg.setBackgroundColor(Color.parseColor("#303030"));
            }
        }
        // The member count and both loops use this new list; with an empty list the count, heads
        // and master fields keep their previous text.
        list = groupDetail.getData().getGroup_member_info();
        if (list.size() > 0) {
            tv_group_num.setText(list.size() + "人");
            // Each head takes a 56dp slot, a 44dp image plus a 12dp right margin. Example: a
            // 330dp-wide row gives 330/56 = 5 heads in integer division. The result is capped at 6
            // and then at the member count, so 3 members give 3 heads. Before the row has been
            // measured its width is 0, so no heads are added.
            int size=flow_heads.getMeasuredWidth()/DpUtils.dip2px(this, 56);
            int dis=DpUtils.dip2px(this, 12);
            if(size>6){
                size=6;
            }
            size=Math.min(size, list.size());
            int width=DpUtils.dip2px(this, 44);
            for (int i = 0; i < size; i++) {
                GroupMemberInfo info = list.get(i);
                ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.view_forum_detail_head, flow_heads, false);
                if (!TextUtils.isEmpty(info.getAvatar())) {
                    imageView.setImageURI(Uri.parse(info.getAvatar()));
                }
                ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(width, width);
                params.setMargins(0,0,dis,0);
                flow_heads.addView(imageView, params);
            }
            // Scans every member, not just the shown heads; each admin found overwrites the master
            // name and avatar, so with several admins the last one in the list wins.
            for (int i = 0; i < list.size(); i++) {
                GroupMemberInfo info = list.get(i);
                if (info.getIs_admin()==1) {
                    // An empty nickname leaves the previous master name on screen, but the avatar
                    // is still updated.
                    if (!TextUtils.isEmpty(info.getNickname())) {
                        tv_group_master.setText(info.getNickname());
                    }
                    FrescoUtil.showImg(civ_group_master,info.getAvatar());
                }

            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // create_time is in seconds and Date expects milliseconds; the 1000L makes this long
        // arithmetic, so a value such as 1,500,000,000 becomes 1,500,000,000,000 instead of
        // overflowing int.
        String time = sdf.format(new Date(groupDetail.getData().getGroup_info().getCreate_time() * 1000L));
        tv_group_time.setText(time);
        // The level number is shown with the "人群" suffix, so level 500 reads "500人群".
        tv_group_grade.setText(groupDetail.getData().getGroup_info().getLevel() + "人群");
        if (!TextUtils.isEmpty(groupDetail.getData().getGroup_info().getDescription())) {
            tv_group_info.setText(groupDetail.getData().getGroup_info().getDescription());
        }
        if (!TextUtils.isEmpty(groupDetail.getData().getGroup_info().getGroup_name())) {
            tv_group_name.setText(groupDetail.getData().getGroup_info().getGroup_name());
        }
        // The same avatar URL feeds two views: here it is decoded to a bitmap for the header
        // background, and below it is shown in the round photo view. The line below runs even when
        // the URL is empty.
        if (!TextUtils.isEmpty(groupDetail.getData().getGroup_info().getGroup_avatar())) {
            loadImage(groupDetail.getData().getGroup_info().getGroup_avatar());
        }

        FrescoUtil.showImg(civ_group_photo,groupDetail.getData().getGroup_info().getGroup_avatar());
        // Revealed only after a successful load, so the click handler finds a stored detail.
        tv_sendMsg.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The bitmap arrives in a callback and is placed on the header image.
     */
    private void loadImage(String url ){
        com.drabevik.quavolia.utils.FrescoUtil.loadImage(url, this, new com.drabevik.quavolia.utils.FrescoUtil.OnLoadImageListenter() {
            @Override
            public void loadImage(Bitmap bitmap) {
                iv_group_header.setImageBitmap(bitmap);
            }
        });
    }
}
