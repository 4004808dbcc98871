/*
 * Presenter contract for a paged image gallery filtered by a current category and recommend tag,
 * whose lists it also loads.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface IGalleryPresenter {

    public void loadGalleryClassi();

    public void loadGalleryRecommend();

    public void setCurrentClass(String classi);

    public void setCurrentRecommend(String recommend);

    public void loadFirshPageGalleryListWithNoContent();

    public void loadFristPageGalleryList();

    public void loadNextPageGalleryList();

}
