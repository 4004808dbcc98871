/*
 * Lists the members of the group whose id comes in the launching intent, shown in a vertical
 * RecyclerView. initWindows creates the adapter over the shared list field. The group-detail
 * request then refills that same list in place and notifies the adapter. When the logged-in user
 * is an admin of the group, the adapter is switched to admin mode.
 */
package com.drabevik.quavolia.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LeanUserApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.GroupDetail;
import com.quavolia.model.entity.GroupMemberInfo;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.adapter.GroupMemberAdapter;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员
 */
public class GroupMemberActivity extends BaseActivity2 {
    private NavigationBar mbar;
    private RecyclerView srl_view;
    private int groupId;
    private GroupMemberAdapter adapter;
    /**
     * Shared with the adapter, so it is only cleared and refilled, never replaced.
     */
    private List<GroupMemberInfo> list=new ArrayList<GroupMemberInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        mbar=(NavigationBar) findViewById(R.id.mbar);
        srl_view=(RecyclerView) findViewById(R.id.srl_view);
        // A missing extra yields group id 0.
        groupId=getIntent().getIntExtra("groupId",0);
        // Must run before loadMembers, because the request callback uses the adapter created
        // there.
        initWindows();
        initListener();
        loadMembers(groupId);
    }

    private void initListener() {
    }

    private void loadMembers(int groupId) {
        LeanUserApi.getGroupDetail(groupId, new ApiListener<GroupDetail>() {

            @Override
            public void onSuccess(GroupDetail groupDetail) {
                if(groupDetail!=null){
                    // A null member list leaves the current rows unchanged.
                    if(groupDetail.getData().getGroup_member_info()!=null){
                        list.clear();
                        list.addAll(groupDetail.getData().getGroup_member_info());
                        if(AccountApi.isLogin()){
                            for (GroupMemberInfo info  : groupDetail.getData().getGroup_member_info()) {
                                // Admin mode is set only when an admin entry's client id matches
                                // the current user's; it is never reset to false within this
                                // callback.
                                if(info.getIs_admin()==1 && info.getClient_id().equals(UserApi.getClientId())){
                                    adapter.setIsAdmin(true);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    private void initWindows() {
        mbar.setLeftBack();
        mbar.setTitle("群成员");
        mbar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // Only navigation button 1 is handled, as back.
                if (button == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        srl_view.setLayoutManager(layoutManager);
        adapter=new GroupMemberAdapter(this , list,groupId);
        srl_view.setAdapter(adapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
