package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.Product;
import com.quavolia.model.entity.Province;
import com.quavolia.model.entity.School;
import com.quavolia.model.entity.SelfInfoWrapper;
import com.quavolia.model.entity.Software;
import com.quavolia.model.entity.WorkExtinfo;

import java.util.List;

public interface IProfileView {

    /**
     * 设置用户的基本资料
     *
     * @param infoWrapper 封装了用户所有基本资料
     */
    public void setUserInfo(SelfInfoWrapper infoWrapper);

    /**
     * 刷新用户更改后的用户信息
     *
     * @param type     需要更改的用户信息类别
     * @param newValue 更新后的值
     */
    public void refreshUserInfo(int type, String newValue);

    /**
     * 设置用户省份列表
     *
     * @param provinces 封装了所有省份的列表
     */
    public void setProvince(List<Province> provinces);

    /**
     * 设置用户省份下学校列表
     *
     * @param school 封装了所有的学校列表
     */
    public void setSchool(List<School> school);

    /**
     * 设置用户的软件技能列表
     *
     * @param list 封装了用户可选软件技能的列表
     */
    public void setSoftSkills(List<Software> list);

    /**
     * 设置用户所有的工作经历
     *
     * @param list 封装了用户的工作经历
     */
    public void setUserExperience(List<WorkExtinfo> list);

    /**
     * 设置用户上传的作品列表
     *
     * @param worksList 封装了用户上传的所有作品
     */
    public void setUserWork(List<Product> worksList);

    /**
     * 设置职业列表
     */
    public void setJob(List<Software> jobs);

}
