/*
 * Supplies a plain divider row: it carries no data, inflates a fixed layout and does nothing on
 * rebind, since there is nothing to refresh.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;

public class UniversityDetailOrgDividerDataHolder extends DataHolder{

    public UniversityDetailOrgDividerDataHolder() {
        super(null);
    }

    @Override
    public View onCreateView(final Context context,int position, Object data) {
        return LayoutInflater.from(context).inflate(R.layout.org_university_detail_org_divider,null);
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
    }

    @Override
    public int getType() {
        // Type code 0, distinct from the package holder's 1 and the organization holder's 2.
        return 0;
    }

}
