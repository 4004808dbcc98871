/*
 * A row of five ProgressBar stars drawn from a rating, with star style and pixel size read from
 * XML attributes; it has no children until setRating is called.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.drabevik.quavolia.R;

public class MyRatingBar extends LinearLayout {
    private int pbWidth;
    private int type;//0小  1中  2大

    public MyRatingBar(Context context,AttributeSet attrs) {
        super(context,attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRatingBar);
        // The star type, then the star size in pixels.
        type = typedArray.getInt(R.styleable.MyRatingBar_ratingType,0);
        pbWidth = typedArray.getDimensionPixelOffset(R.styleable.MyRatingBar_starSize,0);
        typedArray.recycle();
    }

    /**
     * Rebuilds all five stars on each call: stars before index round get progress 10, the star at
     * index round gets noRound when it is above zero, and the rest keep their inflated progress.
     * Type 1 keeps the layout's own drawable.
     */
    private void init(int round,int noRound){
        removeAllViews();
        int count=5;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams layoutParams=new LayoutParams(pbWidth,pbWidth);
            layoutParams.leftMargin=8;
            ProgressBar pb=(ProgressBar) LayoutInflater.from(getContext()).inflate(R.layout.rating_bar_item,null);
            if(type==0){//小
                Drawable d = getResources().getDrawable(R.drawable.small_room_rating_bar_progress);
                pb.setProgressDrawable(d);
            }else if(type==1){//中

            }else if(type==2){//大
                Drawable d = getResources().getDrawable(R.drawable.rating_bar_progress_big_show);
                pb.setProgressDrawable(d);
            }
            if(i<round){
                pb.setProgress(10);
            }
            if(i==round&&noRound>0){
                pb.setProgress(noRound);
            }
            addView(pb,layoutParams);
        }
    }

    public void setRating(float rating){
        // Splits the rating into whole stars and tenths: 2.5 gives intRating 25, round 2 and
        // noRound 5, so stars 0 and 1 get 10 and star 2 gets 5. The int cast drops any digits past
        // the first decimal.
        int intRating=(int)(rating*10);
        int round=intRating/10;
        int noRound=intRating-round*10;
        init(round,noRound);
    }
}
