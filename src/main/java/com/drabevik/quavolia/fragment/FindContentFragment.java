/*
 * Builds a discovery page from three independent requests: a banner list, a gallery and hot
 * materials. doBackgroundLoad wraps each request in its own try/catch, so a failure leaves only
 * that field of FindContent null while the others still load. onCreateViewCompletely then always
 * adds a head holder, and adds a divider plus section only for non-empty data. The gallery and
 * material sections each hold at most 12 items. A closing divider always ends the list. The list
 * is not paged, so all holders go into a plain GenericAdapter at once.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.model.entity.InspirationImgItem;
import com.quavolia.model.entity.MainBanner;
import com.quavolia.model.entity.MainBannerItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.find.FindBannerDataHolder;
import com.drabevik.quavolia.holder.find.FindDividerDataHolder;
import com.drabevik.quavolia.holder.find.FindGalleryDataHolder;
import com.drabevik.quavolia.holder.find.FindHeadDataHolder;
import com.drabevik.quavolia.holder.find.FindHotMaterialDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.FindContent;
import com.drabevik.quavolia.manager.entity.FindMaterial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindContentFragment extends BaseLoadFragment {

    @Override
    protected Serializable doBackgroundLoad(Serializable userData) throws Exception {
        // Every field starts null, and a field is filled only if its request returns.
        FindContent mFindcontent = new FindContent();
        try {
            MainBanner mainBanner = NetManager.getCommunityBanner("-4", 1);
            ArrayList<MainBannerItem> banners = new ArrayList<>();
            // If the request or getData fails, the catch leaves banners null and the banner
            // section is skipped.
            List<MainBannerItem> data = mainBanner.getData();
            banners.addAll(data);
            mFindcontent.banners = banners;
        } catch (Exception e) {
        }

        try {
            mFindcontent.galleries = NetManager.getFindGallery("0", "2", "1");
        } catch (Exception e) {
        }

        try {
            mFindcontent.findMaterials = NetManager.getFindMateriales("1");
        } catch (Exception e) {
        }
        // The object is returned even when all three requests failed. In that case only the head
        // and the closing divider are shown.
        return mFindcontent;
    }

    @Override
    protected View onCreateViewCompletely(Serializable resultData, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating against the container with attachToRoot false keeps the root's layout params
        // without adding it to the container.
        View   view     = inflater.inflate(R.layout.layout_find_content, container, false);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        // The cast relies on doBackgroundLoad always returning a FindContent.
        FindContent mFindcontent = (FindContent) resultData;
        GenericAdapter mAdapter = new GenericAdapter(getActivity(), 6);
        List<DataHolder> dataHolders = new ArrayList<>();
        // The head holder is added unconditionally, so the list is never empty.
        FindHeadDataHolder findHeadDataHolder = new FindHeadDataHolder("", 0);
        dataHolders.add(findHeadDataHolder);
        ArrayList<MainBannerItem> mainBannerItems = mFindcontent.banners;
        if(mainBannerItems != null && !mainBannerItems.isEmpty()) {
            // The divider before the banner is built with false, and every later divider with
            // true.
            FindDividerDataHolder mFindDividerDataHolder = new FindDividerDataHolder(false,5);
            dataHolders.add(mFindDividerDataHolder);
            FindBannerDataHolder findBannerDataHolder = new FindBannerDataHolder(mainBannerItems,1);
            dataHolders.add(findBannerDataHolder);
        }
        if(mFindcontent.galleries != null && !mFindcontent.galleries.isEmpty()) {
            FindDividerDataHolder mFindDividerDataHolder = new FindDividerDataHolder(true,5);
            dataHolders.add(mFindDividerDataHolder);
            List<InspirationImgItem> gallerieList;
            // Caps the section at 12. For example, 20 galleries show the first 12. subList is a
            // view backed by the original list, not a copy.
            if (mFindcontent.galleries.size() > 12) {
                gallerieList = mFindcontent.galleries.subList(0, 12);
            }else{
                gallerieList = mFindcontent.galleries;
            }
            FindGalleryDataHolder findGalleryDataHolder = new FindGalleryDataHolder(gallerieList,3);
            dataHolders.add(findGalleryDataHolder);
        }
        if(mFindcontent.findMaterials != null && !mFindcontent.findMaterials.isEmpty()){
            FindDividerDataHolder mFindDividerDataHolder = new FindDividerDataHolder(true,5);
            dataHolders.add(mFindDividerDataHolder);
            List<FindMaterial> findMaterials;
            // Same 12-item cap as the gallery section.
            if (mFindcontent.findMaterials.size() > 12) {
                findMaterials = mFindcontent.findMaterials.subList(0, 12);
            }else{
                findMaterials = mFindcontent.findMaterials;
            }
            FindHotMaterialDataHolder mFindHotMaterialDataHolder = new FindHotMaterialDataHolder(findMaterials,4);
            dataHolders.add(mFindHotMaterialDataHolder);
        }
        // Added regardless of which sections loaded.
        FindDividerDataHolder mFindDividerDataHolder = new FindDividerDataHolder(true,5);
        dataHolders.add(mFindDividerDataHolder);
        mAdapter.addDataHolders(dataHolders);
        lv.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void onResultIsNull(LinearLayout linearLayout) {

    }


}
