/*
 * Runs a search screen that lists either top-line items or course videos, chosen by the integer
 * "type" extra, where 0 means top-line. Each edit of the text box stores the text in content,
 * gives it to the active adapter through setKeywords and hands it to the presenter, which was
 * built with this activity as its view. The presenter reports back through freshTopLineList or
 * freshVideoList, loadToplineComplete and showNoContentView. The two lists are given to the
 * adapters in onCreate, so the view methods change them in place and then notify the matching
 * adapter.
 */
package com.drabevik.quavolia.activity.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.TopLineItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.MainSearchAdapter;
import com.drabevik.quavolia.adapter.MainVideoAdapter;
import com.drabevik.quavolia.mvp.ipresenter.IToplinePresenter;
import com.drabevik.quavolia.mvp.iview.IToplineView;
import com.drabevik.quavolia.mvp.presenter.ToplinePresenter;

import java.util.ArrayList;
import java.util.List;

public class MainSearchActivity extends Activity implements IToplineView {

    private ImageView org_delete;
    private EditText org_edit;
    private TextView tv_cancel;
    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView recyclerView;
    private MainSearchAdapter adapter;
    private MainVideoAdapter videoAdapter;
    /**
     * Backs MainSearchAdapter in top-line mode; filled and cleared in place rather than
     * reassigned, because the adapter was given this instance.
     */
    private List<TopLineItem> toplineitem = new ArrayList<>();
    private List<CourseItem> courseitem = new ArrayList<>();
    private IToplinePresenter iToplinePresenter;
    /**
     * Read once from the "type" extra, defaulting to 0; 0 selects top-line mode and any other
     * value selects video mode.
     */
    private int type;
    /**
     * Latest search text, updated on every text change; it stays null until the first edit, so an
     * early pull-to-refresh only stops the spinner.
     */
    private String content;
    private View no_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_flow_search);
        type = getIntent().getIntExtra("type", 0);
        org_delete = (ImageView) findViewById(R.id.org_delete);
        org_edit = (EditText) findViewById(R.id.org_edit);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        no_content = findViewById(R.id.no_content);
        // The presenter gets the same type, so its callbacks match the adapter created below.
        iToplinePresenter = new ToplinePresenter(this, type);
        org_edit.addTextChangedListener(textWatcher);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        // Only one adapter is created, and the other field stays null, so any code touching
        // adapter or videoAdapter must branch on type the same way.
        if (type == 0) {
            adapter = new MainSearchAdapter(this, toplineitem);
            recyclerView.setAdapter(adapter);
        } else {
            org_edit.setHint("输入名称快速查找视频");
            videoAdapter = new MainVideoAdapter(this, courseitem);
            recyclerView.setAdapter(videoAdapter);
        }
        no_content.setVisibility(View.GONE);
        org_delete.setVisibility(View.GONE);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                m.hideSoftInputFromWindow(org_edit.getWindowToken(), 0);
                finish();
            }
        });
        org_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher, which hides this button and the
                // keyboard and empties the current list.
                org_edit.setText("");
            }
        });
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no keyword there is nothing to search, so the spinner is stopped at once;
                // otherwise the first page is reloaded for the keyword already given to the
                // presenter.
                if (content == null || "".equals(content)) {
                    swipe_refresh_layout.setRefreshing(false);
                    return;
                }
                iToplinePresenter.loadFirstPageToplineList();
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Read from the view rather than from s, so content always holds the full current
            // text.
            content = org_edit.getText().toString();
            // Empty text hides the delete button and keyboard and empties the list of the current
            // mode.
            if (content == null || "".equals(content)) {
                org_delete.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(org_edit.getWindowToken(), 0);
                if (type == 0) {
                    adapter.notifyDataSetChanged();
                    toplineitem.clear();
                } else {
                    videoAdapter.notifyDataSetChanged();
                    courseitem.clear();
                }
            } else {
                if (type == 0) {
                    adapter.setKeywords(content);
                } else {
                    videoAdapter.setKeywords(content);
                }
                org_delete.setVisibility(View.VISIBLE);
                // The spinner stays on until the presenter calls loadToplineComplete.
                swipe_refresh_layout.setRefreshing(true);
                iToplinePresenter.setSearchKeywords(content);
            }
            // Any edit removes the no-content view; showNoContentView can show it again for the
            // new keyword.
            no_content.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void freshTopLineList(List<TopLineItem> toplineList, boolean isClear, int totalCount) {
        no_content.setVisibility(View.GONE);
        if (isClear) {
            toplineitem.clear();
        }
        toplineitem.addAll(toplineList);
        // Relies on top-line mode, the only mode in which adapter exists.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadToplineComplete() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void showNoContentView() {
        no_content.setVisibility(View.VISIBLE);
    }

    @Override
    public void freshVideoList(List<CourseItem> coursesList, boolean isClear, int totalCount) {
        no_content.setVisibility(View.GONE);
        if (isClear) {
            courseitem.clear();
        }
        courseitem.addAll(coursesList);
        videoAdapter.notifyDataSetChanged();
    }
}
