/*
 * Builds the trial-lesson booking row of an organization's home list. The row shows the preview
 * text, and 1500 ms after creation AnimatorHandler turns it into an endlessly scrolling marquee.
 * Tapping an unbooked row opens an appointment dialog. A successful booking marks the OrgInfo as
 * enrolled, disables the row, and posts the updated OrgInfo on the EventBus under the tag
 * "orgInfo".
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.OrgInfo;
import com.drabevik.quavolia.widgets.OrgDetailAppointmentDialog;

import org.simple.eventbus.EventBus;

/**
 * <li>description:机构首页试听预约DataHolder</li>
 */
public class OrgHomeListnerPreview extends DataHolder {
    public OrgHomeListnerPreview(Object data, int imType) {
        super(data, imType);
    }
     /**
      * Shared with AnimatorHandler, which reads it when the delayed message arrives, so it points
      * to the view from the latest onCreateView call.
      */
     private TextView tvContent;
    @Override
    public View onCreateView(final Context context, int position, Object data) {
        int h = context.getResources().getDimensionPixelSize(R.dimen.bar_text_height);
        final View item = LayoutInflater.from(context).inflate(R.layout.org_home_listener_preview, null);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,h));
        tvContent= (TextView) item.findViewById(R.id.tvContent);
        final ImageView ivRightArrow= (ImageView) item.findViewById(R.id.ivRightArrow);
        final OrgInfo orgInfo= (OrgInfo) data;
        // An empty preview text leaves the layout's default text in place.
        if(!TextUtils.isEmpty(orgInfo.listen_preview_text)){
            tvContent.setText(orgInfo.listen_preview_text);
        }
        final AnimatorHandler handler=new AnimatorHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        },1500);
        // An already enrolled organization gets a disabled row without the arrow, and a disabled
        // view does not deliver the booking click.
        if(orgInfo.is_enroll){
            item.setEnabled(false);
            ivRightArrow.setVisibility(View.GONE);
        }else{
            item.setEnabled(true);
            ivRightArrow.setVisibility(View.VISIBLE);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OrgDetailAppointmentDialog dialog=new OrgDetailAppointmentDialog(context,orgInfo.id,null,"预约试听");
                dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.LEFT);
                dialog.show();
                dialog.setOnAppointmentSuccessListener(new OrgDetailAppointmentDialog.OnAppointmentSuccessListener() {
                    @Override
                    public void onAppointmentSuccessListener() {
                        // The same OrgInfo object is changed before posting, so subscribers to
                        // "orgInfo" receive it already marked as enrolled.
                        orgInfo.is_enroll = true;
                        item.setEnabled(false);
                        ivRightArrow.setVisibility(View.GONE);
                        EventBus.getDefault().post(orgInfo, "orgInfo");
                    }
                });
            }
        });
        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }



   private class AnimatorHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // A marquee scrolls only when the text is single-line and the view is selected; the
            // focus flags are set along with these. A repeat limit of -1 makes it scroll forever.
            tvContent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvContent.setMarqueeRepeatLimit(-1);//重复滚动的次数
            tvContent.setSingleLine(true);//单行
            tvContent.setFocusable(true);//是否获得焦点
            tvContent.setFocusableInTouchMode(true);//触摸模式下是否可获得焦点
            tvContent.setSelected(true);
        }

   }
}
