/*
 * Loads a paged image gallery filtered by a category id and a recommend tag, along with the two
 * tag lists those filters come from. The constructor starts the first load at once, so the view
 * passed in must already answer getTabStaus and show its states. classi and recommend are read
 * when a request is built, so the setters take effect on the next load.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.quavolia.model.api.InspirationApi;
import com.quavolia.model.entity.Classify;
import com.quavolia.model.entity.Inspiration;
import com.quavolia.model.entity.InspirationImgItem;
import com.quavolia.model.entity.InspirationImgListWrapper;
import com.quavolia.model.entity.InspirationWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.mvp.ipresenter.IGalleryPresenter;
import com.drabevik.quavolia.mvp.iview.IGalleryView;

import java.util.ArrayList;
import java.util.List;

public class GalleryPersenter implements IGalleryPresenter {

    private IGalleryView iGalleryView;
    private int currentPage;
    /**
     * Default "0" is the id of the "全部" entry that loadGalleryClassi puts at the head of the
     * category list.
     */
    private String classi = "0";
    /**
     * Default "1" is the id of the fallback entry that loadGalleryRecommend builds when the server
     * sends no list.
     */
    private String recommend = "1";

    public GalleryPersenter(IGalleryView iGalleryView) {
        this.iGalleryView = iGalleryView;
        currentPage = 1;
        loadFirshPageGalleryListWithNoContent();
    }

    public void loadGalleryList(final int page, final boolean withNoContent) {
        if (withNoContent) {
            iGalleryView.showLoadingView();
        }
        // With a tab status below 2, both tag lists are requested again on every page load, next
        // pages included; each of them calls loadClassifyCompleted, so the view gets it twice.
        if (iGalleryView.getTabStaus() < 2) {
            loadGalleryRecommend();
            loadGalleryClassi();
        }

        InspirationApi.getInspirationImgList(classi, recommend,
                page, new ApiListener<InspirationImgListWrapper>() {

            @Override
            public void onSuccess(InspirationImgListWrapper imgListWrapper) {
                List<InspirationImgItem> imgItems = imgListWrapper.getData();

                if (imgItems != null) {
                    // currentPage advances only on a non-null list, even an empty one.
                    currentPage = page;

                    if (page == 1) {
                        // The total arrives as a string and is parsed here; text that is not a
                        // whole number throws NumberFormatException inside the callback.
                        iGalleryView.freshGalleryList(imgItems, true,Integer.parseInt(imgListWrapper.getTotalCount()));
                    } else {
                        iGalleryView.freshGalleryList(imgItems, false,Integer.parseInt(imgListWrapper.getTotalCount()));
                    }

                    // No-content shows only on a first-page load with withNoContent and zero
                    // items; for example, an empty page 3 still shows the list view.
                    if (withNoContent && page == 1 && imgItems.size() == 0) {
                        iGalleryView.showNoContentView();
                    } else {
                        iGalleryView.showListView();
                    }
                } else {
                    if (withNoContent) {
                        iGalleryView.showNoContentView();
                    }
                }

                iGalleryView.loadCompleted();
            }

            @Override
            public void onFaile() {
                if (withNoContent) {
                    iGalleryView.showNoContentView();
                }

                iGalleryView.loadCompleted();
            }
        });
    }


    @Override
    public void loadFristPageGalleryList() {
        // Set before the request, so a next-page call made while page 1 is pending asks for page
        // 2.
        currentPage = 1;
        loadGalleryList(currentPage, false);
    }

    @Override
    public void loadNextPageGalleryList() {
        loadGalleryList(currentPage + 1, false);
    }

    @Override
    public void loadFirshPageGalleryListWithNoContent() {
        currentPage = 1;
        loadGalleryList(currentPage, true);
    }

    @Override
    public void setCurrentClass(String classi) {
        this.classi = classi;
    }

    @Override
    public void setCurrentRecommend(String recommend) {
        this.recommend = recommend;
    }

    @Override
    public void loadGalleryClassi() {
        InspirationApi.getCategoryList(new ApiListener<InspirationWrapper>() {

            @Override
            public void onSuccess(InspirationWrapper wrapper) {
                List<Classify> types = wrapper.getData();
                Inspiration item = new Inspiration();
                item.setId("0");
                item.setValue("全部");
                // The entry with id "0" is inserted at index 0 of the list the wrapper returned,
                // so that list must be non-null and modifiable.
                types.add(0, item);
                iGalleryView.freshClassiList(types);
                iGalleryView.loadClassifyCompleted();
            }

            @Override
            public void onFaile() {
            }
        });
    }

    @Override
    public void loadGalleryRecommend() {
        InspirationApi.getFileterTagList(new ApiListener<InspirationWrapper>() {

            @Override
            public void onSuccess(InspirationWrapper wrapper) {
                List<Classify> types = wrapper.getData();
                // Only a null list is replaced; an empty list is passed through as is.
                if (types == null) {
                    types = new ArrayList<Classify>();
                    Inspiration item = new Inspiration();
                    item.setId("1");
                    item.setValue("特别推荐");
                    types.add(item);
                }
                iGalleryView.freshRecommendList(types);
                iGalleryView.loadClassifyCompleted();
            }

            @Override
            public void onFaile() {
            }
        });
    }
}
