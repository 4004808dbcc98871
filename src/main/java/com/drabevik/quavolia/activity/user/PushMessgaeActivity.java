/*
 * Shows the system notifications stored for the current uid in a ListView, with an empty-state
 * view whenever there are none. The messages are read once, synchronously, in onCreate, and both
 * the navigation button and the back key finish the screen with a slide animation.
 */
package com.drabevik.quavolia.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolia.db.PushMessages;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.PushMessagesApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.PushMessagesAdapter;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class PushMessgaeActivity extends Activity {
    /**
     * This initial list is replaced by the query result in onCreate.
     */
    private List<PushMessages> list = new ArrayList<>();
    private NavigationBar mbar;
    private ListView hi_layout;

    private PushMessagesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmsg);
        mbar=(NavigationBar)findViewById(R.id.mbar);
        hi_layout=(ListView)findViewById(R.id.hi_layout);

        View no_content=findViewById(R.id.no_content);
        ImageView ivNoContent=(ImageView)findViewById(R.id.ivNoContent);
        TextView no_content_refresh=(TextView)findViewById(R.id.no_content_refresh);
        // Sets the empty-state icon and text before deciding whether that view is shown.
        ivNoContent.setImageResource(R.drawable.ic_comments);
        no_content_refresh.setText("暂无系统消息");


        initWindows();

        // Read on the main thread when the screen is created; the list is not refreshed while the
        // screen stays open.
        list= PushMessagesApi.getPushMessages(UserApi.getUid());
        // A null or empty result shows the empty-state view; otherwise it is hidden.
        if(list==null || list.isEmpty()){
            no_content.setVisibility(View.VISIBLE);
        }else{
            no_content.setVisibility(View.GONE);
        }

        adapter=new PushMessagesAdapter(this,list);
        hi_layout.setAdapter(adapter);

    }

    private void initWindows() {
        mbar.setTitle("系统通知");
        mbar.setLeftBack();
        mbar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int Left_OR_RIGHT) {
                PushMessgaeActivity.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same slide animation as the navigation button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
