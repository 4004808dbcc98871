/*
 * Builds and rebinds a list row that shows a coupon instruction's title and content, and makes
 * phone entries tappable. onCreateView inflates the row, stores both text views in a ViewHolder
 * tag and then hands off to onUpdateView. onUpdateView reads the views back by index and applies
 * the data, so a recycled row can go straight to onUpdateView as long as onCreateView set its tag.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.CouponDetailInstruction;

public class CouponDetailInstructionDataHolder extends DataHolder {
    public CouponDetailInstructionDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.coupon_detail_instruction_item, null);
        TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) item.findViewById(R.id.tvContent);

        // The tag order (title, then content) is what the views[0] and views[1] casts in
        // onUpdateView rely on.
        ViewHolder holder = new ViewHolder(tvTitle, tvContent);
        item.setTag(holder);
        onUpdateView(context,position,item,data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        TextView tvTitle = (TextView) views[0];
        TextView tvContent = (TextView) views[1];
        // The data must be a CouponDetailInstruction, or this cast throws ClassCastException.
        final CouponDetailInstruction couponDetailInstruction = (CouponDetailInstruction) data;
        tvTitle.setText(couponDetailInstruction.title);
        tvContent.setText(couponDetailInstruction.content);
        // Both branches set the text color and the click listener, so a row reused from a phone
        // entry loses its dial action and its color.
        if (!couponDetailInstruction.isPhone) {
            tvContent.setTextColor(Color.parseColor("#808080"));
            tvContent.setOnClickListener(null);
        } else {
            tvContent.setTextColor(context.getResources().getColor(R.color.coupon_detail_instruction_phone_color));
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The content text is used as the number as it stands. ACTION_CALL dials at
                    // once and needs the CALL_PHONE permission. Without it, the dialer is opened instead.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +couponDetailInstruction.content));
                    try {
                        context.startActivity(intent);
                    } catch (SecurityException e) {
                        // The fallback reuses the tel: URI that was already built, so the dialer
                        // shows the same number.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
                    }
                }
            });
        }
    }
}
