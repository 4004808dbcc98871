/*
 * Binds one organisation evaluation (OrgEvaluate) into a list row: a divider, up to three
 * thumbnails and the comment text. onCreateView inflates the row, changes padding and margins once
 * based on the hosting context, caches the views in a ViewHolder tag and calls onUpdateView.
 * onUpdateView reads the views back by index and sets visibility, images, text and click listeners
 * from the evaluation. typePage "2" hides the pictures, leaves the comment untruncated and turns
 * off the row tap that opens the detail screen. Tapping a thumbnail passes all picture URLs and
 * the tapped index to handleImage, which opens a PhotoShowWindow.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.fragment.org.OrgEvaluateDetailFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrgEvaluateContentDataHolder extends DataHolder {
    public OrgEvaluateContentDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.org_evaluate_content_item, null);
        View line = view.findViewById(R.id.line);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        View llPicture = view.findViewById(R.id.llPicture);
        SimpleDraweeView ivIconOne = (SimpleDraweeView) view.findViewById(R.id.ivIconOne);
        SimpleDraweeView ivIconTwo = (SimpleDraweeView) view.findViewById(R.id.ivIconTwo);
        SimpleDraweeView ivIconThree = (SimpleDraweeView) view.findViewById(R.id.ivIconThree);
        // The layout depends only on the host, not the data, so it is applied once at creation.
        // Outside OrgDetailActivity the row is indented on the left by the dimension value, and
        // the comment and pictures get an equal right margin while the divider's right margin is
        // cleared.
        if(!(context instanceof OrgDetailActivity)) {

            int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.org_evaluate_user_info_item_padding_left);
            view.setPadding(paddingLeft,
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    view.getPaddingBottom());
            // These casts assume the three children sit directly in a LinearLayout in
            // org_evaluate_content_item.
            LinearLayout.LayoutParams tvContentLp = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
            LinearLayout.LayoutParams llPictureLp = (LinearLayout.LayoutParams) llPicture.getLayoutParams();
            LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) line.getLayoutParams();
            lineLp.rightMargin=0;
            tvContentLp.rightMargin = paddingLeft;
            llPictureLp.rightMargin = paddingLeft;
        }
        // Index order used by onUpdateView: 0 line, 1 content, 2 picture strip, 3–5 the three
        // thumbnails.
        ViewHolder holder = new ViewHolder(line, tvContent,llPicture,ivIconOne,ivIconTwo,ivIconThree);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();

        final View[] views = holder.getParams();
        View line = views[0];
        final TextView tvContent = (TextView) views[1];
        View llPicture = views[2];
        SimpleDraweeView ivIconOne = (SimpleDraweeView) views[3];
        SimpleDraweeView ivIconTwo = (SimpleDraweeView) views[4];
        SimpleDraweeView ivIconThree = (SimpleDraweeView) views[5];



        Resources resources = context.getResources();
        final OrgEvaluate orgEvaluate = (OrgEvaluate) data;
        // isExistTag alone sets the divider's visibility; GONE also removes its space.
        if(orgEvaluate.isExistTag){
            line.setVisibility(View.VISIBLE);
        }else{
            line.setVisibility(View.GONE);
        }
        final ArrayList<String> picInfos = orgEvaluate.getPics();
        // The strip is hidden when typePage is "2" or there are no pictures (null or empty), so
        // picInfos.get(0) below only runs with at least one URL.
        if("2".equals(orgEvaluate.typePage)|| (picInfos==null||picInfos.isEmpty())) {
            llPicture.setVisibility(View.GONE);
        }else{
            llPicture.setVisibility(View.VISIBLE);
            // Icons two and three are reset to INVISIBLE with no listener before being shown
            // again. This way a reused row that showed more pictures before keeps no stale image
            // or tap, and INVISIBLE keeps the three slots the same width.
            ivIconTwo.setVisibility(View.INVISIBLE);
            ivIconTwo.setOnClickListener(null);
            ivIconThree.setVisibility(View.INVISIBLE);
            ivIconThree.setOnClickListener(null);
            // A random-colour drawable from Tools.getRandomColor is the placeholder until Fresco
            // loads the URL.
            Tools.setDefaultLoadImage(resources,ivIconOne, resources.getDrawable(Tools.getRandomColor()));
            FrescoUtil.showImg(ivIconOne,picInfos.get(0));
            int size = picInfos.size();
            // Example: with 2 URLs, icons one and two are filled and clickable and icon three
            // stays invisible; with 5 URLs only the first three are shown, but handleImage still
            // gets all five.
            if(size>1) {
                ivIconTwo.setVisibility(View.VISIBLE);
                Tools.setDefaultLoadImage(resources,ivIconTwo, resources.getDrawable(Tools.getRandomColor()));
                FrescoUtil.showImg(ivIconTwo,picInfos.get(1));
                ivIconTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleImage(v,1,picInfos,context);
                    }
                });
            }
            if(size > 2) {
                ivIconThree.setVisibility(View.VISIBLE);
                Tools.setDefaultLoadImage(resources,ivIconThree, resources.getDrawable(Tools.getRandomColor()));
                FrescoUtil.showImg(ivIconThree,picInfos.get(2));
                ivIconThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleImage(v,2,picInfos,context);
                    }
                });
            }

            // Icon one always gets a listener here because this branch needs at least one picture.
            ivIconOne.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                  handleImage(v,0,picInfos,context);
                }
            });
        }
        // An empty or null comment hides the text view altogether, not just clears it.
        if (TextUtils.isEmpty(orgEvaluate.comment)) {
            tvContent.setVisibility(View.GONE);
        }else{
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(orgEvaluate.comment);
           // Outside typePage "2" the comment is capped at 5 lines with a trailing ellipsis.
           if(!"2".equals(orgEvaluate.typePage)) {
               tvContent.setMaxLines(5);
               tvContent.setEllipsize(TextUtils.TruncateAt.END);
           }
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole row opens the evaluation detail screen except when typePage is "2",
                // where the tap does nothing.
                if(!"2".equals(orgEvaluate.typePage)) {
                    Action action = new Action();
                    // The Action names the detail fragment by its simple class name and carries
                    // the evaluation, org and course ids; it goes to GenericActivity under the
                    // ACTION extra.
                    action.type = OrgEvaluateDetailFragment.class.getSimpleName();
                    action.put("evaluateId", orgEvaluate.id);
                    action.put("orgId", orgEvaluate.orgId);
                    action.put("courseId", orgEvaluate.courseId);
                    Intent intent = new Intent(context, GenericActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "评价详情");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 点击图片
     */
    private void handleImage(View v,int pos,ArrayList<String> picInfos,Context context) {
        PhotoList photoList = new PhotoList();
        List<PhotoItem> photoItems = new ArrayList<>();
        // Each URL is used as both full picture and thumbnail, keeping the list order so indices
        // match the thumbnails.
        for(String url:picInfos){
            PhotoItem item = new PhotoItem();
            item.setPicture(url);
            item.setThumb(url);
            photoItems.add(item);
        }
        photoList.setPhoto(photoItems);
        // PhotoList positions are 1-based: tapping the second thumbnail (pos 1) stores 2, which is
        // then passed to the popup anchored at the tapped view.
        photoList.setPosition(pos+1);
        PhotoShowWindow photoShowWindow = new PhotoShowWindow(context);
        photoShowWindow.showPopupWindow(v, photoList, photoList.getPosition());
    }
}
