/*
 * Declares the callbacks a company list screen receives: banners, filter tags, pages of companies
 * with a clear flag and total, and a signal when loading ends.
 */
package com.drabevik.quavolia.mvp.iview;

import com.drabevik.quavolia.network.entity.Company;
import com.drabevik.quavolia.network.entity.CompanyBannerItem;
import com.drabevik.quavolia.network.entity.CompanyFiltrateItem;

import java.util.List;

public interface ICompanyView {
    void setBannerlist(List<CompanyBannerItem> bannerItems);

    void setTags(List<CompanyFiltrateItem> filtrateItems);

    void freshCompanyList(List<Company> companies, boolean isClear, int totalCount);

    void loadCompanyComplete();
}
