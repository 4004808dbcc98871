/*
 * Shows the coupon order list, paged. The background load fetches page 1, and the adapter's
 * LoadCallback fetches later pages by number. Each page of Orders becomes OrderListDataHolder
 * items. A page with fewer than 15 orders ends paging and removes the footer; a fuller page shows
 * the footer. Pull-to-refresh turns on two seconds after the view is built. An event tagged
 * FRESH_ORDER_LIST reloads the list, and an empty result shows an empty-state page.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.OrderListDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 优惠券 订单列表
 */
public class OrderListFragment  extends BaseLoadFragment {

    /**
     * Posting to this tag makes freshOrderList call refresh().
     */
    public static final String FRESH_ORDER_LIST = "freshOrderList";
    /**
     * Replaced each time the view is rebuilt.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        return NetManager.getOrderList("1");
    }

    @Override
    protected View onCreateViewCompletely(Serializable s, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        View root = inflater.inflate(R.layout.layout_order_list, null);
        final LMListView lv = (LMListView) root.findViewById(R.id.lv);

        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                // Requested by page number, as a string.
                return NetManager.getOrderList(String.valueOf(page));
            }
        }, 1) {
            @Override
            protected void onSuccess(int type, int result_count) {

                // Both branches apply the same rule. For example, a page of 12 sets no-more and
                // removes the footer, while a page of 15 keeps paging and shows the footer.
                if (type == 0) {
                    if (result_count < 15) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                } else {
                    if (result_count < 15) {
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
                // Only failures of type 1 get a retry footer; other types do nothing here.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object result) {
                ArrayList<Order> orders = (ArrayList<Order>) result;

                // A null or empty page yields null. Otherwise it returns the page size first and
                // the holders second.
                if (orders != null && !orders.isEmpty()) {
                    List<DataHolder> list = OrderListFragment.this.getData(orders);
                    return new Object[]{orders.size(), list};
                }
                return null;
            }
        };

        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        // Page 1 came from doBackgroundLoad, so the adapter is told it is already on page 1.
        mAdapter.setPage(1);
        ArrayList<Order> orders = (ArrayList<Order>) s;
        List<DataHolder> list = getData(orders);
        mAdapter.addDataHolders(list);
        lv.setAdapter(mAdapter);

        int resultCount;
        // Both branches give orders.size(), which is 0 when empty.
        resultCount =orders.isEmpty()?0:orders.size();
        // Uses the same 15-item threshold as onSuccess, so the first page decides whether the
        // footer appears.
        if (resultCount < 15) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        // Pulling starts out DISABLED in bindLazyLoading and is switched on here after 2000 ms.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);

        return root;
    }

    @Override
    protected void onResultIsNull(LinearLayout ll_container) {
        // The empty page hides its description, shows the icon and sets the message "还没有订单哦~".
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        ll_container.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView)emptyView.findViewById(R.id.no_content_refresh);
        ImageView iv_no_content = (ImageView)emptyView.findViewById(R.id.iv_no_content);
        TextView no_content_description = (TextView)emptyView.findViewById(R.id.no_content_description);
        no_content_description.setVisibility(View.GONE);
        iv_no_content.setImageResource(R.drawable.ic_fans);
        no_content_refresh.setText("还没有订单哦~");
        no_content_refresh.setVisibility(View.VISIBLE);
    }


    private List<DataHolder> getData(ArrayList<Order> orders) {

        List<DataHolder> holders = new ArrayList<DataHolder>();
        for (Order order : orders) {
            // Every order is wrapped with type 0.
            holders.add(new OrderListDataHolder(order, 0));
        }
        return holders;
    }

    @Subscriber(tag =FRESH_ORDER_LIST)
    public void freshOrderList(String msg ){
        // The message is ignored; the tag alone triggers the reload.
        refresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateViewCompletely.
        EventBus.getDefault().unregister(this);
    }
}
