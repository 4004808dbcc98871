/*
 * Two-pass loader for fragments. On the first pass onCreateView shows a loading layout and starts
 * a background task running doBackgroundLoad with the Serializable argument. A non-null result is
 * cached in result, then the base refresh recreates the view, and the second pass builds real
 * content through onCreateViewCompletely. A null result hands the loading root to onResultIsNull,
 * and an exception swaps in an error page whose retry button calls refresh. The cached result is
 * saved with instance state, so a recreated fragment can skip loading.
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

public abstract class BaseLoadFragment extends BaseFragment {
    /**
     * Cancelled in onDestroyView so callbacks do not act on a view that has been torn down.
     */
    private AsyncWeakTask<Serializable, Object, Serializable> task = null;
    /**
     * When non-null, the next onCreateView builds content directly and does not load again.
     */
    private Serializable result = null;
    /**
     * One-shot: the next view creation that finds no result shows the null state without loading,
     * then the flag resets.
     */
    private boolean mShowNullForDataIsNull = false;

    protected abstract Serializable doBackgroundLoad(Serializable serializable) throws Exception;

    protected abstract View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onResultIsNull(LinearLayout parent);


    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = null;

        // Restores a result saved by onSaveInstanceState under the same key.
        if (savedInstanceState != null) {
            Serializable saved = savedInstanceState.getSerializable("BASELOADFRAGMENT_RESULT");
            if (saved != null) {
                result = saved;
            }
        }

        // If building the content throws, execution falls through to the loading layout and loads
        // again.
        if (result != null) {
            try {
                resultView = onCreateViewCompletely(result, inflater, container, savedInstanceState);
                resultView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return resultView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LinearLayout tmpRoot = (LinearLayout) inflater.inflate(R.layout.loading_init_data, null);
        resultView = tmpRoot;

        if (mShowNullForDataIsNull && (result == null)) {
            // Cleared first so that a later refresh goes back to loading.
            mShowNullForDataIsNull = false;
            tmpRoot.removeAllViews();
            onResultIsNull(tmpRoot);
            return resultView;
        }

        // The fragment and the loading root passed here come back to the callbacks as objs[0] and
        // objs[1], in that order.
        task = new AsyncWeakTask<Serializable, Object, Serializable>(this, tmpRoot) {

            @Override
            protected Serializable doInBackgroundImpl(Serializable... params) throws Exception {
                return doBackgroundLoad(params[0]);
            }

            @Override
            protected void onPostExecute(Object[] objs, Serializable curResult) {
                super.onPostExecute(objs,curResult);
                // A null result leaves the cached result null and replaces the spinner with
                // whatever onResultIsNull adds.
                if (curResult == null) {
                    LinearLayout warp = (LinearLayout) objs[1];
                    warp.removeAllViews();
                    onResultIsNull(warp);
                    return;
                }

                result = curResult;
                BaseLoadFragment frag = (BaseLoadFragment) objs[0];
                // Calls the base refresh rather than this class's refresh, because the override
                // would clear the result that was just stored.
                frag.superRefresh();
            }
            @Override
            protected void onException(Object[] objs,Exception e) {
                super.onException(objs, e);
                try {
                    final BaseLoadFragment frag = (BaseLoadFragment) objs[0];

                    LinearLayout wrap = (LinearLayout) objs[1];
                    wrap.removeAllViews();

                    LinearLayout lleror = (LinearLayout) inflater.inflate(R.layout.error_page,null);
                    wrap.addView(lleror, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    Button btnTry = (Button) lleror.findViewById(R.id.btnTry);
                    btnTry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frag.refresh();
                        }
                    });
                }catch (Exception e1){

                }

            }
        };

        // The argument may be null when setSerializable was never called; doBackgroundLoad then
        // receives null.
        task.execute(getSerializable());
        return resultView;
    }
    public void setShowNullForDataIsNull(boolean showNullForDataIsNull){
        mShowNullForDataIsNull = showNullForDataIsNull;
    }
    /**
     * Clearing the result first makes the recreated view load fresh data instead of reusing the
     * cache.
     */
    @Override
    public void refresh() {
        result = null;
        super.refresh();
    }

    /**
     * Rebuilds the view while keeping the result, so the second onCreateView pass shows the
     * content.
     */
    private void superRefresh() {
        super.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a loaded result is saved; a fragment that has not finished loading will start
        // loading again after recreation.
        if (result != null) {
            outState.putSerializable("BASELOADFRAGMENT_RESULT", result);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the most recently started task is cancelled; callbacks from an earlier refresh
        // would use their own captured views.
        if (task != null) {
            task.cancel(true);
        }
    }
}
