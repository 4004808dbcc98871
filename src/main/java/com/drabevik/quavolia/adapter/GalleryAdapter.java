/*
 * Binds inspiration images into a RecyclerView, sizing each cell from the picture's aspect ratio
 * and showing a colour placeholder until the thumbnail loads. A favourite tap first updates the
 * item, icon and count at once through setSeletecdItem, then calls the favourite API;
 * revertFavorite rolls the item back when the call fails. An image tap raises the local view count
 * and passes the item to the OnGallerySelectListener, which must be set before any tap.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.InspirationApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.InspirationImgItem;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryHolder> {

    private LayoutInflater mInflater;
    private List<InspirationImgItem> mDataSource = new ArrayList<>();
    private Context context;
    /**
     * Holder of the last tapped row; it is set together with pos just before setSeletecdItem reads
     * both.
     */
    private GalleryHolder mHolder;
    /**
     * Half the screen width in pixels, used as the cell width when computing heights.
     */
    int width;
    private String uid;

    public IGalleryCallback iCallback;

    public GalleryAdapter(Context mCtx, List<InspirationImgItem> list) {
        context = mCtx;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth() / 2;
        mInflater = LayoutInflater.from(mCtx);
        uid = UserApi.getUid();
        // A null or empty uid falls back to "0".
        if (uid == null || uid.equals("")) {
            uid = "0";
        }
        mDataSource = list;
        // Stable ids rely on getItemId returning each item's numeric id; a non-numeric id makes
        // parseLong throw.
        setHasStableIds(true);
    }

    public void clear() {
        mDataSource.clear();
        notifyDataSetChanged();
    }

    public interface IGalleryCallback {
        void startIntent(Intent intent);
    }

    public void setIGalleryCallback(IGalleryCallback mCallback) {
        this.iCallback = mCallback;
    }

    @Override
    public long getItemId(int position) {
        return Long.parseLong(mDataSource.get(position).getId());
    }

    public int pos = -1;

    /**
     * Does nothing when the holder already shows the requested state, so a repeated call cannot
     * move the count twice. Otherwise the count string is parsed, moved by one, and written to the
     * item, label and icon; e.g. "7" becomes "8" when flag is true.
     */
    public void setSeletecdItem(boolean flag) {
        if (mHolder.status != flag) {
            InspirationImgItem item = mDataSource.get(pos);
            int collect_count = Integer.parseInt(item.getFavorite_count());
            if (flag) {
                collect_count++;
                mHolder.iv_collect.setImageResource(R.drawable.icon_like_press);
            } else {
                collect_count--;
                mHolder.iv_collect.setImageResource(R.drawable.icon_like);
            }
            item.setIsFavorite(flag);
            item.setFavorite_count(collect_count + "");
            mHolder.tv_collect.setText(collect_count + "");
            mHolder.status = flag;
            notifyItemChanged(pos);
        }
    }

    /**
     * Undo step for a failed API call: sets the item back to flag and moves the count by one the
     * same way. The row is found by indexOf because it may have moved since the tap; if the item
     * is gone, only the item itself changes.
     */
    private void revertFavorite(InspirationImgItem item, boolean flag) {
        if (item.isFavorite() != flag) {
            int collect_count = Integer.parseInt(item.getFavorite_count());
            collect_count += flag ? 1 : -1;
            item.setIsFavorite(flag);
            item.setFavorite_count(collect_count + "");
            int index = mDataSource.indexOf(item);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /**
     * Returns an empty string past the end; otherwise the full picture URL, or the thumbnail URL
     * when the picture's URL is null.
     */
    public String getItemUrl(int pos) {
        String url;
        if (pos >= mDataSource.size())
            url = "";
        else {
            url = mDataSource.get(pos).getPicture().getUrl();
            if (url == null)
                url = mDataSource.get(pos).getThumb().getUrl();
        }
        return url;
    }

    public String getPicId(int pos) {

        return mDataSource.get(pos).getId();
    }

    @Override
    public void onBindViewHolder(final GalleryHolder viewHolder, final int position) {
        final InspirationImgItem item = mDataSource.get(position);
        InspirationImgItem.Picture pic = item.getPicture();
        // Height follows the picture's aspect ratio, clamped between half and twice the cell
        // width. With width 540, a 1000x3000 picture gives 1620, cut to 1080; a 1000x200 one gives
        // 108, raised to 270. A zero picture width leaves 0, raised to 270.
        int height = 0;
        if (pic.getSize().getWidth() != 0)
            height = width * pic.getSize().getHeight() / pic.getSize().getWidth();
        if (height > width * 2)
            height = width * 2;
        if (height < (width / 2))
            height = width / 2;
        ViewGroup.LayoutParams params = viewHolder.iv_image.getLayoutParams();
        params.height = height;
        viewHolder.iv_image.setLayoutParams(params);
        viewHolder.tv_tittle.setText(item.getDescription());

        // A 20x20 bitmap filled with the item's colour fills the cell until Fresco loads the
        // thumbnail; parseColor throws on a colour string it cannot read.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.parseColor(item.getColor()));
        viewHolder.iv_image.setImageBitmap(bitmap);


        FrescoUtil.showImg(viewHolder.iv_image, item.getThumb().getUrl());


        viewHolder.tv_collect.setText(item.getFavorite_count());
        viewHolder.tv_watch.setText(item.getView_count());
        if (item.isFavorite()) {
            viewHolder.iv_collect.setImageResource(R.drawable.icon_like_press);
            viewHolder.status = true;
        } else {
            viewHolder.iv_collect.setImageResource(R.drawable.icon_like);
            viewHolder.status = false;
        }
        final String pic_id = item.getId();
        viewHolder.iv_watch.setImageResource(R.drawable.icon_viewed);
        viewHolder.iv_image.setTag(item.getThumb());
        viewHolder.iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountApi.isLogin(true)) {
                    pos = position;
                    mHolder = viewHolder;
                    // The item is updated before the request so the tap shows at once. A favourite
                    // is rolled back only in onFaile; an unfavourite is also rolled back when the
                    // response reports no success.
                    if (!viewHolder.status) {
                        setSeletecdItem(true);
                        InspirationApi.DoFavorite(pic_id, new ApiListener<EntityWrapper>() {
                            @Override
                            public void onSuccess(EntityWrapper entityWrapper) {

                            }

                            @Override
                            public void onFaile() {
                                revertFavorite(item, false);
                            }
                        });
                    } else {
                        setSeletecdItem(false);
                        InspirationApi.UnDoFavorite(pic_id, new ApiListener() {
                            @Override
                            public void onSuccess(Object o) {
                                if (!((EntityWrapper) o).isSuccess()) revertFavorite(item, true);
                            }

                            @Override
                            public void onFaile() {
                                revertFavorite(item, true);
                            }
                        });
                    }
                }
            }
        });
        viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view count is raised locally before the listener receives the item.
                mHolder = viewHolder;
                int view_count = Integer.parseInt(item.getView_count());
                view_count++;
                item.setView_count(view_count + "");
                viewHolder.tv_watch.setText(view_count + "");
                listener.onSelect(item);
            }
        });
    }


    private OnGallerySelectListener listener;

    public interface OnGallerySelectListener {
        void onSelect(InspirationImgItem item);
    }

    public void setOnGallerySelectListener(OnGallerySelectListener listener) {
        this.listener = listener;
    }


    @Override
    public GalleryHolder
    onCreateViewHolder(ViewGroup viewgroup, int i) {
        View v = mInflater.inflate(R.layout.item_insiprition_gallery_item, viewgroup, false);
        GalleryHolder simpleViewHolder = new GalleryHolder(v);
        simpleViewHolder.setIsRecyclable(true);
        return simpleViewHolder;
    }


}
