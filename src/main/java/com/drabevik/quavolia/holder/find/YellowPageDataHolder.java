/*
 * Renders one row of up to four site entries for the design site directory from a List of
 * DesignItem. Each slot has a container, a logo, a name and an optional badge image, and tapping a
 * slot opens CompanyBannerActivity with that site's name, URL and logo. onCreateView collects all
 * sixteen child views into a ViewHolder tag and binds through onUpdateView. onUpdateView first
 * hides slots two to four and drops their click handlers, then fills slots from the last present
 * item downward through a falling-through switch, and finally fills slot one, which is always
 * shown.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.DesignItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.discovery.CompanyBannerActivity;

import java.util.List;

/**
 * 类说明 设计导航站点
 */
public class YellowPageDataHolder extends DataHolder {


    public YellowPageDataHolder(Object mData, int mType) {
        super(mData, mType);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_design_yp_item, null);

        View rlOne = view.findViewById(R.id.rlOne);
        SimpleDraweeView ivIconOne = (SimpleDraweeView) view.findViewById(R.id.ivIconOne);
        TextView tvNameOne = (TextView) view.findViewById(R.id.tvNameOne);
        SimpleDraweeView ivExplainOne = (SimpleDraweeView) view.findViewById(R.id.ivExplainOne);

        View rlTwo = view.findViewById(R.id.rlTwo);
        SimpleDraweeView ivIconTwo = (SimpleDraweeView) view.findViewById(R.id.ivIconTwo);
        TextView tvNameTwo = (TextView) view.findViewById(R.id.tvNameTwo);
        SimpleDraweeView ivExplainTwo = (SimpleDraweeView) view.findViewById(R.id.ivExplainTwo);

        View rlThree = view.findViewById(R.id.rlThree);
        SimpleDraweeView ivIconThree = (SimpleDraweeView) view.findViewById(R.id.ivIconThree);
        TextView tvNameThree = (TextView) view.findViewById(R.id.tvNameThree);
        SimpleDraweeView ivExplainThree = (SimpleDraweeView) view.findViewById(R.id.ivExplainThree);


        View rlFour = view.findViewById(R.id.rlFour);
        SimpleDraweeView ivIconFour = (SimpleDraweeView) view.findViewById(R.id.ivIconFour);
        TextView tvNameFour = (TextView) view.findViewById(R.id.tvNameFour);
        SimpleDraweeView ivExplainFour = (SimpleDraweeView) view.findViewById(R.id.ivExplainFour);

        // Four views per slot in the order container, logo, name, badge, so slot n starts at index
        // 4 × (n − 1): slot three begins at 8.
        ViewHolder holder = new ViewHolder(rlOne, ivIconOne, tvNameOne, ivExplainOne,
                rlTwo, ivIconTwo, tvNameTwo, ivExplainTwo, rlThree, ivIconThree, tvNameThree, ivExplainThree,
                rlFour, ivIconFour, tvNameFour, ivExplainFour);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        // The view must come from onCreateView, since the tag is read as the sixteen-view holder.
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        View rlOne = views[0];
        SimpleDraweeView ivIconOne = (SimpleDraweeView) views[1];
        TextView tvNameOne = (TextView) views[2];
        SimpleDraweeView ivExplainOne = (SimpleDraweeView) views[3];

        View rlTwo = views[4];
        SimpleDraweeView ivIconTwo = (SimpleDraweeView) views[5];
        TextView tvNameTwo = (TextView) views[6];
        SimpleDraweeView ivExplainTwo = (SimpleDraweeView) views[7];

        View rlThree = views[8];
        SimpleDraweeView ivIconThree = (SimpleDraweeView) views[9];
        TextView tvNameThree = (TextView) views[10];
        SimpleDraweeView ivExplainThree = (SimpleDraweeView) views[11];


        View rlFour = views[12];
        SimpleDraweeView ivIconFour = (SimpleDraweeView) views[13];
        TextView tvNameFour = (TextView) views[14];
        SimpleDraweeView ivExplainFour = (SimpleDraweeView) views[15];

        // The unchecked cast needs data to be a List of DesignItem with at least one element,
        // because slot one is bound from index 0 whatever the size.
        List<DesignItem> designItems = (List<DesignItem>) data;
        int size = designItems.size();
        // Hiding and unhooking slots two to four first lets a reused row bound earlier with more
        // items show only the current ones; INVISIBLE rather than GONE keeps the remaining slots
        // in their positions.
        rlFour.setVisibility(View.INVISIBLE);
        rlThree.setVisibility(View.INVISIBLE);
        rlTwo.setVisibility(View.INVISIBLE);
        rlFour.setOnClickListener(null);
        rlThree.setOnClickListener(null);
        rlTwo.setOnClickListener(null);
        // cases fall through so every slot up to the item count is filled
        switch (size) {
            // No break after this case: size 4 fills slot four and then continues into cases 3 and
            // 2, so a size of 3 fills slots three and two, and so on.
            case 4:
                rlFour.setVisibility(View.VISIBLE);
                // Index 3 is the fourth item; reaching this case means the list size is exactly 4.
                final DesignItem itemFour = designItems.get(3);
                FrescoUtil.showImg(ivIconFour, itemFour.getSite_logo());
                // The badge image is shown only when the item has an icon URL, and is set to GONE
                // otherwise so no earlier badge remains.
                if (!TextUtils.isEmpty(itemFour.getIcon())) {
                    ivExplainFour.setVisibility(View.VISIBLE);
                    ivExplainFour.setImageURI(Uri.parse(itemFour.getIcon()));
                } else {
                    ivExplainFour.setVisibility(View.GONE);
                }

                // The name is set only when present, so an empty name leaves whatever text the
                // view already held.
                if (!TextUtils.isEmpty(itemFour.getSite_name())) {
                    tvNameFour.setText(itemFour.getSite_name());
                }


                // The same four extras are sent for every slot; the site URL is passed both as
                // content and as share URL.
                rlFour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CompanyBannerActivity.class);
                        intent.putExtra("title", itemFour.getSite_name());
                        intent.putExtra("content_url", itemFour.getSite_url());
                        intent.putExtra("share_url", itemFour.getSite_url());
                        intent.putExtra("img_url", itemFour.getSite_logo());
                        context.startActivity(intent);
                    }
                });

            // Reached for size 3 directly or by falling through from case 4.
            case 3:
                rlThree.setVisibility(View.VISIBLE);
                final DesignItem itemThree = designItems.get(2);
                FrescoUtil.showImg(ivIconThree, itemThree.getSite_logo());
                if (!TextUtils.isEmpty(itemThree.getIcon())) {
                    ivExplainThree.setVisibility(View.VISIBLE);
                    ivExplainThree.setImageURI(Uri.parse(itemThree.getIcon()));
                } else {
                    ivExplainThree.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(itemThree.getSite_name())) {
                    tvNameThree.setText(itemThree.getSite_name());
                }

                rlThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CompanyBannerActivity.class);
                        intent.putExtra("title", itemThree.getSite_name());
                        intent.putExtra("content_url", itemThree.getSite_url());
                        intent.putExtra("share_url", itemThree.getSite_url());
                        intent.putExtra("img_url", itemThree.getSite_logo());
                        context.startActivity(intent);
                    }
                });

            // Reached for sizes 2, 3 and 4; the break at its end ends the fall-through chain.
            case 2:
                rlTwo.setVisibility(View.VISIBLE);
                final DesignItem itemTwo = designItems.get(1);
                FrescoUtil.showImg(ivIconTwo, itemTwo.getSite_logo());
                if (!TextUtils.isEmpty(itemTwo.getIcon())) {
                    ivExplainTwo.setVisibility(View.VISIBLE);
                    ivExplainTwo.setImageURI(Uri.parse(itemTwo.getIcon()));
                } else {
                    ivExplainTwo.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(itemTwo.getSite_name())) {
                    tvNameTwo.setText(itemTwo.getSite_name());
                }

                rlTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CompanyBannerActivity.class);
                        intent.putExtra("title", itemTwo.getSite_name());
                        intent.putExtra("content_url", itemTwo.getSite_url());
                        intent.putExtra("share_url", itemTwo.getSite_url());
                        intent.putExtra("img_url", itemTwo.getSite_logo());
                        context.startActivity(intent);
                    }
                });
                break;
            // Size 1 lands here and only slot one is filled; a list of more than four items also
            // lands here, so again only the first item is shown.
            default:
                break;
        }

        // Slot one is never hidden or reset above, so it is filled on every bind; an empty list
        // throws IndexOutOfBoundsException here.
        final DesignItem itemOne = designItems.get(0);
        FrescoUtil.showImg(ivIconOne, itemOne.getSite_logo());
        if (!TextUtils.isEmpty(itemOne.getIcon())) {
            ivExplainOne.setVisibility(View.VISIBLE);
            ivExplainOne.setImageURI(Uri.parse(itemOne.getIcon()));
        } else {
            ivExplainOne.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemOne.getSite_name())) {
            tvNameOne.setText(itemOne.getSite_name());
        }

        // Slot one's handler is always replaced rather than cleared, because slot one always holds
        // an item.
        rlOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompanyBannerActivity.class);
                intent.putExtra("title", itemOne.getSite_name());
                intent.putExtra("content_url", itemOne.getSite_url());
                intent.putExtra("share_url", itemOne.getSite_url());
                intent.putExtra("img_url", itemOne.getSite_logo());
                context.startActivity(intent);
            }
        });
    }
}
