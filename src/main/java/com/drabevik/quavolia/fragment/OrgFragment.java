/*
 * Builds the organisation home screen: a header of banner, classification, entrance and ranking
 * rows, then a paged list of organisations. Each organisation can carry preview, promotion and
 * rebate rows. doBackgroundLoad fetches the first MainEntity, and onCreateViewCompletely keeps it
 * in mMainEntity, seeds the adapter through getData and starts a location request that writes
 * coordinates into it. Later pages are fetched by the adapter callback using mMainEntity.cutCity.
 * A city posted under the onChoiceCityForMainFragment tag triggers changeTab, which reloads page 1
 * for that city and replaces the rows after the ranking holder. The EventBus registration made in
 * onCreateViewCompletely is undone in onDestroyView.
 */
package com.drabevik.quavolia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.MainBanner;
import com.quavolia.model.entity.org.OrgItem;
import com.quavolia.model.entity.org.Promotion;
import com.quavolia.model.entity.org.RebateItem;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.holder.HolderIntegiryLine;
import com.drabevik.quavolia.holder.MainClassificationDataHolder;
import com.drabevik.quavolia.holder.MainDividerDataHolder;
import com.drabevik.quavolia.holder.MainEmptyDataHolder;
import com.drabevik.quavolia.holder.MainFourEntranceDataHolder;
import com.drabevik.quavolia.holder.MainRankingDataHolder;
import com.drabevik.quavolia.holder.OrgEventItemHolder;
import com.drabevik.quavolia.holder.OrgItemHolder;
import com.drabevik.quavolia.holder.OrgMainMoreHolder;
import com.drabevik.quavolia.holder.OrgRebateItemHolder;
import com.drabevik.quavolia.holder.org.OrgBannerHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.MainClassification;
import com.drabevik.quavolia.manager.entity.MainEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrgFragment extends BaseLoadFragment {
    private LMListView lv;
    private GenericAutoRefreshAdapter mAdapter;
    /**
     * Shared state. The header rows in getData are read from here, and changeTab updates cutCity
     * and currentLocation, so paged loads and the duplicate-city check both follow the last chosen
     * city.
     */
    private MainEntity mMainEntity;
    private LocationClient mLocationClient;
    /**
     * Kept so onDestroyView can unregister the same listener that was registered.
     */
    private BDLocationListener bdLocationListener;
    /**
     * Looked up in the hosting activity's view, not in this fragment's layout.
     */
    private TextView tvAddress;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_fragment_org, null);
        lv = (LMListView) view.findViewById(R.id.lv);
        mMainEntity = (MainEntity) result;
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            public Object onLoad(int page, int type) throws Exception {
                // Reads cutCity at call time, so pages loaded after a city change use the new
                // city.
                return NetManager.getMainEntity(String.valueOf(page), mMainEntity.cutCity, false, type);
            }
        }, 13) {
            protected void onSuccess(int type, int resultCount) {
                // A batch of fewer than 10 organisations ends paging; 10 or more leaves the footer
                // up for another load.
                if (resultCount < 10) {
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                } else {
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }

            }

            protected void onFailure(int type) {
                if (type == 1) {//加载下一页时的错误
                    lv.showFootViewRetryLoad(this);
                }

            }

            // Returns null when the batch has no organisations. Otherwise it pairs the
            // organisation count, not the holder count, with the holders.
            protected Object[] onHandleHolder(int type, int page, Object data) {
                Object[] os = null;
                MainEntity mainEntity = (MainEntity) data;
                if (mainEntity != null && mainEntity.orgList != null && !mainEntity.orgList.isEmpty()) {
                    List<DataHolder> holders = getData(mainEntity, page, type);
                    int size = mainEntity.orgList.size();
                    os = new Object[]{size, holders};
                }

                return os;
            }
        };
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);
        // Page 1 with load type 0 makes getData add the header rows before the organisations.
        List<DataHolder> holders = getData(mMainEntity, 1, 0);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);
        // A missing orgList counts as zero, so paging is closed.
        int orgSize = mMainEntity.orgList != null ? mMainEntity.orgList.size() : 0;
        if (orgSize < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }
        initCity(mMainEntity);
        // Pull-to-refresh stays disabled from bindLazyLoading until this task switches it on after
        // 1.5 seconds.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 1500);

        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        return NetManager.getMainEntity("1", null, true, -1);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }

    @SuppressWarnings("unused")
    private List<DataHolder> getData(MainEntity mainEntity, int page, int loadType) {
        List<DataHolder> holders = new ArrayList<DataHolder>();
        if (page == 1 && loadType == 0) {
            MainBanner mainBanner = mMainEntity.mainBanner;
            if (mainBanner != null && mainBanner.getData() != null && !mainBanner.getData().isEmpty()) {
                holders.add(new OrgBannerHolder(mainBanner, 2));
            }
            ArrayList<MainClassification> mainClassifications = mMainEntity.mainClassifications;
            if (mainClassifications != null && !mainClassifications.isEmpty()) {
                holders.add(new MainDividerDataHolder(4));
                holders.add(new MainClassificationDataHolder(mMainEntity, 1));
            }

            holders.add(new MainDividerDataHolder(4));
            MainFourEntranceDataHolder mainFourEntranceDataHolder = new MainFourEntranceDataHolder(mMainEntity, 3);
            holders.add(mainFourEntranceDataHolder);

            holders.add(new MainDividerDataHolder(4));
            MainRankingDataHolder mainRankingDataHolder = new MainRankingDataHolder(mMainEntity.currentLocation, 5);
            holders.add(mainRankingDataHolder);
        }
        // When the list has organisations, page 1 puts a divider between the header and the first
        // organisation. A null or empty list gives a single empty-state row instead.
        if (mainEntity != null && mainEntity.orgList != null && !mainEntity.orgList.isEmpty()) {
            if (page == 1) {
                holders.add(new MainDividerDataHolder(4));
            }
            ArrayList<OrgItem> orgList = mainEntity.orgList;
            for (int i = 0; i < orgList.size(); i++) {
                OrgItem item = orgList.get(i);
                boolean hasListenPreview = false;
                // A separator line comes before every organisation except the first one of page 1,
                // which follows the divider above.
                if (page != 1 || i != 0) {
                    holders.add(new HolderIntegiryLine("", 7));
                }
                // The absolute position counts 10 for each earlier page: page 3, index 4 gives 2 *
                // 10 + 4 = 24.
                item.setPosition((page - 1) * 10 + i);
                OrgItemHolder itemHolder = new OrgItemHolder(item, 8);
                itemHolder.type = "Main";
                holders.add(itemHolder);
                // A listen preview becomes an extra promotion row, flagged isShowListen and tied
                // to the organisation id. It also removes the line from the first real promotion.
                if (item.is_listen_preview == 1) {
                    hasListenPreview = true;
                    Promotion promotion = new Promotion();
                    promotion.title = item.listen_preview_text;
                    promotion.isShowListen = true;
                    promotion.orgId = item.getId();
                    OrgEventItemHolder orgEventItemHolder = new OrgEventItemHolder(promotion, 9);
                    holders.add(orgEventItemHolder);
                }
                ArrayList<Promotion> promotion_List = item.getPromotion_list();
                if (promotion_List != null && !promotion_List.isEmpty()) {
                    for (int position = 0; position < promotion_List.size(); position++) {
                        Promotion promotion = promotion_List.get(position);
                        promotion.orgId = item.getId();
                        promotion.isShowListen = false;
                        OrgEventItemHolder orgEventItemHolder = new OrgEventItemHolder(promotion, 9);
                        // Only the first promotion shows its line, and only when no preview row
                        // sits above it.
                        if (position == 0 && !hasListenPreview) {
                            orgEventItemHolder.isShowLine = true;
                        }
                        holders.add(orgEventItemHolder);
                    }
                }
                ArrayList<RebateItem> rebate_List = item.rebate_list;
                if (rebate_List != null && !rebate_List.isEmpty()) {
                    // At most two rebate rows are shown. With five rebates, rows 0 and 1 are
                    // added, followed by a single more row for the organisation.
                    int size = rebate_List.size() > 2 ? 2 : rebate_List.size();
                    for (int position = 0; position < size; position++) {
                        RebateItem rebateItem = rebate_List.get(position);
                        OrgRebateItemHolder orgRebateItemHolder = new OrgRebateItemHolder(rebateItem, 11, item.getId(), item.getEnrollCount());
                        holders.add(orgRebateItemHolder);
                    }
                    if (rebate_List.size() > 2) {
                        ArrayList<RebateItem> rebateList = new ArrayList<RebateItem>();
                        for (int index = 2; index < rebate_List.size(); index++) {
                            RebateItem rebateItem = rebate_List.get(index);
                            rebateList.add(rebateItem);
                        }
                        OrgMainMoreHolder orgMainMoreHolder = new OrgMainMoreHolder(item, 12);
                        holders.add(orgMainMoreHolder);
                    }
                }

            }
        } else {
            MainEmptyDataHolder mainEmptyDataHolder = new MainEmptyDataHolder("", 10);
            holders.add(mainEmptyDataHolder);
        }

        return holders;
    }

    /**
     * Makes the address view open GenericActivity with a ChoiceCity Action holding the current
     * city, shows that city, then starts location.
     */
    private void initCity(MainEntity mainEntity) {
        tvAddress = (TextView) getActivity().findViewById(R.id.tvAddress);

        tvAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.type = "ChoiceCity";
                action.put("City", mMainEntity.currentLocation);
                Intent intent = new Intent(getActivity(), GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME", "选择城市");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                startActivity(intent);
            }
        });
        tvAddress.setText(mainEntity.currentLocation);
        location(mainEntity);
    }

    /**
     * Writes latitude and longitude into the given entity as strings. The option asks for a fix
     * every 5000 ms, but the listener stops the client on its first result, so each start records
     * only one fix.
     */
    private void location(final MainEntity mainEntity) {
        mLocationClient = new LocationClient(QuavoliaApplication.context);
        bdLocationListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                mainEntity.latitude = String.valueOf(location.getLatitude());
                mainEntity.longitude = String.valueOf(location.getLongitude());
                mLocationClient.stop();
            }
        };
        mLocationClient.registerLocationListener(bdLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标系
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void changeTab(String city, boolean isRefresh) {

        // The constructor values are read back by index as objs: 0 is the adapter, 1 the activity,
        // 2 the list view, 3 this fragment and 4 the city. The casts below depend on that order.
        new AsyncWeakTask<String, Object, MainEntity>(mAdapter, getActivity(), lv, this, city) {
            Dialog dialog = null;
            boolean isCanceled = false;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                dialog = LoadingDialog.createLoadingDialog((Context) objs[1], "加载中");
                dialog.show();
                // Any dismissal of the loading dialog sets isCanceled, after which onPostExecute
                // and onException skip their work.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isCanceled = true;
                    }
                });
            }

            @Override
            protected MainEntity doInBackgroundImpl(String... params)
                    throws Exception {
                return NetManager.getMainEntity("1", params[0], false, -1);
            }

            @Override
            protected void onPostExecute(Object[] objs, MainEntity result) {

                super.onPostExecute(objs, result);
                if (!isCanceled) {
                    dialog.dismiss();
                    GenericAutoRefreshAdapter mAdapter = (GenericAutoRefreshAdapter) objs[0];
                    int scrollPos = 0;
                    // Finds the first ranking holder and passes removeDataHolders the index just
                    // past it, so the rows up to the ranking holder stay. scrollPos keeps that
                    // index for repositioning. If there is no ranking holder, nothing is removed
                    // and scrollPos stays 0.
                    int deleteSize = mAdapter.getCount();

                    for (int i = 0; i < deleteSize; i++) {
                        DataHolder holder = mAdapter.queryDataHolder(i);
                        if (holder instanceof MainRankingDataHolder) {
                            scrollPos = i;
                            mAdapter.removeDataHolders(i + 1);
                            break;
                        }
                    }

                    LMListView lv = (LMListView) objs[2];
                    OrgFragment orgFragment = (OrgFragment) objs[3];
                    @SuppressWarnings("unused")
                    String chosenCity = (String) objs[4];
                    // Both fields take the new city: cutCity drives later page loads and
                    // currentLocation drives the duplicate check in the subscriber.
                    orgFragment.mMainEntity.cutCity = chosenCity;
                    orgFragment.mMainEntity.currentLocation = chosenCity;
                    orgFragment.tvAddress.setText(chosenCity);
                    // Paging is reset and closed first, then reopened only if the new first page
                    // has 10 or more organisations.
                    mAdapter.setPage(1);
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                    if (result != null && result.orgList != null && !result.orgList.isEmpty()) {
                        // Load type 2 skips the header, since the existing header rows were kept.
                        List<DataHolder> holders = orgFragment.getData(result, 1, 2);
                        if (result.orgList.size() >= 10) {
                            mAdapter.setNoMore(false);
                            lv.showFootView();
                        }
                        mAdapter.addDataHolders(holders);
                        lv.getRefreshableView().setSelection(scrollPos);
                    } else {
                        MainEmptyDataHolder mainEmptyDataHolder = new MainEmptyDataHolder("", 10);
                        mAdapter.addDataHolder(mainEmptyDataHolder);
                    }
                }

            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                if (!isCanceled) {
                    dialog.dismiss();
                }
            }

        }.execute(city);
    }


    @Subscriber(tag = "onChoiceCityForMainFragment")
    public void onChoiceCityForMainFragment(String city) {
        // Choosing the city already shown does nothing; any other city reloads the list.
        if (!city.equals(mMainEntity.currentLocation)) {
            changeTab(city, true);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops location only if the client has started, unregisters the listener, then drops the
        // subscriber registered in onCreateViewCompletely.
        if (mLocationClient != null && bdLocationListener != null) {
            if (mLocationClient.isStarted())
                mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(bdLocationListener);
        }
        EventBus.getDefault().unregister(this);
    }
}
