/*
 * Shows the settings for one conversation and lets the user mute it or leave the group. The
 * conversation is named by the "conversId" intent extra and looked up for the current client id.
 * onCreate loads the Convers record first and closes the screen if none is found; only then do
 * initWindows and initListener run, since both dereference convers. The mute checkbox writes its
 * state straight back through ConversApi.update. Leaving removes the group membership, the local
 * conversation and its messages, then posts a "quitGroup" event before closing.
 */
package com.drabevik.quavolia.activity.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavolia.db.Convers;
import com.quavolia.model.api.LeanUserApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.ConversApi;
import com.quavolia.model.api.sns.MsgApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.widgets.NavigationBar;

import org.simple.eventbus.EventBus;

public class ChatSettingActivity extends BaseActivity2 {

    private NavigationBar mbar;
    private TextView tv_log_out;
    private CheckBox cb_chat_setting;
    /**
     * Loaded once in onCreate; it is non-null whenever initWindows or the listeners run, because
     * onCreate finishes early otherwise.
     */
    private Convers convers;
    private String conversId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);

        mbar = (NavigationBar) findViewById(R.id.mbar);
        tv_log_out = (TextView) findViewById(R.id.tv_log_out);
        cb_chat_setting = (CheckBox) findViewById(R.id.cb_chat_setting);

        conversId = getIntent().getStringExtra("conversId");

        convers = ConversApi.get(UserApi.getClientId(), conversId);

        // A missing conversation ends the activity before any view is wired, so neither handler
        // can see a null convers.
        if (convers == null) {
            finish();
        } else {
            initWindows();
            initListener();
        }
    }

    private void initListener() {
        tv_log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving runs the remote member removal first, then the local conversation and
                // message deletes, then the broadcast; subscribers to the "quitGroup" tag receive
                // an empty string as payload.
                LeanUserApi.deleteGroupMember(convers.getGroupId(), UserApi.getClientId());
                ConversApi.delete(convers);
                MsgApi.delete(UserApi.getClientId(), convers.getConversationId());
                EventBus.getDefault().post("", "quitGroup");
                finish();
            }
        });

        // Registered after initWindows has set the initial check state, so that setChecked call
        // does not trigger a write; from then on each toggle persists isSilent immediately.
        cb_chat_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                convers.setIsSilent(isChecked);
                ConversApi.update(convers);
            }
        });
    }

    private void initWindows() {
        mbar.setLeftBack();
        mbar.setTitle("聊天设置");
        mbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_right_out);
            }
        });

        // isSilent is a nullable Boolean; null counts as not silent, and testing for null first
        // avoids unboxing a null value.
        if (convers.getIsSilent() != null && convers.getIsSilent()) {
            cb_chat_setting.setChecked(true);
        } else {
            cb_chat_setting.setChecked(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back plays the same slide transition as the navigation bar, and the key event is still
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
