package com.drabevik.quavolia.mvp.ipresenter;

import java.io.File;
import java.util.ArrayList;

public interface IProfilePresenter {

    /**
     * 加载头像上传
     *
     * @param file 需要上传的头像图片文件
     */
    public void uploadAvator(File file);

    /**
     * 通过拍照或摄像上传作品
     *
     * @param file
     */
    public void uploadCameraWork(File file);

    /**
     * 加载用户基本资料
     */
    public void loadUserInfo();

    /**
     * 更新并刷新用户信息
     *
     * @param type     需要更新的用户信息的类型
     * @param newValue 更新后的新值
     */
    public void updateUserInfo(int type, String newValue);

    /**
     * 加载用户的省份列表
     */
    public void loadProvince();

    /**
     * 加载用户省份下的所有学校
     *
     * @param province 所选择的省份名
     */
    public void loadSchool(String province);

    /**
     * 加载用户职业列表
     */
    public void loadJob();

    /**
     * 加载用户软件列表
     */
    public void loadSoftSkills();

    /**
     * 加载用户相关工作经验
     */
    public void loadUserExp();

    /**
     * 删除用户工作经验
     *
     * @param id 所要删除的工作经验id
     */
    public void deleteExp(int id);

    /**
     * 加载用户作品列表
     */
    public void loadUserWork();

    /**
     * 通过图库上传图片作品
     *
     * @param selectedImgPath 选取的图片的文件名
     */
    public void uploadWork(ArrayList<String> selectedImgPath);

    /**
     * 删除用户作品列表
     *
     * @param selectedWorkIds 选中的需要删除的作品id串
     */
    public void deleteWork(ArrayList<String> selectedWorkIds, int size);
}
