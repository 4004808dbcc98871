/*
 * Builds the forum tag list for an IForumView from a JSON array stored in preferences under
 * "forumTypeItems_local", and falls back to four built-in tags when nothing usable is stored; the
 * constructor runs this once.
 */
package com.raldevan.quavolia.mvp.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldevan.quavolia.mvp.ipresenter.IForumPresenter;
import com.raldevan.quavolia.mvp.iview.IForumView;
import com.raldevan.quavolia.network.entity.ForumTypeItem;
import com.drabevik.quavolia.utils.PrefUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ForumPresenter implements IForumPresenter {
    private IForumView iForumView;
    public ForumPresenter(IForumView iForumView) {
        this.iForumView = iForumView;
        loadLocalTags();
    }

    @Override
    public void loadHeadLines() {

    }

    @Override
    public void loadLocalTags() {
        String fromPrefs = PrefUtil.getPrefString("forumTypeItems_local");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson can build
        // ForumTypeItem objects instead of untyped maps.
        Type listType = new TypeToken<ArrayList<ForumTypeItem>>() {
        }.getType();
        // Gson returns null for a null JSON string, and the check below handles that case.
        ArrayList<ForumTypeItem> items = new Gson().fromJson(fromPrefs, listType);
        // An empty stored array is treated the same as a missing one, so the view never receives
        // an empty tag list.
        if (null == items || items.size() == 0) {
            // default tags when nothing is stored locally
            items = new ArrayList<>();
            // The built-in tags use negative ids and are kept in this order.
            items.add(new ForumTypeItem(-1,"最新"));
            items.add(new ForumTypeItem(-4,"热门"));
            items.add(new ForumTypeItem(-2,"未回答"));
            items.add(new ForumTypeItem(-3,"已回答"));
        }
        iForumView.setTags(items);
    }
}
