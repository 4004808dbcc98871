/*
 * Shows one address string in a row. The text is set only in onCreateView, and onUpdateView does
 * nothing, so a reused view keeps the address it was created with.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;

public class OrgHomeAddressDataHolder extends DataHolder {


    public OrgHomeAddressDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        View view = LayoutInflater.from(context).inflate(R.layout.org_home_address_item, null);

        TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);

        // The data must be a String; null shows empty text.
        String address = (String) data;

        tvAddress.setText(address);

        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }
}
