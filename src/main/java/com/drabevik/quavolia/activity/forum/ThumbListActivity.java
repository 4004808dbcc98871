/*
 * Shows the users who liked one post, as a paged list. The post id comes from the launching intent
 * and goes into the presenter. HiListLayout asks for the first and next pages through the listener
 * set in initListener, and the presenter answers through freshThumbList and ThumbComplete. One
 * list, thumbitem, holds the rows: the adapter reads it, and the two event-bus subscribers change
 * entries in place when a user's relationship changes.
 */
package com.drabevik.quavolia.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavolia.model.entity.ThumbList;
import com.quavolia.model.entity.User;
import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.adapter.ThumbListAdapter;
import com.drabevik.quavolia.mvp.ipresenter.IThumbPresenter;
import com.drabevik.quavolia.mvp.iview.IThumbView;
import com.drabevik.quavolia.mvp.presenter.ThumbPresenter;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ThumbListActivity extends BaseActivity2 implements IThumbView {
    /**
     * Built in onCreate with the post id, then driven page by page from the HiListLayout listener.
     */
    IThumbPresenter ithumbPresenter;
    private HiListLayout hiLayout;
    private ListView lv_thumb;
    private ThumbListAdapter mThumbListAdapter;
    private NavigationBar nb_bar;
    /**
     * The adapter is given this same list, so every change is made in place and followed by
     * notifyDataSetChanged rather than by swapping in a new list.
     */
    private List<ThumbList> thumbitem = new ArrayList<ThumbList>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_thumblist);
        // Registered here and unregistered in onDestroy, so the relationship subscribers get User
        // events only while this screen exists.
        EventBus.getDefault().register(this);
        nb_bar = (NavigationBar) findViewById(R.id.thumb_bar);
        hiLayout = (HiListLayout) findViewById(R.id.hi_layout);
        // Item clicks are attached to this inner list in initListener, so it must be fetched
        // before that call.
        lv_thumb = hiLayout.getList_view();
        mThumbListAdapter = new ThumbListAdapter(this, thumbitem);
        hiLayout.setHiAdapter(mThumbListAdapter, true);
        // If the "post_id" extra is absent, null is passed on to the presenter.
        String postId = getIntent().getStringExtra("post_id");
        ithumbPresenter = new ThumbPresenter(this, postId);
        hiLayout.loadFirstPageWithNoContent();
        thumbitem.clear();
        initWindow();
        initListener();
    }

    /**
     * Every entry whose uid equals the event user's uid takes that user's relationship, so
     * duplicate rows for one user are all updated; the list is then redrawn once.
     */
    @Subscriber(tag = "unRelationship")
    public void unRelationship(User user) {
        for (ThumbList thumbList : thumbitem) {
            thumbList.getUid();
            if (thumbList.getUid().equals(user.getUid())) {
                thumbList.setRelationship(user.getRelationship());
            }
        }
        mThumbListAdapter.notifyDataSetChanged();
    }

    /**
     * Same matching and refresh as unRelationship, for events posted under the "relationship" tag.
     */
    @Subscriber(tag = "relationship")
    public void relationship(User user) {
        for (ThumbList thumbList : thumbitem) {
            if (thumbList.getUid().equals(user.getUid())) {
                thumbList.setRelationship(user.getRelationship());
            }
        }
        mThumbListAdapter.notifyDataSetChanged();
    }

    public void initWindow() {
        nb_bar.setTitle("赞过的人");
        nb_bar.setLeftBack();
        nb_bar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // Only button code 1 closes the screen, sliding it out to the right; other codes
                // do nothing.
                if (button == 1) {
                    ThumbListActivity.this.finish();
                    ThumbListActivity.this.overridePendingTransition(
                            R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initListener() {
        // The layout calls these methods when it needs a page; results come back later through
        // freshThumbList, and ThumbComplete ends the loading state.
        hiLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {
            @Override
            public void loadFirstPage() {
                ithumbPresenter.loadFirstPageThumbList();
            }

            @Override
            public void loadNextPage() {
                ithumbPresenter.loadNextPageThumbList();
            }
        });

        lv_thumb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(ThumbListActivity.this,
                        PersonalPageActivity.class);
                // Positions are one ahead of thumbitem indexes, so position 1 opens the first
                // entry (index 0).
                intent.putExtra("ARG_UID", thumbitem.get(position - 1).getUid());
                ThumbListActivity.this.startActivity(intent);
                ThumbListActivity.this.overridePendingTransition(
                        R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    /**
     * The layout gets the total count before rows change. A first load replaces the rows and
     * scrolls to the top; later pages are appended, so loading page 2 after 20 rows gives 40 rows.
     */
    @Override
    public void freshThumbList(List<ThumbList> mThumbsList,
                               boolean IsFirstLoad, int totalCount) {
        hiLayout.setTotalCount(totalCount);
        if (IsFirstLoad) {
            thumbitem.clear();
        }
        thumbitem.addAll(mThumbsList);
        mThumbListAdapter.notifyDataSetChanged();
        if (IsFirstLoad) {
            lv_thumb.setSelection(0);
        }
    }

    @Override
    public void ThumbComplete() {
        // Ends the layout's loading state once the presenter finishes a request.
        hiLayout.loadComplete();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
