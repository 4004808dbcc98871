/*
 * Shows a one-line ticker of enrollments on an organization's home list, cycling through
 * OrgInfo.enrollDetailItems. onCreateView renders the first entry and, when there are more, starts
 * a loop: AnimatorThread re-posts itself every 3000 ms and each time sends a message to
 * AnimatorHandler, which runs verticalRun. verticalRun slides the text out upward, swaps in the
 * next entry, and slides it back in from below. The text view, the entry list and the counter time
 * are fields shared by these parts, and stopAnim ends the loop.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.EnrollDetailItem;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.OrgInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <li>description:机构首页礼包DataHolder</li>
 */
public class OrgHomeGiftPackDataHolder extends DataHolder {
    public OrgHomeGiftPackDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    private List<EnrollDetailItem> bars;
    private TextView tv_apply_list;
    /**
     * Index source for the next entry. It starts at 1 because entry 0 is rendered directly in
     * onCreateView, and grows by one after each slide-in.
     */
    private int time=1;
    private AnimatorHandler handler;
    private Runnable runnableRef;
    /**
     * Row height in pixels, used both for the row layout and for how far the text travels out of
     * view.
     */
    private int h;
    @Override
    public View onCreateView(Context context, int position, Object data) {
        h = context.getResources().getDimensionPixelSize(R.dimen.bar_text_height);
        View item = LayoutInflater.from(context).inflate(R.layout.org_home_gift_pack_item, null);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,h));
        tv_apply_list= (TextView) item.findViewById(R.id.tv_apply_list);
        OrgInfo orgInfo= (OrgInfo) data;
        ArrayList<EnrollDetailItem> enrollDetailItems = orgInfo.enrollDetailItems;
        this.bars=enrollDetailItems;
        // Entry 0 is read unconditionally, so the list must hold at least one item. A single item
        // stays static, with no timer.
        EnrollDetailItem bar = enrollDetailItems.get(0);
        setStyle(bar);
        if(enrollDetailItems.size()!=1){
            time=1;
            runnableRef=new AnimatorThread();
            handler=new AnimatorHandler();
            handler.postDelayed(runnableRef, 3000);
        }
        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

    private void setStyle(EnrollDetailItem data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // create_time is in seconds. Multiplying by 1000L widens the value to long, so large
        // timestamps do not overflow int.
        Date date1 = new Date(data.getCreate_time() * 1000L);
        String time1 = sdf.format(date1);
        String content = data.getStudent_name() + "  同学  于 " + time1 + " 报名成功";
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a00")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_apply_list.setText(style);
        tv_apply_list.setTag(data);
    }

    public void verticalRun(final TextView tvDes) {
        int viewH = tvDes.getHeight();//文本控件本身的高度
        // This is the distance that moves the text fully out of the row: half the gap around it
        // plus its own height. For h = 60 and viewH = 40 it is 10 + 40 = 50 px, so the text goes
        // from 0 to -50, then from 50 back to 0.
        int moveOutDistance = (h - viewH) / 2 + viewH;
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new LinearInterpolator());
        //往上移出动画，从文本当前位置移动距离
        ValueAnimator anOut = ValueAnimator.ofFloat(0, -moveOutDistance);
        anOut.setTarget(tvDes);
        anOut.setDuration(300);
        anOut.setInterpolator(new LinearInterpolator());
        anOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tvDes.setTranslationY((Float) animation.getAnimatedValue());//属性动画实现（API》=11）
            }
        });
        //从下方移入动画，从控件所在位置的下方移动到控件所在位置
        ValueAnimator anIn = ValueAnimator.ofFloat(moveOutDistance, 0);
        anIn.setTarget(tvDes);
        anIn.setDuration(300);
        anIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tvDes.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        anIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The next entry is swapped in when the slide-in starts, while the text is below
                // view. For size 3, time 1 and 2 give indices 1 and 2, time 3 gives (3-3)%3 = 0,
                // and time 4 gives 1.
                int size = bars.size();
                int index;
                if (time < size) {
                    index = time % size;
                } else {
                    index = (time - size) % size;
                }
                EnrollDetailItem bar = bars.get(index);
                setStyle(bar);
            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                time++;
                tvDes.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        //组合动画，实现往上移动并移回原位
        animSet.play(anOut);
        // anIn runs after anOut, so each cycle takes 600 ms, well inside the 3000 ms period.
        animSet.play(anIn).after(anOut);
        animSet.start();

    }

    private class AnimatorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            verticalRun(tv_apply_list);
        }
    }

    private class AnimatorThread implements Runnable {

        @Override
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(0);
                handler.postDelayed(this, 3000);
            }
        }
    }

    public void stopAnim() {
        // Removes the pending runnable and clears both references, so the loop stays stopped.
        // Calling it again, or when no loop was started, does nothing.
        if (handler != null && runnableRef != null) {
            handler.removeCallbacks(runnableRef);
            handler = null;
            runnableRef = null;
        }
    }
}
