/*
 * Renders one match row in one of two styles: a standalone item (from == 1) with a category label
 * and no divider, or an indented row with its divider. onCreateView inflates the row, applies the
 * padding for its style, stores the child views in a tagged ViewHolder and calls onUpdateView to
 * bind. onUpdateView reads everything back from that tag. It fills the title, the start and end
 * dates, the image, a status text coloured by time, and a click that opens MatchDetailActivity.
 * The static getTime turns the formatted current time back into a seconds string for the status
 * comparison.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.Match;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.discovery.MatchDetailActivity;
import com.drabevik.quavolia.utils.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 发现模块中赛DataHolder
 */
public class MatchListDataHolder extends DataHolder {

    public MatchListDataHolder(Object mData, int mHolderType) {
        super(mData, mHolderType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        // Inflated with a null root and attachToRoot false, so the row is returned detached.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_match_list, null, false);
        SimpleDraweeView iconImageView = (SimpleDraweeView) convertView.findViewById(R.id.match_img);
        TextView titleTextView = (TextView) convertView.findViewById(R.id.match_title);
        TextView startTextView = (TextView) convertView.findViewById(R.id.match_start);
        TextView endTextView = (TextView) convertView.findViewById(R.id.match_end);
        TextView stausTextView = (TextView) convertView.findViewById(R.id.match_status);

        View divideLine = convertView.findViewById(R.id.divideLine);

        View llContent = convertView.findViewById(R.id.llContent);

        TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);


        Match match = ((Match) data);
        // The from flag chooses the style: from == 1 hides the divider and pads the whole row, and
        // any other value indents only the content area.
        if (match.from == 1) {
            // 隐藏分割线，并设置整个Item的padding值
            divideLine.setVisibility(View.GONE);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.main_padding_left);
            int paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.main_new_activity_item_padding_bottom);
            convertView.setPadding(padding, padding, padding, paddingBottom);
        } else {
            // 只设置内容区域的左间距
            int padding = context.getResources().getDimensionPixelSize(R.dimen.org_hot_country_item_title_margin_left);
            // Only the left padding of llContent changes; top, right and bottom are read back so
            // they keep their XML values.
            llContent.setPadding(padding, llContent.getPaddingTop(), llContent.getPaddingRight(), llContent.getPaddingBottom());
        }

        // The argument order fixes the indices that onUpdateView reads from getParams, so any
        // change here must be mirrored there.
        ViewHolder holder = new ViewHolder(iconImageView, titleTextView, startTextView, endTextView, stausTextView, divideLine, tvLabel);
        convertView.setTag(holder);
        // Called after setTag, because onUpdateView fetches the views from the tag.
        onUpdateView(context, position, convertView, data);
        return convertView;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        final ViewHolder holder = (ViewHolder) view.getTag();

        // Indices 0 to 6 follow the order in which the views were passed to the ViewHolder in
        // onCreateView.
        View[] views = holder.getParams();
        SimpleDraweeView iconImageView = (SimpleDraweeView) views[0];
        TextView titleTextView = (TextView) views[1];
        TextView startTextView = (TextView) views[2];
        TextView endTextView = (TextView) views[3];
        TextView stausTextView = (TextView) views[4];
        View divideLine = views[5];
        TextView tvLabel = (TextView) views[6];

        // data
        final Match match = (Match) data;
        titleTextView.setText(match.getTitle());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // sTime and eTime hold seconds since the epoch as strings; multiplying by 1000L gives the
        // milliseconds that format expects, so "86400" becomes 86400000.
        String startDate = sdf.format(Long.parseLong(match.getsTime()) * 1000L);
        String endDate = sdf.format(Long.parseLong(match.geteTime()) * 1000L);
        startTextView.setText(startDate);
        endTextView.setText(endDate);
        Resources res = context.getResources();
        // 设置默认图片和背景图片
        Tools.setDefaultLoadImage(res, iconImageView, res.getDrawable(Tools.getRandomColor()));
        FrescoUtil.showImg(iconImageView, match.getPic_path());

        //对状态进行判断
        String now;
        // Formatting now and parsing it back through getTime yields whole seconds, matching the
        // units of sTime and eTime.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        now = sDateFormat.format(new java.util.Date());

        // Both boundaries count as running: with sTime 100 and eTime 200, 201 is ended, 99 is not
        // started, and 100 or 200 is in progress. The ended state gets its own colour, while the
        // other two states share one.
        if (Long.parseLong(getTime(now)) > Long.parseLong(match.geteTime())) {
            stausTextView.setText("(已结束)");
            stausTextView.setTextColor(Color.parseColor("#BDBDBD"));
        } else {
            if (Long.parseLong(getTime(now)) < Long.parseLong(match.getsTime())) {
                stausTextView.setText("(未开始)");
                stausTextView.setTextColor(Color.parseColor("#FF5A00"));
            } else {
                stausTextView.setText("(进行中)");
                stausTextView.setTextColor(Color.parseColor("#FF5A00"));
            }
        }


        // The label shows only when from == 1; type_id "5" maps to 线下活动, and any other value,
        // including null, maps to 设计比赛.
        if (match.from == 1) {
            if ("5".equals(match.type_id)) {
                tvLabel.setText("线下活动");
            } else {
                tvLabel.setText("设计比赛");
            }

            tvLabel.setVisibility(View.VISIBLE);
        } else {
            tvLabel.setVisibility(View.GONE);
        }

        // Each bind sets a new listener that replaces the earlier one; the cast below requires
        // context to be a FragmentActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MatchDetailActivity.class);
                intent.putExtra("title", "比赛详情");
                intent.putExtra("competition_id", match.getId());
                intent.putExtra("pic_path", match.pic_path);
                context.startActivity(intent);
                ((FragmentActivity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    /**
     * 将格式化时间转为秒级时间戳字符串
     */
    public static String getTime(String user_time) {
        // Parses user_time with the pattern it was formatted with and keeps the first ten digits
        // of the millisecond count, e.g. 1500000000999 becomes "1500000000". It returns null after
        // printing the exception if the text cannot be parsed.
        String re_time = null;
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒",
                Locale.CHINA);
        Date d;
        try {
            d = sdr.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            re_time = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }
}
