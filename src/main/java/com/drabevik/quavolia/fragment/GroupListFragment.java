/*
 * Shows a paged list of groups on top of BaseLoadFragment's load-then-build flow, with type and id
 * taken from the Action argument. The first page and every later page pass through the same paging
 * rule: type "user" never pages further, and any other type keeps paging while a page holds at
 * least 15 groups, showing or removing the list's footer to match. Pull-to-refresh is off at first
 * and turned on two seconds after the view is built.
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
import com.quavolia.model.entity.UserGroup;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.GroupListItemDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Group list. The first page comes from doBackgroundLoad and arrives as result. Later pages
 * are fetched by the adapter.
 */
public class GroupListFragment extends BaseLoadFragment {

  /**
   * Null unless the Action carries an id; it is passed to every page request.
   */
  private String mId = null;
  private String mType;
  private GenericAutoRefreshAdapter mAdapter;

  @Override
  protected android.view.View onCreateViewCompletely(Serializable result,
                                                     LayoutInflater inflater,
                                                     ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_group_list, null);

    final LMListView lv = (LMListView) view.findViewById(R.id.lv);

    // type and id are optional in the Action; a missing one leaves its field null.
    Action action = (Action) getSerializable();
    if (action.get("type") != null) {
      mType = (String) action.get("type");
    }
    if (action.get("id") != null) {
      mId = (String) action.get("id");
    }

    // 设置adapter
    this.mAdapter = new GenericAutoRefreshAdapter(
        getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

      @Override
      public Object onLoad(int page, int type) throws Exception {
        // page is sent as a decimal string, e.g. page 2 becomes "2".
        return NetManager.getGroupList(
            mType, page + "", mId);
      }
    }, 1) {

      @Override
      protected void onSuccess(int type, int count) {

        if ("user".equals(mType)) {
          mAdapter.setNoMore(true);
          lv.removeLMFootView();
        } else {
          // A page of 15 or more counts as full, so another may follow: 15 keeps the footer, while
          // 14 ends paging.
          if (count >= 15) {
            mAdapter.setNoMore(false);
            lv.showFootView();
          } else {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
          }
        }
      }

      @Override
      protected void onFailure(int type) {

        // Only failures reported with type 1 offer a retry footer.
        if (type == 1) {

          lv.showFootViewRetryLoad(this);

        }

      }

      @Override
      protected Object[] onHandleHolder(int type, int page, Object data) {

        Object[] obj = null;

        ArrayList<UserGroup> items = (ArrayList<UserGroup>) data;

        // A null or empty page yields null instead of an array; otherwise the array holds the page
        // size and its holders, in that order.
        if (items != null && !items.isEmpty()) {

          List<DataHolder> holders = getData(items);
          int size = items.size();
          obj = new Object[]{size, holders};

        }

        return obj;
      }
    };
    // 绑定pull to refresh lazy 懒加载
    mAdapter.bindLazyLoading(
        lv, 20, PullToRefreshBase.Mode.DISABLED);
    // Records page 1 as the current page, matching the result that is already loaded.
    mAdapter.setPage(1);

    // getData loops over the list, so result must be a non-null list here.
    ArrayList<UserGroup> list = (ArrayList<UserGroup>) result;
    List<DataHolder> holders = getData(list);
    mAdapter.addDataHolders(holders);
    lv.setAdapter(mAdapter);
    if ("user".equals(mType)) {
      this.mAdapter.setNoMore(true);
      lv.removeLMFootView();
    } else {

      // Same rule as onSuccess, applied to the first page: e.g. 15 groups keeps the footer, and an
      // empty list counts as 0 and ends paging.
      int count = 0;
      if (null != list && !list.isEmpty()) {
        count = list.size();
      }
      if (count < 15) {

        this.mAdapter.setNoMore(true);
        lv.removeLMFootView();
      } else {
        this.mAdapter.setNoMore(false);
        lv.showFootView();

      }
    }

    // Pull-to-refresh stays DISABLED, as bound above, until this delayed post switches it to
    // PULL_FROM_START.
    view.postDelayed(new Runnable() {

      @Override
      public void run() {

        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

      }
    }, 2000);

    return view;
  }

  /**
   * Wraps each group in a GroupListItemDataHolder with 0 as its second argument, keeping the list
   * order.
   */
  private List<DataHolder> getData(ArrayList<UserGroup> list) {

    List<DataHolder> holders = new ArrayList<>();

    for (UserGroup group : list) {
      holders.add(new GroupListItemDataHolder(group, 0));
    }
    return holders;
  }

  @Override
  protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
    Action action = (Action) serializable;
    String type = null;
    if (action.get("type") != null) {
      type = (String) action.get("type");
    }

    String id = null;
    if (action.get("id") != null) {
      id = (String) action.get("id");
    }

    // Always asks for page "1"; a null type or id is passed as is.
    return NetManager.getGroupList(type, "1",  id);
  }


  @Override
  protected void onResultIsNull(LinearLayout ll) {
    // Inflates the empty page and stretches it over the whole container, then sets the group icon
    // and text.
    LayoutInflater mInflater = LayoutInflater.from(getActivity());

    View v = mInflater.inflate(R.layout.layout_empty_page, null);

    ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    );

    ll.addView(v, p);
    ((ImageView) v.findViewById(R.id.iv_no_content)).setImageResource(R.drawable.ic_group);

    ((TextView) v.findViewById(R.id.no_content_description))
        .setText("暂未加入群组");
  }
}
