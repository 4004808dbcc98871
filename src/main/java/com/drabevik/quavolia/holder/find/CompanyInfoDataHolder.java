/*
 * Builds a company profile card from CompanyInfo, doing all binding in onCreateView; onUpdateView
 * is empty, so a reused view keeps its first data. The introduction, address and product sections
 * are each shown or hidden depending on whether their text is empty. The introduction and product
 * text are each written into two TextViews. After layout, posted runnables count lines on the
 * second view of each pair and show an expand toggle only above 8 lines. Clicking a toggle flips
 * its partner text between unlimited lines and 8, keeping the state in the toggle's tag.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.CompanyInfo;

public class CompanyInfoDataHolder extends DataHolder {

    public CompanyInfoDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_company_info, null);
        // tvContent and tvContentTwo get the same text; line counts come from tvContentTwo, while
        // the toggle resizes tvContent. The product pair tvProductOne/tvProductTwo works the same
        // way.
        final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        final TextView tvContentTwo = (TextView) view.findViewById(R.id.tvContentTwo);
        final TextView tvProductOne = (TextView) view.findViewById(R.id.tvProductOne);
        final TextView tvProductTwo = (TextView) view.findViewById(R.id.tvProductTwo);
        LinearLayout llAddress = (LinearLayout) view.findViewById(R.id.llAddress);
        final LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
        LinearLayout llProduct = (LinearLayout) view.findViewById(R.id.llProduct);
        View lineOne = view.findViewById(R.id.lineOne);
        View lineTwo = view.findViewById(R.id.lineTwo);

        TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        final TextView tvAction = (TextView) view.findViewById(R.id.tvAction);
        final TextView tvActionProduct = (TextView) view.findViewById(R.id.tvActionProduct);

        CompanyInfo companyInfo = (CompanyInfo) data;
        if (!TextUtils.isEmpty(companyInfo.introduce)) {
            tvContent.setText(companyInfo.introduce);
            tvContentTwo.setText(companyInfo.introduce);
            llTitle.setVisibility(View.VISIBLE);
        } else {
            // When introduce is empty the whole intro block is hidden, but the texts are left
            // unset and the posted check still runs.
            llTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(companyInfo.location)) {
            tvAddress.setText(companyInfo.location);
            llAddress.setVisibility(View.VISIBLE);
            // The separator lineTwo follows the address section's visibility, and lineOne follows
            // the product section's, so no divider shows for a hidden block.
            lineTwo.setVisibility(View.VISIBLE);
        } else {
            lineTwo.setVisibility(View.GONE);
            llAddress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(companyInfo.product_description)) {
            tvProductOne.setText(companyInfo.product_description);
            tvProductTwo.setText(companyInfo.product_description);
            llProduct.setVisibility(View.VISIBLE);
            lineOne.setVisibility(View.VISIBLE);
        } else {
            lineOne.setVisibility(View.GONE);
            llProduct.setVisibility(View.GONE);
        }

        // post defers the check until after layout, because getLineCount returns 0 before a layout
        // exists and would always hide the toggle.
        tvProductOne.post(new Runnable() {
            @Override
            public void run() {
                int line = tvProductTwo.getLineCount();
                // The threshold matches the setMaxLines(8) used when collapsing: 9 lines shows the
                // toggle, exactly 8 hides it.
                if (line > 8) {
                    tvActionProduct.setVisibility(View.VISIBLE);
                } else {
                    tvActionProduct.setVisibility(View.GONE);
                }
            }
        });
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                int line = tvContentTwo.getLineCount();
                if (line > 8) {
                    tvAction.setVisibility(View.VISIBLE);
                } else {
                    tvAction.setVisibility(View.GONE);
                }
            }
        });

        tvActionProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means collapsed. The first click sets a non-null marker, lifts the
                // line limit, switches to the up arrow and changes the label. The next click
                // restores 8 lines and the down arrow and clears the tag.
                Object object = v.getTag();

                if (object == null) {
                    v.setTag("tag");
                    tvProductOne.setMaxLines(Integer.MAX_VALUE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.evaluate_detail_up);
                    tvActionProduct.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvActionProduct.setText("收起");
                } else {
                    tvProductOne.setMaxLines(8);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.evaluate_detail_down);
                    tvActionProduct.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvActionProduct.setText("展开");
                    v.setTag(null);
                }

            }
        });
        // This is the same toggle for the introduction. It keeps its own tag on tvAction, so the
        // two toggles change state independently.
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();

                if (object == null) {
                    v.setTag("tag");
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.evaluate_detail_up);
                    tvAction.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvAction.setText("收起");
                } else {
                    tvContent.setMaxLines(8);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.evaluate_detail_down);
                    tvAction.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvAction.setText("展开");
                    v.setTag(null);
                }

            }
        });

        return view;
    }

    /**
     * Left empty because onCreateView binds everything; data passed on a rebind is ignored.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }
}
