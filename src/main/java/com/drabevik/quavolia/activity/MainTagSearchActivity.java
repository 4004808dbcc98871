/*
 * Activity for a category-specific search screen. It reads a category tag from the launching
 * intent and shows a matching search hint. On the keyboard's search action it wraps the tag and
 * the typed query in an Action and swaps a new MainTagSearchFragment into the content container.
 * The back and cancel buttons both hide the soft keyboard and close the screen, and cancel also
 * notifies EventBus subscribers first.
 */
package com.drabevik.quavolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.MainTagSearchFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.UiUtil;

import org.simple.eventbus.EventBus;

public class MainTagSearchActivity extends BaseActivity2{
    private EditText org_edit;
    private TextView tv_cancel;
    /**
     * Taken from the "tag" intent extra and reused for every search; if the extra is absent it
     * stays null and is put into the Action as null.
     */
    private String tag;
    private ImageButton ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tag_search);
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        org_edit = (EditText) findViewById(R.id.org_edit);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ivBack = (ImageButton) findViewById(R.id.ivBack);

        // The literal comes first in each equals call, so a null or unknown tag falls through
        // every branch without throwing and leaves the hint from the layout.
        if ("University".equals(tag)){
            org_edit.setHint("搜索大学");
        }else if ("Course".equals(tag)){
            org_edit.setHint("搜索课程");
        }else if ("Competition".equals(tag)){
            org_edit.setHint("搜索活动");
        }else if ("Org".equals(tag)){
            org_edit.setHint("搜索机构");
        }else if ("Encyclopedia".equals(tag)){
            org_edit.setHint("搜索百科");
        }else if ("Job".equals(tag)){
            org_edit.setHint("搜索职位");
        }else if ("Company".equals(tag)){
            org_edit.setHint("搜索公司");
        }else if ("Article".equals(tag)){
            org_edit.setHint("搜索文章");
        }else if ("Video".equals(tag)){
            org_edit.setHint("搜索视频");
        }
        // Back closes the screen without posting any event; the keyboard is hidden first using the
        // edit field's window token.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //强制隐藏输入法键盘
                InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(org_edit.getWindowToken(), 0);
                MainTagSearchActivity.this.finish();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel differs from back only in this post: subscribers registered for the
                // "loadFinish" tag receive the string "true" before this activity finishes.
                EventBus.getDefault().post("true", "loadFinish");
                //强制隐藏输入法键盘
                InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(org_edit.getWindowToken(), 0);
                MainTagSearchActivity.this.finish();
            }
        });
        org_edit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                // Only the IME search action is handled and consumed by returning true; any other
                // action returns false so the default editor behaviour still runs.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    hideBoard(v);
                    String content = org_edit.getText().toString();
                    // Empty input shows a toast and leaves whatever result fragment is already
                    // shown.
                    if (!TextUtils.isEmpty(content)){
                        Action action = new Action();
                        action.put("tag",tag);
                        action.put("name",content);
                        FragmentManager manager = getSupportFragmentManager();
                        // A fresh fragment is built for every search, and replace drops the
                        // previous one from R.id.content. The transaction is not added to the back
                        // stack, so pressing back closes the activity rather than stepping through
                        // earlier searches.
                        MainTagSearchFragment fragment = new MainTagSearchFragment();
                        fragment.setSerializable(action);
                        // The fragment is put under the tag "MainTagSearchFragment" and receives
                        // the tag and query through the Action.
                        manager.beginTransaction().replace(R.id.content,fragment,"MainTagSearchFragment").commit();
                    }else {
                        UiUtil.ToastShort(MainTagSearchActivity.this,"请输入搜索内容");
                    }
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Hides the keyboard through the given view's context and application window token, and skips
     * the call when the input method manager reports it is not active.
     */
    public void hideBoard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
        }
    }
}
