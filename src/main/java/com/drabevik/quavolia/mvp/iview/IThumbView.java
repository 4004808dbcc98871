package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.ThumbList;

import java.util.List;

public interface IThumbView {

    /**
     * 加载完成时调用
     */
    public void ThumbComplete();

    /**
     * 根据查询出的信息刷新内容
     * @param list 查询出的点赞列表
     * @param isFirstPage 是否为第一页
     */
    public void freshThumbList(List<ThumbList> list, boolean isFirstPage, int total);

}
