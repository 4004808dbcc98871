/*
 * Builds the beginner-match section of the discovery list: a header plus a one-row horizontal
 * RecyclerView over the List<Match> passed as data. Tapping the header opens GenericActivity with
 * an Action naming AllActivitiesFragment, and tapping a match opens MatchDetailActivity with its
 * id and picture path. GameAdapter labels each match as ended, not started or in progress. It does
 * this by comparing the current time, taken in whole seconds through getTime, with the match's
 * start and end timestamps. onUpdateView is empty, so binding happens only in onCreateView.
 */
package com.drabevik.quavolia.holder.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.Match;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.discovery.MatchDetailActivity;
import com.drabevik.quavolia.fragment.find.AllActivitiesFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 发现模块中新手赛DataHolder
 */
public class FindNewGameDataHolder extends DataHolder {

    public FindNewGameDataHolder(Object mData, int mHolderType) {
        super(mData, mHolderType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        // Inflated with a null parent, so the root gets no layout params from the XML.
        View convertView = LayoutInflater.from(context).inflate(R.layout.find_newgame_item, null);

        // 获取比赛集合
        List<Match> matches = (List<Match>) data;

        /**
         * 标题点击监听
         */
        View rlTitle = convertView.findViewById(R.id.rlTitle);

        RecyclerView hlvCoupon = (RecyclerView) convertView.findViewById(R.id.hlvCoupon);
        // One span in HORIZONTAL orientation gives a single row of matches that scrolls sideways.
        hlvCoupon.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        GameAdapter mAdapter = new GameAdapter(context, matches);
        hlvCoupon.setAdapter(mAdapter);

        // 跳转全部活动界面
        rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Action's type is the simple class name of AllActivitiesFragment; it is
                // passed to GenericActivity together with a title and a default-style flag under
                // these extra keys.
                Action action = new Action();
                action.type = AllActivitiesFragment.class.getSimpleName();
                Intent intent = new Intent(context, GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME", "全部活动");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                // The cast below requires context to be an Activity, and the slide animation must
                // follow startActivity to apply to this transition.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        return convertView;
    }

    /**
     * Left empty: the list and listeners are set only in onCreateView.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

    /**
     * 比赛适配器
     */
    class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {
        private Context context;
        private List<Match> matches;

        public GameAdapter(Context context, List<Match> matches) {
            this.context = context;
            this.matches = matches;
        }

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.find_newgame_child_item, null);
            return new GameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GameViewHolder holder, int position) {
            final Match match = matches.get(position);

            // 标题
            if (!TextUtils.isEmpty(match.title)) {
                holder.tv_hotcourse_name.setText(match.title);
            }

            // 状态：已结束\未开始\进行中
            String date;
            // The current time is formatted with this pattern and then parsed back by getTime,
            // which drops the milliseconds and yields whole seconds as a string.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
            date = sDateFormat.format(new java.util.Date());

            // Times are compared in seconds, and both boundaries count as running. With sTime 100
            // and eTime 200, a now of 201 gives 已结束, 99 gives 未开始, and 100 or 200 gives 进行中. Both
            // match times must be numeric strings or parseLong throws.
            if (Long.parseLong(getTime(date)) > Long.parseLong(match.geteTime())) {
                holder.tv_hotcourse_num.setText("已结束");
            } else {
                if (Long.parseLong(getTime(date)) < Long.parseLong(match.getsTime())) {
                    holder.tv_hotcourse_num.setText("未开始");
                } else {
                    holder.tv_hotcourse_num.setText("进行中");
                }
            }

            Resources res = context.getResources();
            // 设置默认图片和背景图片
            Tools.setDefaultLoadImage(res, holder.iv_hotcourse, res.getDrawable(Tools.getRandomColor()));
            FrescoUtil.showImg(holder.iv_hotcourse, match.pic_path);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GameAdapter.this.context, MatchDetailActivity.class);
                    intent.putExtra("title", "比赛详情");
                    // MatchDetailActivity receives the fixed title plus the match's id and
                    // pic_path; the cast that follows requires the adapter's context to be a
                    // FragmentActivity.
                    intent.putExtra("competition_id", match.getId());
                    intent.putExtra("pic_path", match.pic_path);
                    GameAdapter.this.context.startActivity(intent);
                    ((FragmentActivity) GameAdapter.this.context).overridePendingTransition
                            (R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the size of the list passed in at construction.
            return matches.size();
        }

        /**
         * 将格式化时间转为秒级时间戳字符串
         */
        public String getTime(String user_time) {
            // Parses user_time with the same pattern used to produce it and keeps the first ten
            // digits of the millisecond value, which for a 13-digit count equals the seconds:
            // 1500000000999 becomes "1500000000". If parsing fails, the exception is printed and
            // null is returned.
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

        /**
         * VH
         */
        class GameViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView iv_hotcourse;
            public TextView tv_hotcourse_num;
            public TextView tv_hotcourse_name;

            public GameViewHolder(View itemView) {
                super(itemView);
                iv_hotcourse = (SimpleDraweeView) itemView.findViewById(R.id.iv_hotcourse1);
                tv_hotcourse_num = (TextView) itemView.findViewById(R.id.tv_hotcourse_num1);
                tv_hotcourse_name = (TextView) itemView.findViewById(R.id.tv_hotcourse_name1);
                // Gives each child explicit WRAP_CONTENT params, because inflating with a null
                // parent left it with none from the XML root.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
