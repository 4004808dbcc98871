/*
 * Binds one university row: name, logo and a count of course packages, with a tap that opens the
 * university's detail screen. onCreateView inflates the layout, tags a ViewHolder with three views
 * and calls onUpdateView. onUpdateView reads them back by index, fills them and sets the click
 * listener.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.UniversityDetailActivity;
import com.drabevik.quavolia.manager.entity.University;

public class UniversityDataHolder extends DataHolder {
    public UniversityDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, final int position, Object itemData) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.holder_university, null);
        TextView university_name = (TextView) convertView.findViewById(R.id.university_name);
        TextView university_org_num = (TextView) convertView.findViewById(R.id.university_org_num);
        SimpleDraweeView item_org_photo = (SimpleDraweeView) convertView.findViewById(R.id.item_org_photo);
        // Constructor order sets the params indexes: name at 0, count at 1, logo at 2.
        ViewHolder viewHolder = new ViewHolder(university_name, university_org_num, item_org_photo);
        convertView.setTag(viewHolder);
        onUpdateView(context, position, convertView, itemData);
        return convertView;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object itemData) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] params = viewHolder.getParams();

        TextView university_name = (TextView) params[0];
        TextView university_org_num = (TextView) params[1];
        SimpleDraweeView item_org_photo = (SimpleDraweeView) params[2];

        final University university = (University) itemData;

        // An empty or null name clears the text, so a recycled view never keeps another
        // university's name.
        if (!TextUtils.isEmpty(university.name)) {
            university_name.setText(university.name);
        } else {
            university_name.setText("");
        }

        //加载网络图片
        FrescoUtil.showImg(item_org_photo, university.logo_url);

        //大学已开课套餐数量
        if ("0".equals(university.organization_total_count)) {
            // Only the exact string "0" gets plain text; any other value is treated as a count to
            // highlight.
            university_org_num.setText("0 套餐");
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder(university.organization_total_count + " 套餐");
            // The red span covers only the count's characters: for "12" the text is "12 套餐" and
            // just the first two characters are coloured, while the space and 套餐 keep the default
            // colour.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#fa4535")), 0, university.organization_total_count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            university_org_num.setText(style);
        }

        //跳入大学详情
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is a new University with only id, name and logo_url copied, so the
                // detail screen receives those three fields and none of the others.
                Intent intent = new Intent(context, UniversityDetailActivity.class);
                University copy = new University();
                copy.id = university.id;
                copy.name = university.name;
                copy.logo_url = university.logo_url;
                intent.putExtra("University", copy);
                context.startActivity(intent);
            }
        });
    }
}
