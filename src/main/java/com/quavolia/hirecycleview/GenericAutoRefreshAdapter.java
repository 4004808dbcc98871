/*
 * Wraps a pull-to-refresh list with paged loading: a pull calls onRefresh, which requests the
 * first page, and reaching the last row calls onLastItemVisible, which requests the next page.
 * Both paths run LoadCallback.onLoad inside an AsyncWeakTask that is given this adapter, the bound
 * view and the context, which come back as objs[0], objs[1] and objs[2] in the task callbacks.
 * Subclasses turn each raw result into holders through onHandleHolder and are told the outcome
 * through onSuccess and onFailure. mPage holds the next page to request, and one busy flag per
 * request kind stops a second refresh or a second load-more from starting while one is running.
 * bindLazyLoading must run before the first request so the tasks have a view to complete.
 */
package com.quavolia.hirecycleview;

import android.app.Dialog;
import android.content.Context;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.LoadingDialog;

import java.util.List;


/**
 * 对上拉下拉做深度封装
 *
 */
public abstract class GenericAutoRefreshAdapter extends
        GenericAdapter implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Bound view set by bindLazyLoading; each task receives it and calls onRefreshComplete on it
     * when a request fails or succeeds.
     */
    protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;

    /**
     * Next page number to request; starts at 1 and goes up by one after each successful load that
     * returns data.
     */
    private int mPage = 1;

    private LoadCallback mCallback = null;

    /**
     * True while a load-more task is running; reqMoreData starts nothing until a task callback
     * clears it.
     */
    boolean mIsReqMore = false;

    /**
     * True while a refresh task is running; reqInitData starts nothing until a task callback
     * clears it.
     */
    boolean mIsReqinit = false;

    /**
     * Changed only through setNoMore; while true, reaching the last row starts no request.
     */
    boolean mIsNoMore = false;

    /**
     * Set when a load-more fails and cleared only when a load-more succeeds; while set, only
     * reLoadMore can start another page request.
     */
    boolean mIsLoadFailedMore = false;

    private boolean mIsShowLoadingDialog = false;

    /**
     * With 1, a refresh keeps mPage and leaves the current rows and onSuccess untouched; any other
     * value resets to page 1 and replaces the rows.
     */
    private int mLoadMode = 0;

    /**
     * 设置回调（请求服务器数据的地方）
     *
     * @param context
     * @param listener
     */
    public GenericAutoRefreshAdapter(Context context, LoadCallback listener, int viewTypeCount) {
        super(context, viewTypeCount);
        mCallback = listener;
    }


    /**
     * 设置回调（请求服务器数据的地方）
     * loadMode 判断是否需要将数据替换
     *
     * @param context
     * @param listener
     */
    public GenericAutoRefreshAdapter(Context context, LoadCallback listener, int viewTypeCount, int loadMode) {
        super(context, viewTypeCount);
        mCallback = listener;
        mLoadMode = loadMode;
    }


    public GenericAutoRefreshAdapter(Context context, LoadCallback listener) {
        // Defaults to one view type and load mode 0.
        this(context, listener, 1);
    }

    /**
     * 刷新的时候
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Outside mode 1 a refresh always restarts from page 1.
        if (mLoadMode != 1) {
            mPage = 1;
        }
        reqInitData();
    }

    /**
     * LastItem 可见的时候
     */
    @Override
    public void onLastItemVisible() {
        // A failed load-more blocks further automatic requests here, so scrolling to the end again
        // does not repeat the failing call.
        if ((!mIsNoMore) && (!mIsLoadFailedMore))
            reqMoreData();
    }

    /**
     * 加载完成
     */
    public void setNoMore(boolean flag) {
        mIsNoMore = flag;
    }


    /**
     * 设置页数，初始化的时候使用，用于恢复时，页数的设置
     */
    public void setPage(int page) {
        // Stores the page after the given one: restoring after pages 1 to 3 were shown gives mPage
        // 4, so the next load-more asks for page 4.
        mPage = page + 1;
    }

    /**
     * 获取页数
     */
    public int getPage() {
        return mPage;
    }

    /**
     * 是否显示loading dialog
     */
    public void setShowLoadingDialog(boolean isShowLoadingDialog) {
        this.mIsShowLoadingDialog = isShowLoadingDialog;
    }

    public void setReLoadMorePage(int page) {
        // Unlike setPage this stores the value as is, so that page itself is requested next; the
        // retry footer uses it to re-request a page that failed.
        this.mPage = page;
    }

    /**
     * 刷新。。。刷新同样的数据；
     */
    private void reqInitData() {
        // A pull while a refresh is still running starts no second task.
        if (!mIsReqinit) {
            mIsReqinit = true;
            new AsyncWeakTask<Object, Object, Object>(this, mAdapterView, getContext()) {

                Dialog dialog = null;

                @Override
                protected void onPreExecute(Object[] objs) {
                    super.onPreExecute(objs);
                    if (mIsShowLoadingDialog) {
                        dialog = LoadingDialog.createLoadingDialog((Context) objs[2], "加载中");
                        dialog.show();
                    }

                }

                @Override
                protected Object doInBackgroundImpl(Object... params)
                        throws Exception {
                    // The page is the mPage value passed to execute, so later changes to mPage do
                    // not affect this request.
                    int curPage = (Integer) params[0];
                    // mode 0: refresh
                    return mCallback.onLoad(curPage, 0);
                }


                @Override
                protected void onCancelled(Object[] objs) {
                    // Cancellation only dismisses the dialog and clears the busy flag; it neither
                    // completes the pull view nor calls onFailure.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
                    adapter.mIsReqinit = false;
                }

                protected void onException(Object[] objs, Exception e) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PullToRefreshAdapterViewBase<? extends AbsListView> adapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
                    adapterView.onRefreshComplete();
                    GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
                    // onFailure runs before the busy flag is cleared, so a refresh started from
                    // inside it is skipped.
                    adapter.onFailure(0);
                    adapter.mIsReqinit = false;
                }

                protected void onPostExecute(Object[] objs, Object result) {
                    super.onPostExecute(objs, result);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PullToRefreshAdapterViewBase<? extends AbsListView> adapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
                    adapterView.onRefreshComplete();
                    GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
                    adapter.mIsReqinit = false;
                    // A refresh always passes page 1 to onHandleHolder, whatever mPage holds.
                    Object[] datas = onHandleHolder(0, 1, result);
                    // load mode 1 keeps the current data untouched
                    if (mLoadMode != 1) {
                        // Expected result layout: datas[0] is the Integer real row count and
                        // datas[1] the List of holders.
                        if ((datas != null) && (datas.length > 0)) {
                            int resultRealSize = (Integer) datas[0];
                            adapter.onSuccess(0, resultRealSize);
                            // Clearing before adding makes the refresh replace the rows; the
                            // increment then leaves mPage at 2 after page 1.
                            adapter.clearDataHolders();
                            adapter.addDataHolders((List) datas[1]);
                            adapter.mPage++;
                        } else {
                            // An empty or null result reports a count of 0 and keeps the current
                            // rows and page.
                            adapter.onSuccess(0, 0);
                        }
                    }

                }
            }.execute(mPage);
        }
    }

    private void reqMoreData()
    {
        // A load-more while another is running starts no second task.
        if (!mIsReqMore) {
            mIsReqMore = true;
            new AsyncWeakTask<Object, Object, Object>(this, mAdapterView, getContext()) {

                Dialog dialog = null;

                @Override
                protected void onPreExecute(Object[] objs) {
                    super.onPreExecute(objs);
                    if (mIsShowLoadingDialog) {
                        dialog = LoadingDialog.createLoadingDialog((Context) objs[2], "加载中");
                        dialog.show();
                    }
                }

                @Override
                protected Object doInBackgroundImpl(Object... params)
                        throws Exception {
                    int curPage = (Integer) params[0];
                    // mode 1: load more
                    return mCallback.onLoad(curPage, 1);
                }

                @Override
                protected void onCancelled(Object[] objs) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
                    adapter.mIsReqMore = false;
                }

                protected void onException(Object[] objs, Exception e) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
                    adapter.mIsReqMore = false;
                    // mPage is not incremented on failure, so a retry asks for the same page
                    // again.
                    adapter.mIsLoadFailedMore = true;
                    PullToRefreshAdapterViewBase<? extends AbsListView> adapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
                    adapterView.onRefreshComplete();
                    adapter.onFailure(1);
                }

                protected void onPostExecute(Object[] objs, Object result) {
                    super.onPostExecute(objs, result);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
                    adapter.mIsReqMore = false;
                    adapter.mIsLoadFailedMore = false;
                    PullToRefreshAdapterViewBase<? extends AbsListView> adapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
                    adapterView.onRefreshComplete();
                    // Passes the current mPage, which is the page just loaded unless another
                    // request changed it in the meantime.
                    Object[] datas = onHandleHolder(1, adapter.mPage, result);
                    if ((datas != null) && (datas.length > 0)) {
                        int reslutRealSize = (Integer) datas[0];
                        adapter.onSuccess(1, reslutRealSize);
                        // Rows are appended, not replaced: after page 2 loads, page 1 rows stay
                        // and mPage becomes 3.
                        adapter.addDataHolders((List) datas[1]);
                        adapter.mPage++;
                    } else {
                        adapter.onSuccess(1, 0);
                    }

                }
            }.execute(mPage);
        }
    }

    public void reLoadMore() {
        // Calls reqMoreData directly, skipping the no-more and failed-load checks of
        // onLastItemVisible.
        reqMoreData();
    }

    /**
     * Returns null or an empty array when there is nothing to show, otherwise the count and holder
     * list described in the refresh success path.
     */
    protected abstract Object[] onHandleHolder(int mode, int page, Object result);

    protected abstract void onFailure(int mode);

    protected abstract void onSuccess(int mode, int resultRealSize);

    /**
     * onLoad 请求服务端数据，自己组装Obj 然后是刷新还是加载，往后传递，方便
     * 不同的mHolder 回调【也就是加载页进来的列表页之类的回调】；
     */
    public static abstract class LoadCallback {
        /**
         * Called from the task's doInBackgroundImpl with mode 0 for refresh and 1 for load-more; a
         * thrown exception reaches onException and then onFailure with the same mode.
         */
        public abstract Object onLoad(int nPage, int mode) throws Exception;
    }


    /**
     * Registers this adapter for both pull and last-row events on the view; totalSize is not read.
     */
    public void bindLazyLoading(PullToRefreshAdapterViewBase<? extends AbsListView> adapterView, int totalSize, PullToRefreshBase.Mode bothMode) {
        mAdapterView = adapterView;
        mAdapterView.setOnRefreshListener(this);
        // A null mode leaves the view's current mode in place.
        if (bothMode != null) {
            mAdapterView.setMode(bothMode);
        }
        mAdapterView.setOnLastItemVisibleListener(this);
    }
}
