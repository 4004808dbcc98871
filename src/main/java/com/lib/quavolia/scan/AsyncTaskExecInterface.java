package com.lib.quavolia.scan;

import android.os.AsyncTask;

/**
 * Interface which abstracts away actually running an asynchronous task.
 */
public interface AsyncTaskExecInterface {
  <T> void execute(AsyncTask<T,?,?> task, T... args);
}
