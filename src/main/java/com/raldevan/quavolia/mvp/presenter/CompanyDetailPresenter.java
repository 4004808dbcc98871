/*
 * Drives the company detail screen. loadComany fetches one company by id and hands it to the view,
 * and doDelivery submits the user's resume to a company. Replies arrive through ApiListener
 * callbacks, and a failure or an empty result is reported with a short toast on the application
 * context. A company that loads successfully is also stored through setCompany.
 */
package com.raldevan.quavolia.mvp.presenter;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.raldevan.quavolia.api.CompanyApi;
import com.raldevan.quavolia.api.utils.ApiListener;
import com.raldevan.quavolia.api.utils.ApiUtils;
import com.raldevan.quavolia.mvp.ipresenter.ICompanyDetailPresenter;
import com.raldevan.quavolia.mvp.iview.ICompanyDetailView;
import com.raldevan.quavolia.network.entity.Company;
import com.raldevan.quavolia.network.entity.CompanyDetailWrapper;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.utils.UiUtils;

public class CompanyDetailPresenter implements ICompanyDetailPresenter {

    private RequestQueue mRequestQueue;
    private ICompanyDetailView iCompanyView;
    private Context mContext;
    private String uid;
    private Company mCompany;

    public CompanyDetailPresenter(ICompanyDetailView companyView) {
        this.iCompanyView = companyView;
        mContext = QuavoliaApplication.getInstance().getApplicationContext();
        mRequestQueue = com.quavolia.model.utils.ApiUtils.getRequestQueue();
    }

    @Override
    public void loadComany(String companyId) {
        // Requests its own detail path directly through ApiUtils.doGet rather than using
        // CompanyApi.getCompanyDetail.
        ApiUtils.doGet("https://www.service.example/api.php?s=/company/info/id/" + companyId, CompanyDetailWrapper.class, new ApiListener<CompanyDetailWrapper>() {
            @Override
            public void onSuccess(CompanyDetailWrapper company) {
                Company com = company.getData();
                // A reply with null data counts as a failure: the view is not updated, and the
                // same toast as for a network error is shown.
                if (com != null) {
                    iCompanyView.setInfo(com);
                    setCompany(com);
                } else {
                    UiUtils.ToastShort(mContext, "获取失败");
                }
            }

            @Override
            public void onFaile() {
                UiUtils.ToastShort(mContext, "获取失败");
            }
        });
    }

    public void setCompany(Company company) {
        mCompany = company;
    }

    @Override
    public void doDelivery(String companyId) {
        // The uid is read up front, but CompanyApi.deliveryResume sends it only when no one is
        // logged in; otherwise it sends the session id.
        String uid = DataManager.getInstance().getMemberEntity().getUid();

        CompanyApi.deliveryResume(companyId, uid, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper o) {
                // A reply that arrives but reports failure shows the server's message instead of
                // the generic text.
                if (o.isSuccess()) {
                    UiUtils.ToastShort(mContext, "投递成功");
                } else {
                    UiUtils.ToastShort(mContext, o.getMessage());
                }
            }

            @Override
            public void onFaile() {
                UiUtils.ToastShort(mContext, "投递失败");
            }
        });
    }
}
