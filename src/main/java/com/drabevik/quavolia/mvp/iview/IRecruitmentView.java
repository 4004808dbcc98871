/*
 * Declares a recruitment list callback plus start and stop calls around a refresh.
 */
package com.drabevik.quavolia.mvp.iview;

import com.drabevik.quavolia.network.entity.Recruitment;

import java.util.List;

public interface IRecruitmentView {
    void setInfo(List<Recruitment> recruitmentList);

    void startFreshing();

    void stopFreshing();
}
