/*
 * Shows a paged list of rebates filtered by a "RebateStatus" value. doBackgroundLoad fetches page
 * 1 for that status. onCreateViewCompletely wraps the result in RebateListDataHolder items and
 * sets up a GenericAutoRefreshAdapter that loads later pages with the same status; a page with
 * fewer than 15 entries ends the list. The rebateStatus field is shared state: both loading paths
 * assign it and every holder copies it. When the host activity's Action carries any status other
 * than "1", a header button opens another copy of this screen with status "1".
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.holder.RebateListDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Rebate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RebateListFragment extends BaseLoadFragment {

    private GenericAutoRefreshAdapter mAdapter;
    /**
     * Assigned in both doBackgroundLoad and onCreateViewCompletely from the same Action, then read
     * by the load callback and by getData for each holder.
     */
    private String rebateStatus;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //处理右侧按钮显示
        Action mAction = (Action) getActivity().getIntent().getSerializableExtra("android.intent.extra.ACTION");
        // Read from the activity's intent extra rather than from getSerializable() as the loading
        // code does, so the button and the list follow the same status only when both sources
        // agree.
        String RebateStatus = (String) mAction.get("RebateStatus");
        // Calling equals on the literal means a null status also shows the button, while a screen
        // opened with "1" shows none, which stops the chain after one level.
        if (!"1".equals(RebateStatus)) {
            ImageButton btnRight = (ImageButton) getActivity().findViewById(R.id.btnRight);
            btnRight.setImageResource(R.drawable.btn_coupo_invalid);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到失效列表
                    Intent intent = new Intent(getActivity(), GenericActivity.class);
                    // The new Action names this same class as its type, with status "1" and the
                    // title "已失效".
                    Action action = new Action();
                    action.type = "RebateListFragment";
                    action.put("RebateStatus", "1");
                    intent.putExtra("android.intent.extra.TITLE_NAME", "已失效");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_rebate_list, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        Action action = (Action) getSerializable();
        rebateStatus = (String) action.get("RebateStatus");
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(final int page, int type) throws Exception {
                return NetManager.getRebateList(rebateStatus, String.valueOf(page));
            }
        }) {
            @Override
            protected void onSuccess(int type, int loadCount) {

                // The first-load branch (type 0) and the load-more branch apply the same rule: 15
                // or more rebates keep the footer and further loading, while 9, for example, sets
                // no-more and removes it.
                if (type == 0) {
                    //首次加载
                    if (loadCount < 15) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                } else {
                    //加载更多
                    if (loadCount < 15) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }

                }
            }

            @Override
            protected void onFailure(int type) {
                // Only a type 1 failure shows the retry footer, bound to this adapter.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected Object[] onHandleHolder(final int type, final int page, Object data) {
                ArrayList<Rebate> rebateList;
                rebateList = (ArrayList<Rebate>) data;
                // Null or empty data returns null and builds no holders; otherwise the array holds
                // the rebate count first, then one holder per rebate.
                if (rebateList == null || rebateList.isEmpty()) {
                    return null;
                }
                List<DataHolder> rebateHolders = getData(rebateList);
                return new Object[]{rebateList.size(), rebateHolders};
            }
        };
        // Paging starts in DISABLED pull mode; the delayed runnable below switches it to
        // PULL_FROM_START.
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);
        // The initial result is used directly as the first page; getData and isEmpty below both
        // need it to be a non-null list.
        ArrayList<Rebate> rebateLists = (ArrayList<Rebate>) result;
        final List<DataHolder> rebateHolders = getData(rebateLists);

        mAdapter.addDataHolders(rebateHolders);
        lv.setAdapter(mAdapter);


        int loadCount = 0;
        // An empty first page leaves loadCount at 0, which lands in the no-more branch under the
        // same 15 threshold.
        if (!rebateLists.isEmpty()) {
            loadCount = rebateLists.size();
        }
        if (loadCount < 15) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        //设置2秒之后才可开始下拉刷新
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms later on the view's message queue.
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);

        return view;
    }

    /**
     * 加载数据
     */
    private List<DataHolder> getData(ArrayList<Rebate> rebateList) {
        // One holder per rebate with no dividers; each holder copies rebateStatus as it stands
        // when the page is built.
        List<DataHolder> holderList = new ArrayList<>();
        for (Rebate rebate : rebateList) {
            RebateListDataHolder holder = new RebateListDataHolder(rebate, 0);
            holder.RebateStatus = rebateStatus;
            holderList.add(holder);
        }
        return holderList;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {

        Action action = (Action) getSerializable();
        // Sets the shared field before the first fetch, so page 1 here and later pages in the
        // callback ask for the same status.
        rebateStatus = (String) action.get("RebateStatus");

        return NetManager.getRebateList(rebateStatus, "1");
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // No click listener is attached, so this empty page offers no refresh. It hides the
        // description, swaps the image and puts "还没有抵扣券哦~" in the refresh text.
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        ImageView iv_no_content = (ImageView) empryView.findViewById(R.id.iv_no_content);
        TextView no_content_description = (TextView) empryView.findViewById(R.id.no_content_description);
        no_content_description.setVisibility(View.GONE);
        iv_no_content.setImageResource(R.drawable.ic_fans);
        no_content_refresh.setText("还没有抵扣券哦~");
        no_content_refresh.setVisibility(View.VISIBLE);


    }
}
