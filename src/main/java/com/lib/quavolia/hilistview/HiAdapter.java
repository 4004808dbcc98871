/*
 * Base adapter that carries an image-display flag and an optional current-item count, which
 * HiListLayout's paging reads.
 */
package com.lib.quavolia.hilistview;

import android.widget.BaseAdapter;

public abstract class HiAdapter extends BaseAdapter {
    protected boolean showImg = true;

    public void setShowImg(boolean showImg) {
        this.showImg = showImg;
    }

    // 当前的实际数目，返回0时使用getCount()
    public int getCurTotal() {
        return 0;
    }
}
