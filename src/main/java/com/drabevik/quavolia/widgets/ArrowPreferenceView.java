/*
 * Row widget that inflates a name label, a value label and an arrow icon into itself and lets
 * callers switch the right side between value text and arrow. setPreferenceValueWithNoArrow and
 * setPreferenceArrow each show one and hide the other, while setPreferenceValue only shows the
 * value and leaves the arrow as it is.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;

/**
 * 个人中心-信息完善界面，带箭头的通用选项view
 */
public class ArrowPreferenceView extends LinearLayout {

    private ImageView mArrowView;
    private TextView mNameView;
    private TextView mValueView;

    public ArrowPreferenceView(Context context) {
        super(context);
        init();
    }

    public ArrowPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 加载布局并查找控件
     */
    private void init(){
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below find them; every setter depends on these three fields.
        LayoutInflater.from(getContext()).inflate(R.layout.view_arrow_preference, this, true);
        mNameView = (TextView)findViewById(R.id.arrow_preference_name);
        mValueView = (TextView)findViewById(R.id.arrow_preference_value);
        mArrowView = (ImageView)findViewById(R.id.arrow_preference_arrow);
    }

    public void setPreferenceName(String name){
        // A null name keeps whatever text was there before.
        if (name != null) {
            mNameView.setText(name);
        }
    }

    public void setPreferenceValueWithNoArrow(String value){
        mArrowView.setVisibility(GONE);
        mValueView.setVisibility(VISIBLE);
        if (value != null){
            mValueView.setText(value);
        }
    }

    /**
     * 为选项添加value值
     * @param value
     */
    public void setPreferenceValue(String value){
        mValueView.setVisibility(VISIBLE);

        if (value != null) {
            mValueView.setText(value);
        }
    }

    /**
     * 将value选项隐藏并显示箭头
     */
    public void setPreferenceArrow(){
        mArrowView.setVisibility(VISIBLE);
        mValueView.setVisibility(GONE);
    }

    public String getPreferenceValueText(){
        // Returns the text the value label holds, even while the label is hidden.
        return mValueView.getText().toString();
    }

}
