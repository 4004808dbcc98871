/*
 * Builds the hot-material section of the discovery list: a header row plus a single-row horizontal
 * RecyclerView whose items come from the List<FindMaterial> passed in as data. onCreateView
 * inflates the layout, attaches a HotMaterialAdapter over that list and makes the header open
 * HiWorkActivity. Each adapter item binds a title and a Fresco image, and a tap opens
 * WebViewActivity with the material's title and web_url. onUpdateView is empty, so all binding
 * happens once, at creation.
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
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.activity.discovery.HiWorkActivity;
import com.drabevik.quavolia.manager.entity.FindMaterial;
import com.drabevik.quavolia.utils.Tools;

import java.util.List;

/**
 * 发现模块中热门素材DataHolder
 */
public class FindHotMaterialDataHolder extends DataHolder {

    public FindHotMaterialDataHolder(Object mData, int mHolderType) {
        super(mData, mHolderType);
    }

    @Override
    public View onCreateView(Context context, int position, final Object data) {
        // Inflated with a null parent, so the root gets no layout params from the XML; the header
        // and the RecyclerView are looked up on this detached view.
        View item = LayoutInflater.from(context).inflate(R.layout.find_material_item, null);

        /**
         * 标题点击监听
         */
        View rlTitle = item.findViewById(R.id.rlTitle);

        // 获取热门素材的横向列表
        final List<FindMaterial> findMaterials = (List<FindMaterial>) data;
        RecyclerView hlvCoupon = (RecyclerView) item.findViewById(R.id.hlvCoupon);
        // A staggered grid with one span in HORIZONTAL orientation gives a single row that scrolls
        // sideways.
        hlvCoupon.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // 创建热门素材适配器
        HotMaterialAdapter mHotMaterialAdapter = new HotMaterialAdapter(context, findMaterials);
        hlvCoupon.setAdapter(mHotMaterialAdapter);

        // 跳转HiWorkActivity
        rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below requires context to be an Activity; the slide animation is
                // applied straight after startActivity so that it governs this transition.
                Intent intent = new Intent(context, HiWorkActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        return item;
    }

    /**
     * Left empty: the list, adapter and listener are set only in onCreateView.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
    }

    /**
     * 热门素材适配器
     */
    class HotMaterialAdapter extends RecyclerView.Adapter<HotMaterialAdapter.HotMaterialViewHolder> {
        private Context context;
        private List<FindMaterial> findMaterials;

        public HotMaterialAdapter(Context context, List<FindMaterial> findMaterials) {
            this.context = context;
            this.findMaterials = findMaterials;
        }

        @Override
        public HotMaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so any size set on the XML root is not applied to the
            // child.
            View view = LayoutInflater.from(context).inflate(R.layout.find_material_child_item, null);
            return new HotMaterialViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HotMaterialViewHolder holder, int position) {
            final FindMaterial findMaterial = findMaterials.get(position);

            // 标题
            if (!TextUtils.isEmpty(findMaterial.title)) {
                holder.tvName.setText(findMaterial.title);
            }
            Resources res = context.getResources();
            // 设置默认图片和背景图片
            Tools.setDefaultLoadImage(res, holder.ivIcon, res.getDrawable(Tools.getRandomColor()));
            FrescoUtil.showImg(holder.ivIcon, findMaterial.pic);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // findMaterial is captured by each bind, so a click opens the item bound at
                    // that moment; the cast that follows needs the adapter's context to be a
                    // FragmentActivity.
                    Intent intent = new Intent(HotMaterialAdapter.this.context, WebViewActivity.class);
                    intent.putExtra("title", findMaterial.title);
                    intent.putExtra("url", findMaterial.web_url);
                    HotMaterialAdapter.this.context.startActivity(intent);
                    ((FragmentActivity) HotMaterialAdapter.this.context).overridePendingTransition
                            (R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The size is read on every call, so the count follows the list passed in at
            // construction.
            return findMaterials.size();
        }

        /**
         * 热门素材VH类
         */
        class HotMaterialViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView ivIcon;
            public TextView tvName;

            public HotMaterialViewHolder(View itemView) {
                super(itemView);
                ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.ivIcon);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
            }
        }
    }
}
