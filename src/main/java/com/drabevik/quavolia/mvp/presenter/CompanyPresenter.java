/*
 * Drives the company list screen, which has a paged list, a row of filter tags and a banner. The
 * list request reads the filter fields typeId and name at call time, and these are set through the
 * setters. currentPage advances only when a page arrives with non-null data, and next-page loads
 * derive their page number from it. Every list load, first or next, also refetches the tags and
 * the banner. The constructor fetches the tags and the banner but not the list.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.drabevik.quavolia.mvp.ipresenter.ICompanyPresenter;
import com.drabevik.quavolia.mvp.iview.ICompanyView;
import com.quavolia.model.api.CompanyApi;
import com.drabevik.quavolia.network.entity.Company;
import com.drabevik.quavolia.network.entity.CompanyBannerItem;
import com.drabevik.quavolia.network.entity.CompanyBannerWrapper;
import com.drabevik.quavolia.network.entity.CompanyFiltrateItem;
import com.drabevik.quavolia.network.entity.CompanyFiltrateWrapper;
import com.drabevik.quavolia.network.entity.CompanyListWrapper;
import com.quavolia.model.utils.ApiListener;

import java.util.List;

public class CompanyPresenter implements ICompanyPresenter {
    private ICompanyView iCompanyView;
    /**
     * 0 until a page loads, so a next-page load made before any success asks for page 1.
     */
    private int currentPage = 0;
    /**
     * 0 until set, the same id the prepended tag carries in loadLocalTags.
     */
    private int typeId = 0;
    private String name;

    public CompanyPresenter(ICompanyView iCompanyView) {
        this.iCompanyView = iCompanyView;
        loadLocalTags();
        loadCompanyBannerList();

    }

    @Override
    public void loadFirstPageCompanyList() {
        loadCompanyList(1);
        loadLocalTags();
        loadCompanyBannerList();
    }

    @Override
    public void loadNextPageCompanyList() {
        loadCompanyList(currentPage + 1);
        loadLocalTags();
        loadCompanyBannerList();
    }

    @Override
    public void loadCompanyList(final int page) {
        // Requests 20 companies per page, filtered by the current typeId and name.
        CompanyApi.getCompanys(page, 20, typeId, name,
                new ApiListener<CompanyListWrapper>() {

                    @Override
                    public void onSuccess(CompanyListWrapper companyListWrapper) {
                        List<Company> companylist = companyListWrapper.getData();
                        // Null data leaves currentPage unchanged, so the next load asks for the
                        // same page again. loadCompanyComplete runs in either case.
                        if (companylist != null) {
                            currentPage = page;
                            // The boolean tells the view whether this is page 1 (true) or a later
                            // page (false).
                            if (page == 1) {
                                // 第一页
                                iCompanyView.freshCompanyList(companylist, true, companyListWrapper.getTotalCount());
                            } else {
                                iCompanyView.freshCompanyList(companylist, false, companyListWrapper.getTotalCount());
                            }
                        }
                        iCompanyView.loadCompanyComplete();
                    }

                    @Override
                    public void onFaile() {
                        iCompanyView.loadCompanyComplete();
                    }

                });
    }

    @Override
    public void loadCompanyBannerList() {
        // A failed banner request is ignored, and the view keeps its previous banner list.
        CompanyApi.getCompanyBanner(new ApiListener<CompanyBannerWrapper>() {


            @Override
            public void onSuccess(CompanyBannerWrapper companyBannerWrapper) {
                List<CompanyBannerItem> companyBannerItems = companyBannerWrapper.getData();
                iCompanyView.setBannerlist(companyBannerItems);
            }

            @Override
            public void onFaile() {

            }
        });

    }

    @Override
    public void loadLocalTags() {
        CompanyApi.getCompanyFiltrate(new ApiListener<CompanyFiltrateWrapper>() {
            @Override
            public void onSuccess(CompanyFiltrateWrapper companyFiltrateWrapper) {
                List<CompanyFiltrateItem> companyFiltrateItem = companyFiltrateWrapper.getData();
                // Only a non-null tag list reaches the view. A synthetic entry with id 0 is first
                // inserted at index 0, so the first tag maps to type id 0.
                if (companyFiltrateItem!=null){
                    CompanyFiltrateItem mCompanyFiltrateItem = new CompanyFiltrateItem();
                    mCompanyFiltrateItem.setId(0);
                    mCompanyFiltrateItem.setValue("全部");
                    companyFiltrateWrapper.getData().add(0,mCompanyFiltrateItem);
                    iCompanyView.setTags(companyFiltrateItem);
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }


    @Override
    public void setCurrent_field_type(int current_field_type) {
        this.typeId = current_field_type;
    }

    @Override
    public int getCurrent_field_type() {
        return typeId;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
