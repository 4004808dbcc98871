/*
 * Debug screen that shows whether the stored host environment preference is 0 (test) or any other
 * value (production), and switches it when tapped. A tap clears every preference and notification
 * and writes the opposite value. It then clears cached data, posts two tagged EventBus events to
 * close other screens, starts FirstActivity and finishes the current activity.
 */
package com.drabevik.quavolia.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.menu.FirstActivity;
import com.drabevik.quavolia.manager.DataBaseManager;
import com.drabevik.quavolia.utils.JPushUtil;

import org.simple.eventbus.EventBus;

public class HostEnvironmentFragment extends BaseFragment {
    public static final String CURRENT_HOST_ENVIRONMENT = "CurrentHostEnvironment";
    public static final String FINISH_MAIN_ACTIVITY = "finishMainActivity";
    public static final String FINISH_MY_FRAGMENT = "finishMyFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_host_environment, null);
        TextView tvCur = (TextView) view.findViewById(R.id.tvCur);
        TextView tvZS = (TextView) view.findViewById(R.id.tvZS);
        // Read once when the view is built; the click handler flips this captured value.
        final int curEnvironment = PrefUtil.getInt(CURRENT_HOST_ENVIRONMENT);
        if (curEnvironment ==0){
            tvCur.setText("当前环境: 测试");
            tvZS.setText("是否切换到正式环境");
        }else {
            tvCur.setText("当前环境: 正式");
            tvZS.setText("是否切换到测试环境");
        }

        tvZS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must run before the new value is written, because requestLogOut clears the
                // whole preference store and would erase it.
                requestLogOut();
                if (curEnvironment ==0){
                    PrefUtil.setInt(CURRENT_HOST_ENVIRONMENT,1);
                }else {
                    PrefUtil.setInt(CURRENT_HOST_ENVIRONMENT,0);
                }
                DataBaseManager.clearCacheData();
                // Empty-string events; only their tags identify which subscribers should react.
                EventBus.getDefault().post("",FINISH_MY_FRAGMENT);
                EventBus.getDefault().post("",FINISH_MAIN_ACTIVITY);
                Intent intent = new Intent(getActivity(), FirstActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        return view;
    }

    /**
     * Clears every key in the default preferences, then clears push notifications and cancels all
     * of this app's system notifications.
     */
    private void requestLogOut() {
        PrefUtil.getPref().edit().clear().commit();
        JPushUtil.ClearNotifications();
        NotificationManager mgr = (NotificationManager) QuavoliaApplication.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancelAll();
    }
}
