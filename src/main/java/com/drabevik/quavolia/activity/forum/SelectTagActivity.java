/*
 * Lets the user pick a question category from a single-choice list loaded through
 * ForumApi.loadForumTypes. The caller may pass ARG_CURRENT_POSITION, and that row is checked once
 * the list arrives. Tapping a row returns its position, name and id with RESULT_OK and closes the
 * screen. Leaving by the back key or the navigation button sets no result, so the caller receives
 * RESULT_CANCELED.
 */
package com.drabevik.quavolia.activity.forum;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.quavolia.model.api.ForumApi;
import com.drabevik.quavolia.network.entity.ForumTypeItem;
import com.drabevik.quavolia.network.entity.ForumTypeWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问时选择问题的分类。结果（RESULT_OK）：ARG_CURRENT_POSITION 分类的位置，
 * ARG_CURRENT_SUB_POSITION 子分类位置（分类没有子分类，为0），ARG_TAG_NAME 分类名，
 * ARG_SUB_TAG_ID 分类id（作为发帖的forum_id）
 */
public class SelectTagActivity extends BaseActivity {

    private NavigationBar mNavBar;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Kept in the same order as the adapter's titles, so a list position indexes straight into it.
     */
    private List<ForumTypeItem> mTypes = new ArrayList<ForumTypeItem>();
    private int mCurrentPosition;

    @Override
    public void getIntents() {
        // The value is -1 when the caller passed nothing, and then no row is checked.
        mCurrentPosition = getIntent().getIntExtra("ARG_CURRENT_POSITION", -1);
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_select_tag);
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mListView = (ListView) findViewById(R.id.lv_tag);
    }

    @Override
    public void initWindow() {
        mNavBar.setTitle("选择分类");
        mNavBar.setLeftBack();
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // Only button 1 closes the screen; other button values are ignored.
                if (button == 1) {
                    close();
                }
            }
        });
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                new ArrayList<String>());
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ForumTypeItem item = mTypes.get(position);
                Intent data = new Intent();
                data.putExtra("ARG_CURRENT_POSITION", position);
                data.putExtra("ARG_CURRENT_SUB_POSITION", 0);
                data.putExtra("ARG_TAG_NAME", item.getTitle());
                // The numeric id goes back as a String, so 12 becomes "12".
                data.putExtra("ARG_SUB_TAG_ID", String.valueOf(item.getId()));
                setResult(RESULT_OK, data);
                close();
            }
        });
        ForumApi.loadForumTypes(new ApiListener<ForumTypeWrapper>() {
            @Override
            public void onSuccess(ForumTypeWrapper forumTypeWrapper) {
                // A null wrapper or type list leaves the list as it was.
                if (forumTypeWrapper == null || forumTypeWrapper.getTypes() == null) {
                    return;
                }
                mTypes = forumTypeWrapper.getTypes();
                // Clearing first makes a second answer replace the rows instead of appending to
                // them.
                mAdapter.clear();
                for (ForumTypeItem item : mTypes) {
                    mAdapter.add(item.getTitle());
                }
                mAdapter.notifyDataSetChanged();
                // The range check skips a stale position, such as 5 when only 3 categories came
                // back.
                if (mCurrentPosition >= 0 && mCurrentPosition < mTypes.size()) {
                    mListView.setItemChecked(mCurrentPosition, true);
                }
            }

            @Override
            public void onFaile() {
            }
        });
    }

    private void close() {
        finish();
        // overridePendingTransition right after finish makes the slide animation apply to this
        // exit.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed so it closes the screen the same way, with the animation
            // and without a result.
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
