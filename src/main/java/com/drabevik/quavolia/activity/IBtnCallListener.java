package com.drabevik.quavolia.activity;

/**
 * 宿主Activity实现此接口，接收Fragment导航栏按钮的点击
 */
public interface IBtnCallListener {

    /**
     * Called by the fragment when its navigation button is tapped.
     */
    void transfermsg();
}
