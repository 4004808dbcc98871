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
            public void onSuccess(RecruitmentWrapper o) {
                if (o.isSuccess()) {
                    if (o.getData() != null) {
                        iRecruitmentView.setInfo(o.getData());
                    }
                    iRecruitmentView.stopFreshing();
                }
            }

            @Override
            public void onFaile() {
                iRecruitmentView.stopFreshing();
            }
        });
    }
}
