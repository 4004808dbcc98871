package com.drabevik.quavolia.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.Promotion;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.GotoPageUtil;

public class HolderIntegirtyCoupon extends DataHolder {
    public HolderIntegirtyCoupon(Object data, int type) {
        super(data, type);
    }

    /**
     * Defaults to false and is read on each bind, so the divider is hidden unless the caller turns
     * it on.
     */
    public boolean isShowLine = false;

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_coupon,null);
        View line = view.findViewById(R.id.view);
        TextView tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
        // The order fixes the indexes: 0 is the name and 1 is the divider.
        ViewHolder viewHolder = new ViewHolder(tv_coupon_name, line);
        view.setTag(viewHolder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        // The data must be a non-null Promotion, since its fields are read directly.
        final Promotion promotion = (Promotion) data;
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();
        TextView tv_coupon_name = (TextView) params[0];
        View line = params[1];

        if(isShowLine)
            line.setVisibility(View.VISIBLE);
        else line.setVisibility(View.GONE);

        // An empty title clears whatever text the view already shows.
        if (!TextUtils.isEmpty(promotion.title)) {
            tv_coupon_name.setText(promotion.title);
        } else {
            tv_coupon_name.setText("");
        }
        //优惠券信息跳转至详情
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are turned into strings for the query: id 42 and orgId 7 give
                // "...detailinfo?id=42&oid=7".
                String id = String.valueOf(promotion.id);
                String oid = String.valueOf(promotion.orgId);
                GotoPageUtil.gotoPage(context, "6", "quavolia://promotion/detailinfo?id="+id+"&oid="+oid,promotion.title);
            }
        });
    }


}
