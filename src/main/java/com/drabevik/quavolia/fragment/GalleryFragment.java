/*
 * Shows a two-column staggered grid of inspiration images under two popup filter tabs, classify
 * and recommend, using a view/presenter split. The fragment passes user actions to
 * GalleryPersenter, and the presenter sends data and state back through the IGalleryView methods.
 * Picking a filter clears the grid, sets the filter on the presenter and reloads page one; swiping
 * down reloads page one, and scrolling the grid asks for the next page. freshGalleryList appends
 * to or replaces the list the adapter reads, and loadCompleted ends both kinds of load. Favourite
 * changes posted on EventBus under the "Gallery" tag are copied into the matching grid item.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolia.classifyselectwindow.ClassifySelectWindow;
import com.quavolia.model.entity.Classify;
import com.quavolia.model.entity.InspirationImgItem;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.photoselectwindow.InsipritionShowWindows;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.GalleryAdapter;
import com.drabevik.quavolia.mvp.ipresenter.IGalleryPresenter;
import com.drabevik.quavolia.mvp.iview.IGalleryView;
import com.drabevik.quavolia.mvp.presenter.GalleryPersenter;
import com.drabevik.quavolia.utils.DpUtils;
import com.drabevik.quavolia.utils.PullUpRefreshScollListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class GalleryFragment extends Fragment implements IGalleryView, GalleryAdapter.IGalleryCallback {
  private View rootView;
  /**
   * Total item count the presenter reported with the latest page.
   */
  private int count = 0;
  /**
   * Backing list handed to GalleryAdapter in initView; it is changed in place and the adapter
   * notified, so it must not be reassigned.
   */
  private List<InspirationImgItem> list = new ArrayList<>();
  private GalleryAdapter mGalleryAdapter;
  private PullUpRefreshScollListener pullUpRefreshScollListener;
  private SwipeRefreshLayout srlyt_gallery;
  private IGalleryPresenter iGalleryPresenter;
  private View v_classi, v_recommend, v_empty, v_loading;
  private RecyclerView rv_list;
  private ClassifySelectWindow tab_recommend, tab_classi;
  private TextView tv_recommend, tv_classi;
  private InsipritionShowWindows popwindos;
  /**
   * Full-size picture URL of the last image opened in the preview popup.
   */
  private String url;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The inflated view is kept across view recreation, so setup runs only once and its order
    // matters: findView fills the fields that initView and initTab read, and initView creates the
    // adapter that initListener uses.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
      findView();
      initView();
      initTab();
      initListener();
      // The presenter is created last; the listeners above only reach it when the user acts, by
      // which time it is set.
      iGalleryPresenter = new GalleryPersenter(this);

    }
    // A cached rootView may still be attached to the previous container, and Android refuses to
    // add a view that already has a parent, so it is detached first.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }

    // Registering lets the @Subscriber method Gallery receive items posted with the "Gallery" tag
    // until onDestroy unregisters.
    EventBus.getDefault().register(this);
     popwindos = new InsipritionShowWindows(getActivity());
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  public void findView() {

    rv_list = (RecyclerView) rootView.findViewById(R.id.rv_list);
    v_empty = rootView.findViewById(R.id.no_content);
    v_loading = rootView.findViewById(R.id.layout_loading);
    v_classi = rootView.findViewById(R.id.rlyt_classify_tab);
    v_recommend = rootView.findViewById(R.id.rlyt_recommend_tab);

    tv_classi = (TextView) rootView.findViewById(R.id.tv_tab_classi);
    tv_recommend = (TextView) rootView.findViewById(R.id.tv_tab_recommend);
  }

  /**
   * 分类和推荐弹框
   */
  public void initTab() {
    //classi
    tab_classi = new ClassifySelectWindow(getActivity(), true);
    // Choosing a class clears the grid and shows the spinner before reloading, so the previous
    // filter's images are removed while page one of the new class loads.
    tab_classi.setOnClassifySelectListner(new ClassifySelectWindow.OnClassifySelectListener() {
      @Override
      public void onSelect(String classId, String label) {
        mGalleryAdapter.clear();
        srlyt_gallery.setRefreshing(true);
        iGalleryPresenter.setCurrentClass(classId);
        // Class id "0" is shown with the fixed text "全部" rather than its label; every other id
        // shows the label it came with.
        if (classId.equals("0")) {
          tv_classi.setText("全部");
        } else {
          tv_classi.setText(label);
        }
        iGalleryPresenter.loadFristPageGalleryList();

      }
    });
    // Pulling to refresh inside the popup reloads only the classify entries; loadClassifyCompleted
    // turns the spinner off again.
    tab_classi.setOnRefeshingListener(new ClassifySelectWindow.OnRefeshingListener() {
      @Override
      public void onRefresh() {
        tab_classi.setRefreshing(true);
        iGalleryPresenter.loadGalleryClassi();

      }
    });

    // Closing the popup puts both tab arrows back to the normal icon.
    tab_classi.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        resetTabIcon(0);

      }
    });

    //recommend

    tab_recommend = new ClassifySelectWindow(getActivity(), true);
    tab_recommend
        .setOnClassifySelectListner(new ClassifySelectWindow.OnClassifySelectListener() {
          @Override
          public void onSelect(String classId, String label) {
            mGalleryAdapter.clear();
            srlyt_gallery.setRefreshing(true);
            iGalleryPresenter.setCurrentRecommend(classId);
            // Unlike the classify tab, the label is always shown as given, with no special id.
            tv_recommend.setText(label);
            iGalleryPresenter.loadFristPageGalleryList();

          }
        });
    tab_recommend.setOnRefeshingListener(new ClassifySelectWindow.OnRefeshingListener() {
      @Override
      public void onRefresh() {
        tab_recommend.setRefreshing(true);
        iGalleryPresenter.loadGalleryRecommend();

      }
    });
    tab_recommend.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        resetTabIcon(0);

      }
    });
  }

  /**
   * listview 和空页面的初始化
   */
  public void initView() {
    // Tapping the empty page retries everything: both filter lists and the first page, using the
    // no-content loading path.
    v_empty.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        iGalleryPresenter.loadGalleryRecommend();
        iGalleryPresenter.loadGalleryClassi();
        iGalleryPresenter.loadFirshPageGalleryListWithNoContent();

      }
    });

    v_classi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Popup height is one 44 dp row per entry: with 5 entries it is five times the pixel value
        // DpUtils gives for 44 dp.
        int size = tab_classi.getCount() * DpUtils.dip2px(getContext(), 44);
        tab_classi.showPopupWindow(v_classi, size);

        // -1 marks the classify arrow as pressed.
        resetTabIcon(-1);
      }
    });
    v_recommend.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int size = tab_recommend.getCount() * DpUtils.dip2px(getContext(), 44);
        tab_recommend.showPopupWindow(v_classi, size);
        // 1 marks the recommend arrow as pressed.
        resetTabIcon(1);
      }
    });


    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    rv_list.setLayoutManager(layoutManager);
    // Removing the item animator means notifyDataSetChanged redraws rows without change
    // animations.
    rv_list.setItemAnimator(null);
    // The subclass supplies onLoadMore, which asks the presenter for the next page; loadCompleted
    // later calls loadingComplete on this listener.
    pullUpRefreshScollListener = new PullUpRefreshScollListener(layoutManager) {
      @Override
      public void onLoadMore() {
        iGalleryPresenter.loadNextPageGalleryList();
      }
    };
    rv_list.addOnScrollListener(pullUpRefreshScollListener);
    mGalleryAdapter = new GalleryAdapter(getActivity(), list);
    rv_list.setAdapter(mGalleryAdapter);
    srlyt_gallery = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
    srlyt_gallery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // With items showing, the regular first-page load is used; with an empty grid, the
        // no-content variant is used instead.
        if (mGalleryAdapter.getItemCount() > 0) {
          iGalleryPresenter.loadFristPageGalleryList();
        } else {
          iGalleryPresenter.loadFirshPageGalleryListWithNoContent();
        }
      }
    });


  }

  /**
   * 重置tab的ICON
   *
   * @param state 0初始化状态 1 recommend 状态  -1 为 分类标签状态
   *
   */
  public void resetTabIcon(int state) {
    // Both drawables are loaded from resources on each call and placed on the right of the text at
    // their intrinsic size.
    Drawable classi_icon = getActivity().getResources().getDrawable(R.drawable.icon_arrow_normal);
    Drawable selectIcon = null;
    Drawable dismissIcon = null;
    dismissIcon = classi_icon;
    selectIcon = getActivity().getResources().getDrawable(R.drawable.icon_arrow_pressed);

    if (state == 1) {
      tv_recommend.setCompoundDrawablesWithIntrinsicBounds(null, null, selectIcon, null);
      tv_classi.setCompoundDrawablesWithIntrinsicBounds(null, null, dismissIcon, null);
    } else if (state == -1) {
      tv_recommend.setCompoundDrawablesWithIntrinsicBounds(null, null, dismissIcon, null);
      tv_classi.setCompoundDrawablesWithIntrinsicBounds(null, null, selectIcon, null);
    } else {

      tv_recommend.setCompoundDrawablesWithIntrinsicBounds(null, null, dismissIcon, null);
      tv_classi.setCompoundDrawablesWithIntrinsicBounds(null, null, dismissIcon, null);
    }

  }


  private void initListener() {
    // Must run after initView, which creates mGalleryAdapter.
    mGalleryAdapter.setIGalleryCallback(this);
  }


  @Override
  public void freshClassiList(List<Classify> classis) {
    // Entries from the presenter go straight into the popup; their count also sets the popup
    // height and feeds getTabStaus.
    tab_classi.addList(classis);
  }

  @Override
  public void freshRecommendList(List<Classify> recommends) {

    tab_recommend.addList(recommends);
  }


  @Override
  public void freshGalleryList(List<InspirationImgItem> items, boolean isClear, int totalCount) {

    // isClear replaces the list, as after a filter change or refresh, and jumps back to the top;
    // otherwise the page is appended, e.g. 20 shown plus a page of 20 gives 40.
    if (!isClear) {
      list.addAll(items);
    } else {
      list.clear();
      list.addAll(items);
      rv_list.scrollToPosition(0);
    }
    mGalleryAdapter.notifyDataSetChanged();
    count = totalCount;

    // The selection listener is set again on every delivery; tapping an image opens the preview
    // popup with its picture and thumbnail URLs and its id, anchored at rootView.
    mGalleryAdapter.setOnGallerySelectListener(new GalleryAdapter.OnGallerySelectListener() {
      @Override
      public void onSelect(InspirationImgItem item) {
        PhotoItem photoItem = new PhotoItem();
        photoItem.setPicture(item.getPicture().getUrl());
        photoItem.setThumb(item.getThumb().getUrl());
        url = item.getPicture().getUrl();
        popwindos.showPopupWindow(rootView,photoItem,item.getId());
      }
    });

  }


  @Override
  public void showNoContentView() {
    // None of the three state methods changes rv_list's visibility; they only toggle the empty and
    // loading overlays.
    v_empty.setVisibility(View.VISIBLE);
    v_loading.setVisibility(View.GONE);
  }

  @Override
  public void showListView() {
    v_loading.setVisibility(View.GONE);
    v_empty.setVisibility(View.GONE);
  }

  @Override
  public void showLoadingView() {
    v_loading.setVisibility(View.VISIBLE);
    v_empty.setVisibility(View.GONE);
  }

  @Override
  public void loadCompleted() {
    // Ends both the swipe spinner and the scroll listener's pending load-more.
    srlyt_gallery.setRefreshing(false);
    pullUpRefreshScollListener.loadingComplete();
  }

  @Override
  public void loadClassifyCompleted() {
    // One completion call stops the spinner in both popups, whichever one refreshed.
    tab_classi.setRefreshing(false);
    tab_recommend.setRefreshing(false);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 0x123 is the request code startIntent uses; a result without the "status" extra counts as
    // true.
    if (requestCode == 0x123) {
      if (data != null) {
        boolean status = data.getBooleanExtra("status", true);
        mGalleryAdapter.setSeletecdItem(status);
      }
    }

  }

  @Override
  public void startIntent(Intent intent) {
    startActivityForResult(intent, 0x123);
    // The slide animation applies to the activity being opened.
    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  @Override
  public int getTabStaus() {
    // Sum of entries in both popups; 0 means neither filter list has any entries yet.
    return tab_classi.getCount() + tab_recommend.getCount();
  }

  @Subscriber(tag = "Gallery")
  public void Gallery(InspirationImgItem item) {
    // Only the first item with a matching id is updated, and the adapter is refreshed even when
    // none matches.
    for (InspirationImgItem listItem : list) {
      if (item.getId().equals(listItem.getId())) {
        listItem.setIsFavorite(item.isFavorite());
        break;
      }
    }
    mGalleryAdapter.notifyDataSetChanged();
  }
}
