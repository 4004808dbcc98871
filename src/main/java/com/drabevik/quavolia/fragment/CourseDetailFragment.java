/*
 * Shows one course's details inside a pager page: title, update month, length, view count,
 * description, support count, and cards for the organization and the lecturer. onCreate inflates
 * and keeps one view tree, which stays hidden until setDetailDate fills it from an
 * OrgCourseDetail. Taps on the support label, the lecturer follow button and the organization
 * follow icon update the screen and the stored courseItem first, then call the presenter. The
 * presenter calls back through freshCourseSupport and freshOrgFollow, and EventBus events tagged
 * "follow" and "relationship" update the follow state from other screens.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.User;
import com.quavolia.model.entity.org.OrgCourseDetail;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.manager.entity.OrgInfo;
import com.drabevik.quavolia.mvp.ipresenter.ICourseDetailFragmentPresenter;
import com.drabevik.quavolia.mvp.iview.ICourseDetailFragmentView;
import com.drabevik.quavolia.mvp.presenter.CourseDetailFragmentPresenter;
import com.drabevik.quavolia.utils.TimeUtil;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.FollowView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CourseDetailFragment extends Fragment implements
        ICourseDetailFragmentView, View.OnClickListener {
    /**
     * Inflated once in onCreate and returned by every onCreateView, so views and the state shown
     * in them outlive view recreation.
     */
    private View mMainView;
    private TextView mTitleTextView;
    private LinearLayout mMainLinearLayout, ll_org_info, ll_org_teacher;
    private TextView mSupportdTextView;
    private TextView mUTimeTextView;
    private TextView mVCountTextView;
    private TextView mPCountTextView;
    private TextView mContentTextView;
    private TextView tv_org_name, tv_org_view, tv_org_attention_num, tv_teacher_name, tv_org_apply_num, tv_teacher_info;
    private SimpleDraweeView iv_org_photo, iv_teacher_photo;
    /**
     * Holds the Lecturer that courseItem.getLecturer() returned in setDetailDate; the follow
     * handlers change its relationship and then read it back through courseItem.
     */
    private OrgCourseDetail.Lecturer lecturer;
    /**
     * Holds the Organization from setDetailDate. onClick, freshOrgFollow and the dialog callbacks
     * write its relationship.
     */
    private OrgCourseDetail.Organization organization;
    private FollowView teacher_follow;
    private ICourseDetailFragmentPresenter iCourseDetailFragmentPresenter;
    private ImageView iv_org_attention;
    private ImageView ivHei;
    /**
     * Set by setDetailDate. The click handlers, subscribers and presenter callbacks dereference
     * it, so it must be non-null before any of them run.
     */
    private OrgCourseDetail courseItem;
    private TextView tv_org_content;

    final int duration = 400;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The pager is passed only so layout params fit it; attachToRoot is false, and
        // onCreateView later hands the view to the container.
        mMainView = inflater.inflate(R.layout.view_play_detail,
                (ViewGroup) getActivity().findViewById(R.id.vPager), false);
        mMainLinearLayout = (LinearLayout) mMainView
                .findViewById(R.id.mainLinearLayout);
        mTitleTextView = (TextView) mMainView
                .findViewById(R.id.titleTextView);
        ll_org_info = (LinearLayout) mMainView.findViewById(R.id.ll_org_info);
        mSupportdTextView = (TextView) mMainView
                .findViewById(R.id.supportdTextView);
        mUTimeTextView = (TextView) mMainView.findViewById(R.id.uTimeTextView);
        mVCountTextView = (TextView) mMainView
                .findViewById(R.id.vCountTextView);
        mPCountTextView = (TextView) mMainView
                .findViewById(R.id.pCountTextView);
        mContentTextView = (TextView) mMainView
                .findViewById(R.id.contentTextView);

        tv_org_name = (TextView) mMainView.findViewById(R.id.tv_org_name);
        tv_org_view = (TextView) mMainView.findViewById(R.id.tv_org_view);
        tv_org_attention_num = (TextView) mMainView.findViewById(R.id.tv_org_attention_num);
        tv_teacher_name = (TextView) mMainView.findViewById(R.id.tv_teacher_name);
        tv_org_apply_num = (TextView) mMainView.findViewById(R.id.tv_org_apply_num);
        tv_teacher_info = (TextView) mMainView.findViewById(R.id.tv_teacher_info);
        tv_org_content = (TextView) mMainView.findViewById(R.id.tv_org_content);
        iv_org_photo = (SimpleDraweeView) mMainView.findViewById(R.id.iv_org_photo);
        iv_teacher_photo = (SimpleDraweeView) mMainView.findViewById(R.id.iv_teacher_photo);
        iv_org_attention = (ImageView) mMainView.findViewById(R.id.iv_org_attention);
        teacher_follow = (FollowView) mMainView.findViewById(R.id.teacher_follow);
        ll_org_teacher = (LinearLayout) mMainView.findViewById(R.id.ll_org_teacher);
        ivHei = (ImageView) mMainView.findViewById(R.id.ivHei);

        // Both sections stay hidden until setDetailDate has data, so empty placeholders are never
        // shown.
        mMainLinearLayout.setVisibility(View.GONE);
        ll_org_info.setVisibility(View.GONE);


        // The presenter gets this fragment as its view and reports results through
        // freshCourseSupport and freshOrgFollow.
        iCourseDetailFragmentPresenter = new CourseDetailFragmentPresenter(this);

        // The lecturer card stays hidden until setDetailDate finds a non-empty avatar URL.
        ll_org_teacher.setVisibility(View.GONE);
        teacher_follow.setOnClickListener(this);
        iv_org_attention.setOnClickListener(this);
        mSupportdTextView.setOnClickListener(this);
        iv_org_photo.setOnClickListener(this);
        iv_teacher_photo.setOnClickListener(this);
    }

    /**
     * The same mMainView is returned on every call. If it is still attached to a parent from an
     * earlier view, it is removed from that parent first, because a view can have only one parent.
     * Registering here lets the "follow" and "relationship" subscribers receive events.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup p = (ViewGroup) mMainView.getParent();
        EventBus.getDefault().register(this);
        if (p != null) {
            p.removeView(mMainView);
        }
        return mMainView;
    }

    /**
     * Unregisters before the view goes away, which pairs with the register call in onCreateView on
     * every view creation.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * An organization relationship of 1 shows the followed icon and any other value shows the
     * other icon. The check differs from setDetailDate, which tests for 0.
     */
    @Subscriber(tag = "follow")
    public void follow(OrgInfo orgInfo) {
        if (orgInfo.getRelationship() == 1) {
            iv_org_attention.setImageResource(R.drawable.org_attention);
        } else {
            iv_org_attention.setImageResource(R.drawable.org_attentions);
        }
    }

    /**
     * Needs setDetailDate to have run, because both lecturer and courseItem are dereferenced here.
     */
    @Subscriber(tag = "relationship")
    public void relationship(User user) {
        lecturer.setRelationship(user.getRelationship());
        teacher_follow.setStatus(user.getRelationship(), UserApi.getUid(), courseItem.getLecturer().getUid());
    }

    /**
     * The checks are separate ifs, not else-if, but each view id matches at most one of them. The
     * follow and support branches return early when AccountApi.isLogin(true) is false.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_org_photo) {
            Intent intent = new Intent(getActivity(), OrgDetailActivity.class);
            intent.putExtra("orgId", courseItem.getOrganization().getId());
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        if (v.getId() == R.id.iv_teacher_photo) {
            Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
            intent.putExtra("ARG_UID", courseItem.getLecturer().getUid());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        if (v.getId() == R.id.teacher_follow) {
            if (!AccountApi.isLogin(true))
                return;
            FollowView followView = (FollowView) v;
            // A FollowView status of 0 or 1 means "follow now". Any other status asks for
            // confirmation and then unfollows.
            if (followView.getStatus() == 1 || followView.getStatus() == 0) {


                // Following adds 2 to the lecturer relationship: 0 becomes 2 and 1 becomes 3.
                // Other values are left as they are, but the request is still sent.
                if (courseItem.getLecturer().getRelationship() == 0) {
                    lecturer.setRelationship(2);
                    teacher_follow.setStatus(courseItem.getLecturer().getRelationship(), UserApi.getUid(), courseItem.getLecturer().getUid());
                } else if (courseItem.getLecturer().getRelationship() == 1) {
                    lecturer.setRelationship(3);
                    teacher_follow.setStatus(courseItem.getLecturer().getRelationship(), UserApi.getUid(), courseItem.getLecturer().getUid());
                }
                // The button is updated before the request is sent.
                iCourseDetailFragmentPresenter.doTeacherFollow(courseItem.getLecturer().getUid(), true);
            } else {
                // Runs only if the user confirms. Unfollowing subtracts 2, so 2 becomes 0 and 3
                // becomes 1, and then the request is sent with false.
                UiUtils.DialogEnquire(getActivity(), "确定要取消关注吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (courseItem.getLecturer().getRelationship() == 2) {
                            lecturer.setRelationship(0);
                            teacher_follow.setStatus(courseItem.getLecturer().getRelationship(), UserApi.getUid(), courseItem.getLecturer().getUid());
                        } else if (courseItem.getLecturer().getRelationship() == 3) {
                            lecturer.setRelationship(1);
                            teacher_follow.setStatus(courseItem.getLecturer().getRelationship(), UserApi.getUid(), courseItem.getLecturer().getUid());
                        }
                        iCourseDetailFragmentPresenter.doTeacherFollow(courseItem.getLecturer().getUid(), false);
                    }
                });
            }
        }
        if (v.getId() == R.id.iv_org_attention) {
            if (!AccountApi.isLogin(true))
                return;
            // Relationship 0 follows at once and any other value asks first. doOrgFollow takes 0
            // to follow and 1 to unfollow, and freshOrgFollow receives the same code when it has
            // to undo the icon change.
            if (courseItem.getOrganization().getRelationship() == 0) {
                iCourseDetailFragmentPresenter.doOrgFollow(courseItem.getOrganization().getId(), 0);
                organization.setRelationship(1);
                iv_org_attention.setImageResource(R.drawable.org_attention);
            } else {
                UiUtil.DialogEnquire(getActivity(), "确定要取消关注吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iCourseDetailFragmentPresenter.doOrgFollow(courseItem.getOrganization().getId(), 1);
                        organization.setRelationship(0);
                        iv_org_attention.setImageResource(R.drawable.org_attentions);
                    }
                });
            }
        }

        // Liking and unliking both work from the text on screen: liking turns "5" into "6" and the
        // support label into "1"; unliking turns "6" into "5", "1" into the support label, and the
        // label itself stays as it is. Any other text must be a plain integer for Integer.valueOf.
        if (v.getId() == R.id.supportdTextView) {
            if (!AccountApi.isLogin(true))
                return;
            // getIsSupportd() drives the branch, and each branch flips it together with the icon,
            // so two taps in a row alternate between support and unsupport.
            if (courseItem.getIsSupportd() == 0) {
                iCourseDetailFragmentPresenter.doCouserSupport(courseItem.getId(), true);
                String likeText = mSupportdTextView.getText().toString();
                // Empty text or the support label counts as zero likes, so the new count is 1. For
                // example, "12" becomes 13.
                int count = (TextUtils.isEmpty(likeText) || likeText.equals(getActivity().getResources().getString(R.string.support))) ? 1 : Integer.valueOf(likeText) + 1;
                mSupportdTextView.setText(count + "");
                courseItem.setIsSupportd(1);
                mSupportdTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.icon_zan_press), null, null, null);
            } else {
                iCourseDetailFragmentPresenter.doCouserSupport(courseItem.getId(), false);
                String text = mSupportdTextView.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    if (!text.equals(getActivity().getResources().getString(R.string.support))) {
                        // If the count drops to zero, the label comes back in place of "0". For
                        // example, "1" becomes the support label and "7" becomes "6".
                        int count = Integer.valueOf(text) - 1;
                        if (count == 0) {
                            mSupportdTextView.setText(getActivity().getResources().getString(R.string.support));
                        } else {
                            mSupportdTextView.setText(count + "");
                        }
                    }
                } else {
                    mSupportdTextView.setText(getActivity().getResources().getString(R.string.support));
                }
                courseItem.setIsSupportd(0);
                mSupportdTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.icon_zan_line), null, null, null);
            }
        }
    }

    /**
     * The duration parameter is the video length passed to TimeUtil.getVideoLength, not the
     * duration field. ll_org_info being non-null shows that onCreate has run. courseItem, lecturer
     * and organization are stored even when nothing is drawn.
     */
    public void setDetailDate(OrgCourseDetail courseItem, long duration) {
        if (ll_org_info != null) {
            ll_org_info.setVisibility(View.VISIBLE);
            ViewGroup p = (ViewGroup) mMainView.getParent();
            this.courseItem = courseItem;
            this.lecturer = courseItem != null ? courseItem.getLecturer() : null;
            this.organization = courseItem != null ? courseItem.getOrganization() : null;
            // Views are filled only when the item is non-null and the main view is attached to a
            // parent, which means onCreateView has returned it.
            if (courseItem != null && p != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                // update_time is in seconds. Multiplying by 1000L as a long gives milliseconds for
                // Date, so 1500000000 becomes 1500000000000L, which the pattern formats as a year
                // and month.
                String updateTime = sdf.format(new Date(
                        courseItem.getUpdate_time() * 1000L));
                mTitleTextView.setText(courseItem.getType() + " | "
                        + courseItem.getTitle());
                mSupportdTextView.setText(courseItem.getSupportCount() + "");
                if (!TextUtils.isEmpty(updateTime)) {
                    // The first "%" and every other "%" in the resource string are replaced,
                    // because replace substitutes all occurrences.
                    mUTimeTextView.setText(getString(R.string.course_update_time)
                            .replace("%", updateTime));
                }
                mVCountTextView
                        .setText("时长: " + TimeUtil.getVideoLength(duration));
                // view_count is a String here. parseInt throws NumberFormatException if it is
                // empty or not an integer.
                mPCountTextView
                        .setText(getString(R.string.course_view_count)
                                .replace(
                                        "%",
                                        UiUtil.numdispose(Integer
                                                .parseInt(courseItem
                                                        .getView_count()))
                                                + ""));
                mContentTextView
                        .setText(courseItem
                                .getContent());
                mMainLinearLayout.setVisibility(View.VISIBLE);


                OrgCourseDetail.Organization organization = courseItem.getOrganization();
                if (organization != null) {
                    organization.getAuthentication();
                    boolean isShowHeiIcon = false;
                    if (isShowHeiIcon) {
                        ivHei.setVisibility(View.VISIBLE);
                    } else {
                        ivHei.setVisibility(View.GONE);
                    }
                    FrescoUtil.showImg(iv_org_photo, courseItem.getOrganization().getLogo());
                    // For views, enrollments and follows, a count of 0 shows a fixed placeholder;
                    // any other count goes through UiUtil.numdispose followed by a suffix.
                    if (courseItem.getOrganization().getView_count() == 0) {
                        tv_org_view.setText("暂无");
                    } else {
                        tv_org_view.setText(UiUtil.numdispose(courseItem.getOrganization().getView_count()) + "查看");
                    }
                    if (courseItem.getOrganization().getEnrollCount() == 0) {
                        tv_org_apply_num.setText("暂无");
                    } else {
                        tv_org_apply_num.setText(UiUtil.numdispose(courseItem.getOrganization().getEnrollCount()) + "报名");
                    }


                    if (courseItem.getOrganization().getFollowCount() == 0) {
                        tv_org_attention_num.setText("暂无");
                    } else {
                        tv_org_attention_num.setText(UiUtil.numdispose(courseItem.getOrganization().getFollowCount()) + "关注");
                    }
                    // Relationship 0 shows the not-followed icon and any other value shows the
                    // followed icon, matching how the click handler branches.
                    if (courseItem.getOrganization().getRelationship() == 0) {
                        iv_org_attention.setImageResource(R.drawable.org_attentions);
                    } else {
                        iv_org_attention.setImageResource(R.drawable.org_attention);
                    }
                    if (!TextUtils.isEmpty(courseItem.getOrganization().getName())) {
                        tv_org_name.setText(courseItem.getOrganization().getName());
                    }


                    // The introduction line is shown only when there is text, so an empty
                    // introduction takes up no space.
                    if (!TextUtils.isEmpty(courseItem.getOrganization().getIntroduce())) {
                        tv_org_content.setVisibility(View.VISIBLE);
                        tv_org_content.setText(courseItem.getOrganization().getIntroduce());
                    } else {
                        tv_org_content.setVisibility(View.GONE);
                    }


                }
                OrgCourseDetail.Lecturer lecturer = courseItem.getLecturer();
                if (lecturer != null) {
                    if (lecturer.getInfo() != null) {
                        if (!TextUtils.isEmpty(lecturer.getInfo().getAvatar256())) {
                            // The lecturer card becomes visible only with a non-empty avatar URL,
                            // yet the image, name and institution are still filled when that URL
                            // is empty.
                            ll_org_teacher.setVisibility(View.VISIBLE);
                        }
                        FrescoUtil.showImg(iv_teacher_photo, lecturer.getInfo().getAvatar256());
                        if (!TextUtils.isEmpty(lecturer.getInfo().getNickname())) {
                            tv_teacher_name.setText(lecturer.getInfo().getNickname());
                        }
                        if (!TextUtils.isEmpty(lecturer.getInfo().getInstitution())) {
                            tv_teacher_info.setText("嘿设汇认证：" + lecturer.getInfo().getInstitution());
                        }

                    }


                    // Runs whenever a lecturer exists, even if getInfo() is null. It passes the
                    // current user id and the lecturer id to FollowView.setStatus.
                    teacher_follow.setStatus(courseItem.getLecturer().getRelationship(), UserApi.getUid(), courseItem.getLecturer().getUid());
                }

                // This overrides the count set earlier in this method: zero shows the support
                // label, and any other count shows the number.
                if (courseItem.getSupportCount() == 0) {
                    mSupportdTextView.setText(getActivity().getResources().getString(R.string.support));
                } else {
                    mSupportdTextView.setText(courseItem.getSupportCount() + "");
                }
                if (courseItem.getIsSupportd() == 0) {
                    mSupportdTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.icon_zan_line), null, null, null);
                } else {
                    mSupportdTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.icon_zan_press), null, null, null);
                }
            }

        }

    }

    /**
     * A status of true undoes a support: the count text goes down by one, or to the support label,
     * and the item is marked unsupported. A status of false undoes an unsupport.
     */
    @Override
    public void freshCourseSupport(boolean status) {
        if (status) {

            String text = mSupportdTextView.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                if (!text.equals(getActivity().getResources().getString(R.string.support))) {
                    int count = Integer.valueOf(text) - 1;
                    if (count == 0) {
                        mSupportdTextView.setText(getActivity().getResources().getString(R.string.support));
                    } else {
                        mSupportdTextView.setText(count + "");
                    }
                }
            } else {
                mSupportdTextView.setText(getActivity().getResources().getString(R.string.support));
            }
            courseItem.setIsSupportd(0);
            mSupportdTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.icon_zan_line), null, null, null);


        } else {
            // Counts from the stored support count, not from the text on screen. A stored 4 shows
            // "5".
            int count = Integer.valueOf(courseItem.getSupportCount()) + 1;
            mSupportdTextView.setText(count + "");
            courseItem.setIsSupportd(1);
            mSupportdTextView.setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.icon_zan_press), null, null, null);
        }
    }

    /**
     * Rolls back a failed doOrgFollow: status 0 (follow) shows the not-followed icon; any other
     * value shows the followed icon.
     */
    @Override
    public void freshOrgFollow(int status) {
        // status 0 also stores relationship 0, while any other status stores 1, so the
        // organization only ever gets 0 or 1 here.
        if (status == 0) {
            iv_org_attention.setImageResource(R.drawable.org_attentions);
            organization.setRelationship(status);
        } else {
            iv_org_attention.setImageResource(R.drawable.org_attention);
            organization.setRelationship(1);
        }
    }
}
