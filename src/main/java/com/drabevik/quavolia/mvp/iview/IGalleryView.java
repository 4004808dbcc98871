/*
 * View side of the gallery screen: it reports its tab status, takes category and recommend lists
 * and pages of images with a total count, and switches between loading, list and no-content
 * states.
 */
package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.Classify;
import com.quavolia.model.entity.InspirationImgItem;

import java.util.List;

public interface IGalleryView {

    public int getTabStaus();

    public void loadClassifyCompleted();

    public void freshClassiList(List<Classify> classifyList);

    public void freshRecommendList(List<Classify> recommendList);

    public void loadCompleted();

    public void freshGalleryList(List<InspirationImgItem> imgList, boolean isFirst, int totalCount);

    public void showNoContentView();

    public void showListView();

    public void showLoadingView();
}
