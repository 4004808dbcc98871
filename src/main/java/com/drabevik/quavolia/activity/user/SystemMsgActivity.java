/*
 * Shows the current client's system messages in a RecyclerView. onCreate loads the stored messages
 * in an AsyncTask and then registers for EventBus events, which onDestroy undoes. Each "newSysMsg"
 * event inserts the message at the top and resets the unread count of the system conversation to
 * 0, because the user is looking at it.
 */
package com.drabevik.quavolia.activity.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quavolia.db.Convers;
import com.quavolia.db.SystemMsg;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.ConversApi;
import com.quavolia.model.api.sns.SystemMsgApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.SysMsgAdapter;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SystemMsgActivity extends Activity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SysMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_msg);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SysMsgAdapter(this);
        recyclerView.setAdapter(adapter);

        initWindow();
        // The stored messages load asynchronously, so an event that arrives first can be inserted
        // before the stored list is added.
        loadSystemMsgs();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    private void loadSystemMsgs() {
        new AsyncTask<Void, Void, List<SystemMsg>>() {
            @Override
            protected List<SystemMsg> doInBackground(Void... params) {
                return SystemMsgApi.getAllByClientId(UserApi.getClientId());
            }

            @Override
            protected void onPostExecute(List<SystemMsg> systemMsgs) {
                 // A null or empty result leaves the adapter untouched.
                 if(systemMsgs!=null&&systemMsgs.size()>0){
                     adapter.addMessageList(systemMsgs);
                     adapter.notifyDataSetChanged();
                 }
            }
        }.execute();
    }

    private void initWindow(){
        NavigationBar nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setLeftBack();
        nav_bar.setTitle("群消息");
        nav_bar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // Button 1 is the back button; the slide animation runs as the screen closes.
                if(button==1){
                    finish();
                    SystemMsgActivity.this.overridePendingTransition(
                            R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });

    }

    @Subscriber(tag = "newSysMsg")
    public void unReadCountChange(SystemMsg systemMsg){
        adapter.addMessage(systemMsg);
        adapter.notifyItemInserted(0);
        // The message is shown here already, so the stored unread count for the client's system
        // conversation is cleared.
        Convers convers = ConversApi.getSysConvers(UserApi.getClientId());
        convers.setUnReadCount(0);
        ConversApi.update(convers);
    }
}
