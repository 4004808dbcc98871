package com.raldevan.quavolia.scan;

import android.os.AsyncTask;

/**
 * Break out the {@link AsyncTask#execute(Object...)} method into its own
 * interface.
 */
public interface AsyncTaskExecInterface {

  <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
