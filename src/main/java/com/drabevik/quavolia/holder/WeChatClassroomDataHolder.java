/*
 * Binds one course row for the WeChat classroom list: cover image, trailer badge, name, start
 * time, teacher line and introduction, with a tap that opens the course screen. onCreateView
 * inflates the layout, tags a ViewHolder with six views and binds only when data is present.
 * onUpdateView reads the views back by index and fills them. Course times are seconds since the
 * epoch; they are compared with the clock in seconds and turned into milliseconds for display.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.WeChatClassroomFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.WeChatCourse;
import com.drabevik.quavolia.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeChatClassroomDataHolder extends DataHolder {


    public WeChatClassroomDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, final int position, final Object itemData) {

        View view = LayoutInflater.from(context).inflate(R.layout.holder_wechat_classroom, null);

        SimpleDraweeView ivCoursesImg = (SimpleDraweeView) view.findViewById(R.id.ivCoursesImg);
        ImageView ivTrailer = (ImageView) view.findViewById(R.id.ivTrailer);
        TextView tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
        TextView tvCourseTime = (TextView) view.findViewById(R.id.tvCourseTime);
        TextView tvCourseTeacher = (TextView) view.findViewById(R.id.tvCourseTeacher);
        TextView tvCourseDetail = (TextView) view.findViewById(R.id.tvCourseDetail);
        // Constructor order sets the params indexes read in onUpdateView, from the cover at 0 to
        // the detail text at 5.
        ViewHolder holder = new ViewHolder(ivCoursesImg, ivTrailer, tvCourseName, tvCourseTime, tvCourseTeacher, tvCourseDetail);
        view.setTag(holder);
        // With null data the view is returned unbound and shows only the layout's defaults until a
        // later onUpdateView call fills it.
        if (itemData != null){
            onUpdateView(context, position, view, itemData);
        }
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {

        final WeChatCourse weChatCourse = (WeChatCourse) data;
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();

        SimpleDraweeView ivCoursesImg = (SimpleDraweeView) params[0];
        ImageView ivTrailer = (ImageView) params[1];
        TextView tvCourseName = (TextView) params[2];
        TextView tvCourseTime = (TextView) params[3];
        TextView tvCourseTeacher = (TextView) params[4];
        TextView tvCourseDetail = (TextView) params[5];

        // The teacher text is cleared when teacher_name is empty. The span 0–3 below covers
        // "讲师:" (three characters) and leaves the space and the name in the default colour.
        if (!TextUtils.isEmpty(weChatCourse.teacher_name)) {
            StringBuffer sb = new StringBuffer();
            sb.append("讲师: ").append(weChatCourse.teacher_name).append("(").append(weChatCourse.teacher_title).append(")");
            SpannableStringBuilder style = new SpannableStringBuilder(sb.toString());
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCourseTeacher.setText(style);
        } else {
            tvCourseTeacher.setText("");
        }

        //  如果开播时间大于当前时间或者开播时间为0就显示试看的图片
        long nowTime = System.currentTimeMillis()/1000;
        if (nowTime >= weChatCourse.start_time && weChatCourse.start_time != 0) {
            ivTrailer.setVisibility(View.GONE);

        } else {
            ivTrailer.setVisibility(View.VISIBLE);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String start_time = null;
        // 0 stands for no scheduled time and shows "待定" instead of a formatted date.
        if (weChatCourse.start_time == 0) {
            start_time = "待定";
        } else {
            // The course's start_time is a long, so the ×1000 seconds-to-milliseconds conversion
            // does not overflow int.
            start_time = sdf.format(new Date(weChatCourse.start_time * 1000));
        }
        SpannableStringBuilder style = new SpannableStringBuilder("开课时间: " + start_time);
        // The grey span 0–5 covers the five characters "开课时间:", leaving the space and the time in
        // the default colour.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCourseTime.setText(style);


        //为ImageView加载默认图片
        Resources res = context.getResources();
        // A drawable looked up from the resource id returned by Tools.getRandomColor is handed to
        // Tools.setDefaultLoadImage before FrescoUtil.showImg is given teacher_avatar for the same
        // view.
        Tools.setDefaultLoadImage(res, ivCoursesImg, res.getDrawable(Tools.getRandomColor()));
        FrescoUtil.showImg(ivCoursesImg, weChatCourse.teacher_avatar);


        // Set directly without an empty check; a null value shows as empty text.
        tvCourseName.setText(weChatCourse.name);
        tvCourseDetail.setText(weChatCourse.introduce);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Action's type is WeChatClassroomFragment's simple class name and it carries
                // the course id. GenericActivity receives it together with a title and the
                // default-style flag.
                Action action = new Action();
                action.type = WeChatClassroomFragment.class.getSimpleName();
                action.put("id",weChatCourse.id);
                Intent intent = new Intent(context,GenericActivity.class );
                intent.putExtra("android.intent.extra.TITLE_NAME", "微信名师课堂");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                context.startActivity(intent);
            }
        });
    }
}
