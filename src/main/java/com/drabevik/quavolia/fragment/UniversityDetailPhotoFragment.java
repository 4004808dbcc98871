/*
 * Shows a university's photo album as a paged list in which each row holds up to three photos.
 * doBackgroundLoad fetches page 1 for the Action's "id", and onCreateViewCompletely expects that
 * list as result, seeds the adapter with its rows and sets the adapter's page to 1. Later pages
 * come through the LoadCallback, and onHandleHolder turns each raw list into rows via getData.
 * Both the first page and every later page use the photo count to decide whether the footer stays
 * and more loading is offered.
 */
package com.drabevik.quavolia.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.org.UniversityPhotoDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.UniversityPhoto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学校 -> 详情页 -> 相册
 *
 */
public class UniversityDetailPhotoFragment extends BaseLoadFragment {


    /**
     * Assigned in onCreateViewCompletely before getData first runs, since every row holder is
     * given a reference to it.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.org_university_detail_photo, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        // setNestedScrollingEnabled exists on View only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            lv.getRefreshableView().setNestedScrollingEnabled(true);
        }

        final String uid = (String) ((Action) getSerializable()).get("id");
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                return NetManager.getUniversityPhotos(uid, String.valueOf(page));
            }
        }, 1) {
            @Override
            protected void onSuccess(int type, int resultCount) {
                // For type 0 only a page of 30 or more photos keeps the footer; both the under-12
                // and the 12-to-29 branches end paging, so 20 photos sets no-more. Any other type
                // ends paging below 30.
                if (type == 0) {
                    if (resultCount < 12) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    }
                    else if (resultCount >= 30) {
                        setNoMore(false);
                        lv.showFootView();
                    } else {
                        setNoMore(true);
                        lv.removeLMFootView();
                    }
                } else {
                    if (resultCount < 30) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only type 1 failures get a retry footer, which is handed this adapter so it can
                // load again.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                ArrayList<UniversityPhoto> universityPhotos = (ArrayList<UniversityPhoto>) data;
                Object[] os;
                // A null or empty page yields null; otherwise the array holds the photo count, not
                // the row count, then the rows: 7 photos give {7, three holders}.
                if (universityPhotos == null || universityPhotos.isEmpty()) {
                    os = null;
                } else {
                    List<DataHolder> holders = getData(universityPhotos);
                    int size = universityPhotos.size();
                    os = new Object[]{size, holders};
                }
                return os;
            }
        };
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        // Page 1 is already in hand from doBackgroundLoad, so the adapter continues from it.
        mAdapter.setPage(1);

        ArrayList<UniversityPhoto> universityPhotos = (ArrayList<UniversityPhoto>) result;
        List<DataHolder> holders = getData(universityPhotos);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        // An empty first page leaves resultCount at 0, which is under 12 and turns paging off.
        int resultCount = 0;
        if (!universityPhotos.isEmpty())
            resultCount = universityPhotos.size();

        if (resultCount < 12) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        }
        else if (resultCount >= 30) {
            mAdapter.setNoMore(false);
            lv.showFootView();
        } else {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        }

        // Pulling stays disabled, as bindLazyLoading set it, for one second after the view is
        // built; then pulling from the top is turned on.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 1000);
        return view;
    }

    /**
     * Splits the photos in order into rows of three, with any remainder in a shorter last row; 7
     * photos give rows of 3, 3 and 1, and an empty list gives no rows.
     */
    private List<DataHolder> getData(ArrayList<UniversityPhoto> universityPhotos) {
        List<DataHolder> holders = new ArrayList<>();
        //取出UniversityPhoto，每3个为一组塞入DataHolder
        int size = universityPhotos.size();
        ArrayList<UniversityPhoto> row = null;
        for (int i = 0; i < size; i++) {
            // A new row starts at indices 0, 3, 6 and so on, so `row` is never null when it is
            // added to.
            if (i % 3 == 0) {
                row = new ArrayList<>();
            }
            row.add(universityPhotos.get(i));
            // A row is added when it reaches three or at the last photo; a full row at the end
            // meets both tests but is still added once, since this is one check per photo.
            if (row != null && row.size() == 3 || i == size - 1){
                UniversityPhotoDataHolder dataHolder = new UniversityPhotoDataHolder(row, mAdapter);
                holders.add(dataHolder);
            }
        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) serializable;
        // Always asks for page "1", using the id from the Action passed in.
        return NetManager.getUniversityPhotos((String) action.get("id"), "1");
    }

    /**
     * The empty page fills the parent.
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
