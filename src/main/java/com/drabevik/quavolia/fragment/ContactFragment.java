/*
 * Shows four contact entries (fans, following, teachers and groups), and each one opens
 * GenericActivity with an Action, a title and a default-style flag. The Action names the target
 * fragment by its simple class name. The counts beside the entries are fetched again on every
 * onResume through UserApi and written in parentheses when the request succeeds. Until then the
 * labels keep whatever text they already had.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.ContactStatisticsWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.manager.entity.Action;

public class ContactFragment extends BaseFragment {

    /**
     * Count labels that getContactStatistics fills; they are bound in onCreateView, which runs
     * before onResume triggers the request.
     */
    private TextView tv_contact_fans;
    private TextView tv_contact_group;
    private TextView tv_contact_like;
    private TextView tv_contact_teacher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contactView = inflater.inflate(R.layout.activity_contact, null);
        View ll_contact_fans = contactView.findViewById(R.id.ll_contact_fans);
        View ll_contact_like = contactView.findViewById(R.id.ll_contact_like);
        View ll_contact_teacher = contactView.findViewById(R.id.ll_contact_teacher);
        View ll_contact_group = contactView.findViewById(R.id.ll_contact_group);
        tv_contact_fans = (TextView) contactView.findViewById(R.id.tv_contact_fans);
        tv_contact_group = (TextView) contactView.findViewById(R.id.tv_contact_group);
        tv_contact_like = (TextView) contactView.findViewById(R.id.tv_contact_like);
        tv_contact_teacher = (TextView) contactView.findViewById(R.id.tv_contact_teacher);

        // The fans, following and teacher rows all open MyAttentionListFragment and differ only in
        // their _type value and title; the group row opens GroupListFragment instead.
        ll_contact_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Action's type is the simple class name of the fragment to show, and it is
                // passed to GenericActivity as an extra together with the title and the default
                // style flag.
                Action action = new Action();
                action.type = MyAttentionListFragment.class.getSimpleName();
                action.put("_type", MyAttentionListFragment.TYPE_MY_FANS);

                Intent intent = new Intent(getActivity(), GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME", "我的粉丝");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                startActivity(intent);
            }
        });
        ll_contact_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.type = MyAttentionListFragment.class.getSimpleName();
                action.put("_type", MyAttentionListFragment.TYPE_MY_FOLLOWING);

                Intent intent = new Intent(getActivity(), GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME", "我的关注");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                startActivity(intent);
            }
        });
        ll_contact_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.type = MyAttentionListFragment.class.getSimpleName();
                action.put("_type", MyAttentionListFragment.TYPE_TEACHER);

                Intent intent = new Intent(getActivity(), GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME", "名师列表");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                startActivity(intent);
            }
        });
        ll_contact_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.type = GroupListFragment.class.getSimpleName();
                // This row uses the key "type" with the value "user", unlike the "_type" key used
                // by the other three rows.
                action.put("type", "user");

                Intent intent = new Intent(getActivity(), GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME", "群组");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                startActivity(intent);
            }
        });
        return contactView;
    }

    /**
     * Requests the address book statistics. On success with non-null data, each label shows its
     * count in parentheses, so a fans count of 12 becomes "(12)". A success with null data, or a
     * failure through onFaile, leaves the labels unchanged.
     */
    private void getContactStatistics(){
        UserApi.getAddressBookStatistics(new ApiListener<ContactStatisticsWrapper>() {
            @Override
            public void onSuccess(ContactStatisticsWrapper statisticsWrapper) {
                ContactStatisticsWrapper.ContactStatistics statistic = statisticsWrapper.getData();
                if(null != statistic){
                    tv_contact_fans.setText("("+statistic.getFans_count()+")");
                    tv_contact_like.setText("("+statistic.getFollow_count()+")");
                    tv_contact_teacher.setText("("+statistic.getTeacher_count()+")");
                    tv_contact_group.setText("("+statistic.getGroup_count()+")");
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        getContactStatistics();
    }
}
