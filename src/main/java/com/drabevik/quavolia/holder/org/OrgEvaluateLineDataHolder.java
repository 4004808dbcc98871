/*
 * Draws the closing line row under an evaluation section. The horizontal padding and the
 * background depend on whether the host is OrgDetailActivity and on a Boolean passed as data.
 * onCreateView inflates the layout, pads it only inside OrgDetailActivity and calls onUpdateView.
 * onUpdateView then chooses which of the two lines shows and the background to use.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;

public class OrgEvaluateLineDataHolder  extends DataHolder {

    public OrgEvaluateLineDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_org_evaluate_line, null);

        // Padding depends only on the host, so it is set once at creation with both sides equal to
        // org_home_item_padding.
        if(context instanceof OrgDetailActivity){
            int padding = context.getResources().getDimensionPixelSize(R.dimen.org_home_item_padding);
            view.setPadding(padding,
                    view.getPaddingTop(),
                    padding,
                    view.getPaddingBottom());
        }
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        View line = view.findViewById(R.id.line);
        View orgLine = view.findViewById(R.id.orgLine);
        // data must be a non-null Boolean; unboxing null throws NullPointerException.
        boolean isShowEvaluateBottomBg = (Boolean) data;
        if(isShowEvaluateBottomBg){//需要底部背景
            orgLine.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.org_home_item_bottombg_shape);
        }
        // Final result: in OrgDetailActivity with true, no lines and the bottom background; with
        // false, only orgLine on white. Elsewhere only line shows on white, whatever the flag.
        if(context instanceof OrgDetailActivity){
            line.setVisibility(View.GONE);
            if(isShowEvaluateBottomBg){
                orgLine.setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.org_home_item_bottombg_shape);
            }else{
                orgLine.setVisibility(View.VISIBLE);
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

        }else{
            line.setVisibility(View.VISIBLE);
            orgLine.setVisibility(View.GONE);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }
}
