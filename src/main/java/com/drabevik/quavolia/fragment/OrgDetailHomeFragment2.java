/*
 * Builds the home tab of an organization detail screen as one ListView whose rows are data holders
 * in a GenericAdapter. doBackgroundLoad takes an OrgInfo and fills its video, course, picture,
 * teacher, student work, group and evaluation fields through NetManager, skipping any request that
 * fails. onCreateViewCompletely casts its result to OrgInfo, keeps it in orgInfo and turns it into
 * an ordered holder list with getHolders. The fragment is registered on EventBus from view
 * creation until onDestroyView. While registered, an "addCommentSuccessForOrgDetail" event
 * rebuilds the evaluation rows at the tail of the list from the same orgInfo and mAdapter.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.OrgMainCourseMoreHolder;
import com.drabevik.quavolia.holder.org.OrgCouponCourseHolder;
import com.drabevik.quavolia.holder.org.OrgCourseTagHolder;
import com.drabevik.quavolia.holder.org.OrgEvaluateContentDataHolder;
import com.drabevik.quavolia.holder.org.OrgEvaluateLineDataHolder;
import com.drabevik.quavolia.holder.org.OrgEvaluateUserInfoDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeAddressDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeDividerDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeDynamicDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeEvaluateDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeGalleryDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeGiftPackDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeGroupDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeListnerPreview;
import com.drabevik.quavolia.holder.org.OrgHomeProfileDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeStudentWorksDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeTeachersStrengthDataHolder;
import com.drabevik.quavolia.holder.org.OrgHomeVideoCourseDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;
import com.drabevik.quavolia.manager.entity.OrgInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * <pre>
 *     desc   : 机构 首页
 * </pre>
 */
public class OrgDetailHomeFragment2 extends BaseLoadFragment {
    /**
     * Holds every row of the list; the event handler edits it in place.
     */
    private GenericAdapter mAdapter;
    /**
     * Kept after view creation so addCommentSuccessForOrgDetail can prepend to orgEvaluates and
     * rebuild rows from it.
     */
    private OrgInfo orgInfo;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens on every view creation and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.org_detail_home, null);
        orgInfo = (OrgInfo) result;
        ListView lv = (ListView) view.findViewById(R.id.lv);
        // The adapter must be assigned before getHolders runs, because the course "more" holder
        // receives mAdapter; swapping this line with the next would hand it null.
        mAdapter = new GenericAdapter(getActivity(), 20);
        mAdapter.addDataHolders(getHolders(orgInfo));
        lv.setAdapter(mAdapter);
        return view;
    }

    /**
     * 继续加载 : 宣传视频 课程 环境图片 老师 学员作品 群组 评价
     *
     * @param serializable
     * @return 补全后的 orgInfo, 单项加载失败时忽略
     */
    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // This local shadows the field; the field is only set once the loaded result reaches
        // onCreateViewCompletely.
        OrgInfo orgInfo = (OrgInfo) serializable;

        // Each request has its own try, so a failure leaves only that field at its previous value
        // and the later requests still run.
        try {
            orgInfo.orgPropagandaVideo = NetManager.getOrgDetailPropagandaVideo(orgInfo.id);
        } catch (Exception e) {
        }
        try {
            orgInfo.courses = NetManager.getOrgDetailCourseList(orgInfo.id, "1");
        } catch (Exception e) {
        }
        try {
            orgInfo.environmentPictures = NetManager.getOrgDetailEnvironmentList(orgInfo.id, "1");
        } catch (Exception e) {
        }
        try {
            orgInfo.teachers = NetManager.getOrgDetailTeachers(orgInfo.id, "0");
        } catch (Exception e) {
        }
        try {
            orgInfo.orgStudentWorks = NetManager.getOrgDetailStudentWorks(orgInfo.id, null, null, "1");
        } catch (Exception e) {
        }
        try {
            orgInfo.orgGroups = NetManager.getOrgDetailGroup(orgInfo.id, "1");
        } catch (Exception e) {
        }
        try {
            // The result array holds the total count at index 0 and the evaluation list at index
            // 1; the list is assigned first, so a failed cast of index 0 still leaves orgEvaluates
            // filled while evaluateNum keeps its old value.
            Serializable[] arrEvaluate = NetManager.getOrgDetailEvaluateList(orgInfo.id, null, "1", "1", "3");
            orgInfo.orgEvaluates = (ArrayList<OrgEvaluate>) arrEvaluate[1];
            orgInfo.evaluateNum = (Integer) arrEvaluate[0];
        } catch (Exception e) {
        }
        return orgInfo;
    }

    /**
     * Sections come in a fixed order and most optional ones are preceded by a divider holder; the
     * second constructor argument is the same number for every holder of one kind, such as 11 for
     * each divider.
     */
    private List<DataHolder> getHolders(OrgInfo orgInfo) {
        List<DataHolder> holders = new ArrayList<>();

        if (orgInfo.orgTopPosts != null && !orgInfo.orgTopPosts.isEmpty()) {
            holders.add(new OrgHomeDividerDataHolder("", 11));
            holders.add(new OrgHomeDynamicDataHolder(orgInfo.orgTopPosts, 0));
        }
        if (orgInfo.enrollDetailItems != null && !orgInfo.enrollDetailItems.isEmpty()) {
            holders.add(new OrgHomeDividerDataHolder("", 11));
            holders.add(new OrgHomeGiftPackDataHolder(orgInfo, 1));
        }
        // Only the exact string "1" shows the preview row; null or any other value hides it.
        if ("1".equals(orgInfo.is_listen_preview)) {
            holders.add(new OrgHomeDividerDataHolder("", 11));
            holders.add(new OrgHomeListnerPreview(orgInfo, 12));
        }
        if (!TextUtils.isEmpty(orgInfo.location)) {
            holders.add(new OrgHomeDividerDataHolder("", 11));
            holders.add(new OrgHomeAddressDataHolder(orgInfo.location, 13));
        }
        if (orgInfo.courses != null && !orgInfo.courses.isEmpty()) {
            holders.add(new OrgHomeDividerDataHolder("", 11));
            // The tag row is added whenever courses is non-empty, whatever
            // teaching_course_tag_list holds.
            holders.add(new OrgCourseTagHolder(orgInfo.teaching_course_tag_list, 14));
            if (orgInfo.courses != null && !orgInfo.courses.isEmpty()) {
                ArrayList<OrgHotCourseItem> orgHotCourseItems = orgInfo.courses;
                int courseCount = orgHotCourseItems.size();
                int inlineCount;
                // inlineCount is min(courseCount, 2): with 5 courses two coupon rows are shown
                // here, with 1 course only one.
                if (courseCount > 2) {
                    inlineCount = 2;
                } else {
                    inlineCount = courseCount;
                }
                for (int i = 0; i < inlineCount; i++) {
                    OrgHotCourseItem orgHotCourseItem = orgHotCourseItems.get(i);
                    holders.add(new OrgCouponCourseHolder(orgHotCourseItem, 15));
                }
                if (orgHotCourseItems.size() > 2) {
                    // subList is a view backed by orgInfo.courses, while tmpOrgHotCourseItems is a
                    // separate copy of the same items; both go to the "more" holder. With 5
                    // courses they cover indexes 2, 3 and 4.
                    List<OrgHotCourseItem> leftOrgHotCourseItems = orgHotCourseItems.subList(2, orgHotCourseItems.size());
                    List<OrgHotCourseItem> tmpOrgHotCourseItems = new ArrayList<>();
                    tmpOrgHotCourseItems.addAll(leftOrgHotCourseItems);
                    holders.add(new OrgMainCourseMoreHolder(new List[]{leftOrgHotCourseItems, tmpOrgHotCourseItems}, 16, mAdapter));
                }
            }
        }
        if (!TextUtils.isEmpty(orgInfo.introduce) || !TextUtils.isEmpty(orgInfo.advantage)) { // 机构简介
            holders.add(new OrgHomeDividerDataHolder("", 11));
            OrgHomeProfileDataHolder orgHomeProfileDataHolder = new OrgHomeProfileDataHolder(orgInfo, 3);
            // The profile gets the whole background only when neither a gallery row nor a teacher
            // row will follow it.
            if ((orgInfo.orgPropagandaVideo == null || TextUtils.isEmpty(orgInfo.orgPropagandaVideo.getVideo_url())) &&
                    (orgInfo.environmentPictures == null || orgInfo.environmentPictures.isEmpty()) &&
                    (orgInfo.teachers == null || orgInfo.teachers.isEmpty())) {
                orgHomeProfileDataHolder.isShowWholeBg = true;
            }
            holders.add(orgHomeProfileDataHolder); // 机构简介
        }
        if ((orgInfo.orgPropagandaVideo != null && !TextUtils.isEmpty(orgInfo.orgPropagandaVideo.getVideo_url())) ||
                (orgInfo.environmentPictures != null && !orgInfo.environmentPictures.isEmpty())) { // 宣传视频 / 环境图片
            OrgHomeGalleryDataHolder orgHomeGalleryDataHolder = new OrgHomeGalleryDataHolder(orgInfo, 4);
            // Gallery and teacher rows add no divider of their own, so they sit directly under the
            // profile; the gallery takes the bottom background when no teacher row follows.
            if (orgInfo.teachers == null || orgInfo.teachers.isEmpty()) {
                orgHomeGalleryDataHolder.isShowBottomBg = true;
            }
            holders.add(orgHomeGalleryDataHolder);
        }
        if (orgInfo.teachers != null && !orgInfo.teachers.isEmpty()) {
            holders.add(new OrgHomeTeachersStrengthDataHolder(orgInfo, 5));
        }
        if (orgInfo.videoCourses != null && !orgInfo.videoCourses.isEmpty()) {
            holders.add(new OrgHomeDividerDataHolder("", 11));
            holders.add(new OrgHomeVideoCourseDataHolder(orgInfo, 6));
        }
        if (orgInfo.orgStudentWorks != null && !orgInfo.orgStudentWorks.isEmpty()) {
            holders.add(new OrgHomeDividerDataHolder("", 11));
            holders.add(new OrgHomeStudentWorksDataHolder(orgInfo, 7));
        }
        if (orgInfo.orgGroups != null && !orgInfo.orgGroups.isEmpty()) {
            holders.add(new OrgHomeDividerDataHolder("", 11));
            holders.add(new OrgHomeGroupDataHolder(orgInfo, 8));
        }
        // The evaluation header is always added, even when there are no evaluations.
        holders.add(new OrgHomeDividerDataHolder("", 11));
        holders.add(new OrgHomeEvaluateDataHolder(orgInfo, 9));
        ArrayList<OrgEvaluate> orgEvaluates = orgInfo.orgEvaluates;
        if (orgEvaluates != null && !orgEvaluates.isEmpty()) {
            int size = orgEvaluates.size();
            for (int i = 0; i < size; i++) {
                OrgEvaluate orgEvaluate = orgEvaluates.get(i);
                // Each OrgEvaluate is changed in place: orgId is set, and isExistTag is only ever
                // set to true here, never cleared.
                orgEvaluate.orgId = orgInfo.id;

                if (!TextUtils.isEmpty(orgEvaluate.choose_reason) || !TextUtils.isEmpty(orgEvaluate.teachers_group) ||
                        !TextUtils.isEmpty(orgEvaluate.teaching_quality) || !TextUtils.isEmpty(orgEvaluate.teaching_env) ||
                        !TextUtils.isEmpty(orgEvaluate.employ_service)) {
                    orgEvaluate.isExistTag = true;
                }
                holders.add(new OrgEvaluateUserInfoDataHolder(orgEvaluate, 17));
                // The content row is skipped only when the comment is empty and there are no
                // pictures.
                if (!(TextUtils.isEmpty(orgEvaluate.comment) && (orgEvaluate.getPics() == null || orgEvaluate.getPics().isEmpty()))) {
                    holders.add(new OrgEvaluateContentDataHolder(orgEvaluate, 18));
                }
                // The flag is true only for the last evaluation; with an empty list a single line
                // row with true stands in its place.
                holders.add(new OrgEvaluateLineDataHolder(i == (size - 1), 19));
            }
        } else {
            holders.add(new OrgEvaluateLineDataHolder(true, 19));
        }
        // The closing divider is also appended by addCommentSuccessForOrgDetail, so the tail of
        // the list looks the same after a rebuild.
        holders.add(new OrgHomeDividerDataHolder("", 11));
        return holders;
    }

    /**
     * 机构评论成功
     *
     * @param tmpOrgEvaluate
     */
    @Subscriber(tag = "addCommentSuccessForOrgDetail")
    public void addCommentSuccessForOrgDetail(OrgEvaluate tmpOrgEvaluate) {
        // getHolders always adds an OrgHomeEvaluateDataHolder, so the loop finds it and the old
        // evaluation rows and closing divider go before new ones are appended.
        int count = mAdapter.getCount();
        /**
         * 先去除 全部评论 后面的 所有条目
         */
        for (int i = 0; i < count; i++) {
            DataHolder dataHolder = mAdapter.queryDataHolder(i);
            if (dataHolder instanceof OrgHomeEvaluateDataHolder) {
                mAdapter.removeDataHolders(i + 1);
                break;
            }
        }
        // A null or empty list is replaced by a fresh ArrayList before the new evaluation is
        // inserted.
        if (orgInfo.orgEvaluates == null || orgInfo.orgEvaluates.isEmpty()) {
            orgInfo.orgEvaluates = new ArrayList<>();
        }
        // The newest evaluation goes first; with 3 already present the size becomes 4, the last
        // one is dropped and size is set back to 3.
        orgInfo.orgEvaluates.add(0, tmpOrgEvaluate);
        int size = orgInfo.orgEvaluates.size();
        /**
         * 保证在首页只有 3条评论
         */
        if (size > 3) {
            orgInfo.orgEvaluates.remove(size - 1);
            size = 3;
        }
        // Rows are rebuilt the same way as in getHolders; the list cannot be empty here, so no
        // fallback line row is needed.
        List<DataHolder> holders = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            OrgEvaluate orgEvaluate = orgInfo.orgEvaluates.get(i);
            orgEvaluate.orgId = orgInfo.id;
            if (!TextUtils.isEmpty(orgEvaluate.choose_reason) || !TextUtils.isEmpty(orgEvaluate.teachers_group) ||
                    !TextUtils.isEmpty(orgEvaluate.teaching_quality) || !TextUtils.isEmpty(orgEvaluate.teaching_env) ||
                    !TextUtils.isEmpty(orgEvaluate.employ_service)) {
                orgEvaluate.isExistTag = true;
            }
            holders.add(new OrgEvaluateUserInfoDataHolder(orgEvaluate, 17));
            if (!(TextUtils.isEmpty(orgEvaluate.comment) && (orgEvaluate.getPics() == null || orgEvaluate.getPics().isEmpty()))) {
                holders.add(new OrgEvaluateContentDataHolder(orgEvaluate, 18));
            }
            holders.add(new OrgEvaluateLineDataHolder(i == (size - 1), 19));
        }
        holders.add(new OrgHomeDividerDataHolder("", 11));
        mAdapter.addDataHolders(holders);
        // The adapter is told to redraw only after all new rows are added.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * No view is added when there is no result.
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) {
            // Only the first gift pack row is stopped; getHolders adds at most one.
            int count = mAdapter.getRealCount();
            for (int i = 0; i < count; i++) {
                DataHolder dataHolder = mAdapter.queryDataHolder(i);
                if (dataHolder instanceof OrgHomeGiftPackDataHolder) {
                    ((OrgHomeGiftPackDataHolder) dataHolder).stopAnim();
                    break;
                }
            }
        }
        // Pairs with the registration in onCreateViewCompletely, so no event reaches the handler
        // after the view is gone.
        EventBus.getDefault().unregister(this);
    }
}
