/*
 * Lists the current client's conversations in a RecyclerView and keeps that list up to date. The
 * adapter is built once over conversList, and every reload replaces the list's contents in place
 * and then notifies the adapter, so the adapter and the list must stay the same object. Reloads
 * run on each onResume and whenever an EventBus event tagged "unReadCountChange" arrives; the
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package com.drabevik.quavolia.activity.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.quavolia.db.Convers;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.ConversApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.MyChatAdapter;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyChatActivity extends Activity {

    private NavigationBar nav_bar;
    private RecyclerView fragment_conversation_srl_view;
    private MyChatAdapter adapter;
    /**
     * Shared with the adapter, so it is only ever cleared and refilled, never replaced.
     */
    private List<Convers> conversList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mychat);

        nav_bar=(NavigationBar)findViewById(R.id.nav_bar);
        fragment_conversation_srl_view=(RecyclerView)findViewById(R.id.fragment_conversation_srl_view);
        // Creates the adapter before any load can finish, because onPostExecute calls
        // notifyDataSetChanged on it.
        initWindows();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("sns", "mychat onresume");
        loadSystemMsgs();
        // Runs right after the load is started, not after it finishes.
        ConversApi.clearGroupConvers(); // 清除群信息
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    private void loadSystemMsgs() {
        new AsyncTask<Void, Void, List<Convers>>() {
            @Override
            protected List<Convers> doInBackground(Void... params) {
                // The query runs off the main thread; its result reaches onPostExecute on the main
                // thread.
                return ConversApi.getAllByClientId(UserApi.getClientId());
            }

            @Override
            protected void onPostExecute(List<Convers> list) {
                // A null result leaves the previously shown conversations in place.
                if (list != null) {
                    conversList.clear();
                    conversList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
    private void initWindows() {
        nav_bar.setLeftBack();
        nav_bar.setTitle("聊天");
        nav_bar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                if(button==1){
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        fragment_conversation_srl_view.setLayoutManager(mLayoutManager);
        adapter=new MyChatAdapter(this,conversList);
        fragment_conversation_srl_view.setAdapter(adapter);
    }
    /**
     * Called for every post carrying this tag; the String payload is not used.
     */
    @Subscriber(tag = "unReadCountChange")
    public void unReadCountChange(String msg) {
        loadSystemMsgs(); //刷新信息列表
    }


}
