/*
 * Lazy variant of the two-pass loader, for pages whose visibility is reported through
 * setUserVisibleHint. Until the page first becomes visible, onCreateView returns the framework
 * default and starts nothing. The first visible hint sets isLoaded and, unless isNOExecute is set,
 * calls refresh, which recreates the view. From then on it behaves like BaseLoadFragment: it loads
 * in the background, caches a non-null result, and rebuilds to show content. It also reuses the
 * same saved-state key and the same error and retry handling.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavolia.Util.AsyncWeakTask;
import com.drabevik.quavolia.R;

import java.io.Serializable;

public abstract class BasePageFragment extends BaseFragment {
    /**
     * When true, the first visible hint still sets isLoaded but does not call refresh, so the page
     * stays as it was until something else refreshes it.
     */
    public boolean isNOExecute;// 不需要执行
    /**
     * Set once on the first visible hint and never reset here, so later hints do nothing.
     */
    public boolean isLoaded;// 记录是否加载过
    private AsyncWeakTask<Serializable, Object, Serializable> task = null;
    private Serializable result = null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {// 可见
            if (!isLoaded) {// 未加载过
                isLoaded = true;
                if (!isNOExecute) {// 需要执行，即调用基类的加载数据方法
                    refresh();
                }
            }
        }
    }

    /**
     * 执行异步网络访问数据
     *
     * @param serializable bundle传过来的值
     * @return 访问到的数据
     */
    protected abstract Serializable doBackgroundLoad(Serializable serializable) throws Exception;

    /**
     * 开始创建view，即开始加载可见页面
     *
     * @param result           数据
     */
    protected abstract View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 数据为空时的操作
     *
     * @param parent 可用于添加子view
     */
    protected abstract void onResultIsNull(LinearLayout parent);


    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = null;

        if (!isLoaded) {// 未加载过
            // The default Fragment.onCreateView returns null, so a page that has not yet been
            // visible has no view and no task.
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {// 加载过才进行网络访问
            if (savedInstanceState != null) {
                // Uses the same key as BaseLoadFragment, so a saved result is restored only after
                // the page has been marked loaded.
                Serializable saved = savedInstanceState.getSerializable("BASELOADFRAGMENT_RESULT");
                if (saved != null) {
                    result = saved;
                }
            }

            if (result != null) {
                try {
                    resultView = onCreateViewCompletely(result, inflater, container, savedInstanceState);
                    resultView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return resultView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            final LinearLayout llTotal = (LinearLayout) inflater.inflate(R.layout.loading_init_data, null);
            resultView = llTotal;

            // Callbacks get the fragment as objs[0] and the loading root as objs[1], in the order
            // passed here.
            task = new AsyncWeakTask<Serializable, Object, Serializable>(this, llTotal) {

                @Override
                protected Serializable doInBackgroundImpl(Serializable... params) throws Exception {
                    return doBackgroundLoad(params[0]);
                }

                @Override
                protected void onPostExecute(Object[] objs, Serializable curResult) {
                    super.onPostExecute(objs, curResult);
                    if (curResult == null) {
                        LinearLayout warp = (LinearLayout) objs[1];
                        warp.removeAllViews();
                        onResultIsNull(warp);
                        return;
                    }

                    result = curResult;
                    BasePageFragment frag = (BasePageFragment) objs[0];
                    // Uses the base refresh so the result just stored is not cleared by this
                    // class's override.
                    frag.superRefresh();
                }

                @Override
                protected void onException(Object[] objs, Exception e) {
                    super.onException(objs, e);
                    try {
                        final BasePageFragment frag = (BasePageFragment) objs[0];

                        LinearLayout wrap = (LinearLayout) objs[1];
                        wrap.removeAllViews();

                        LinearLayout lleror = (LinearLayout) inflater.inflate(R.layout.error_page, null);
                        wrap.addView(lleror, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        Button btnTry = (Button) lleror.findViewById(R.id.btnTry);
                        btnTry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                frag.refresh();
                            }
                        });
                    } catch (Exception e1) {

                    }

                }
            };

            task.execute(getSerializable());
        }
        return resultView;
    }

    @Override
    public void refresh() {
        // Clearing the cache first forces a new load when the view is recreated.
        result = null;
        super.refresh();
    }

    private void superRefresh() {
        super.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (result != null) {
            outState.putSerializable("BASELOADFRAGMENT_RESULT", result);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the current load when the view goes away, so it does not update a detached layout.
        if (task != null) {
            task.cancel(true);
        }
    }
}
