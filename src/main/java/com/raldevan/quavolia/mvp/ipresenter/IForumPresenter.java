/*
 * Declares two parameterless void load operations for presenter implementations to provide.
 */
package com.raldevan.quavolia.mvp.ipresenter;

public interface IForumPresenter {
    void loadLocalTags();
    void loadHeadLines();
}
