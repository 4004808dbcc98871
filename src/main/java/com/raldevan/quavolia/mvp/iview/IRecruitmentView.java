/*
 * View contract that receives a company whose recruitment details it shows.
 */
package com.raldevan.quavolia.mvp.iview;

import com.raldevan.quavolia.network.entity.Company;

public interface IRecruitmentView {
    //获取招聘详情
    void setInfo(Company company);
}
