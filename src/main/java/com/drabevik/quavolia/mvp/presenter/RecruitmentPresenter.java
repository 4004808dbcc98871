/*
 * Loads one page of recruitment entries for an id through CompanyApi and passes the data to the
 * view, showing the view's refresh indicator for the length of the request.
 */
package com.drabevik.quavolia.mvp.presenter;

import android.content.Context;

import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.mvp.ipresenter.IRecruitmentPresenter;
import com.drabevik.quavolia.mvp.iview.IRecruitmentView;
import com.quavolia.model.api.CompanyApi;
import com.drabevik.quavolia.network.entity.RecruitmentWrapper;
import com.quavolia.model.utils.ApiListener;

public class RecruitmentPresenter implements IRecruitmentPresenter {
    private IRecruitmentView iRecruitmentView;
    private Context mContext;

    public RecruitmentPresenter(IRecruitmentView iRecruitmentView) {
        this.iRecruitmentView = iRecruitmentView;
        mContext= QuavoliaApplication.getInstance().getApplicationContext();
    }

    @Override
    public void loadRecruits(String id, int page,int count) {
        iRecruitmentView.startFreshing();
        CompanyApi.getRecruits(id, page,count, new ApiListener<RecruitmentWrapper>() {
            @Override
            public void onSuccess(RecruitmentWrapper recruitmentWrapper) {
                // An unsuccessful wrapper or null data leaves the view's current info unchanged.
                if (recruitmentWrapper.isSuccess()) {
                    if (recruitmentWrapper.getData() != null) {
                        iRecruitmentView.setInfo(recruitmentWrapper.getData());
                    }
                }
                // Reached after successful, unsuccessful and empty responses alike, and onFaile
                // does the same, so the indicator started above is stopped on both callback paths.
                iRecruitmentView.stopFreshing();
            }

            @Override
            public void onFaile() {
                iRecruitmentView.stopFreshing();
            }
        });
    }
}
