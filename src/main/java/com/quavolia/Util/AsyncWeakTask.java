package com.quavolia.Util;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 弱引用的AsyncTask：构造时传入的对象(界面、适配器、控件)只保存弱引用，
 * 回调时取回交给子类；其中任何一个已被回收则不再回调，避免持有已销毁的界面
 *
 * @param <Params>   doInBackgroundImpl的参数
 * @param <Progress> 进度
 * @param <Result>   结果
 */
public abstract class AsyncWeakTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final String TAG = "AsyncWeakTask";

    /**
     * One entry per constructor argument, in the same order. A null argument stays a null entry and
     * is handed back as null.
     */
    private WeakReference<Object>[] mObjReferences;

    /**
     * Set on the worker thread when doInBackgroundImpl throws; read on the UI thread after it.
     */
    private volatile Exception mException;

    @SuppressWarnings("unchecked")
    public AsyncWeakTask(Object... objs) {
        if (objs == null) {
            objs = new Object[0];
        }
        mObjReferences = new WeakReference[objs.length];
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] != null) {
                mObjReferences[i] = new WeakReference<Object>(objs[i]);
            }
        }
    }

    /**
     * The objects passed to the constructor, or null when one of them has been collected.
     */
    private Object[] getObjects() {
        Object[] objs = new Object[mObjReferences.length];
        for (int i = 0; i < mObjReferences.length; i++) {
            WeakReference<Object> ref = mObjReferences[i];
            if (ref != null) {
                Object obj = ref.get();
                if (obj == null) {
                    return null;
                }
                objs[i] = obj;
            }
        }
        return objs;
    }

    @Override
    protected final void onPreExecute() {
        Object[] objs = getObjects();
        if (objs == null) {
            // 调用者已经不在了，不必再执行
            cancel(true);
        } else {
            onPreExecute(objs);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doInBackgroundImpl(params);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        Object[] objs = getObjects();
        if (objs == null) {
            return;
        }
        if (mException != null) {
            onException(objs, mException);
        } else {
            onPostExecute(objs, result);
        }
    }

    @Override
    protected final void onCancelled() {
        Object[] objs = getObjects();
        if (objs != null) {
            onCancelled(objs);
        }
    }

    /**
     * Runs on a worker thread. Whatever it throws is handed to onException on the UI thread.
     */
    protected abstract Result doInBackgroundImpl(Params... params) throws Exception;

    /**
     * UI thread, before doInBackgroundImpl.
     */
    protected void onPreExecute(Object[] objs) {
    }

    /**
     * UI thread, after doInBackgroundImpl returned normally.
     */
    protected void onPostExecute(Object[] objs, Result result) {
    }

    /**
     * UI thread, after doInBackgroundImpl threw e.
     */
    protected void onException(Object[] objs, Exception e) {
        Log.w(TAG, "task failed", e);
    }

    /**
     * UI thread, after cancel(); onPostExecute and onException are not called then.
     */
    protected void onCancelled(Object[] objs) {
    }
}
