/*
 * Builds the header row of a user's personal page as a list item. A blurred copy of the user's
 * avatar fills the background, and a two-page ViewPager sits on top of it, with two dot images
 * marking the current page. The first page shows the avatar, name, sex icon, following and fan
 * counts and, for other users, follow, post and message buttons. The second page shows birthday,
 * school, major, signature and an optional organization row. Follow state comes from the User's
 * relationship value and is redrawn by relationship after each follow or unfollow request, and all
 * binding happens once in onCreateView because onUpdateView is empty.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.ExtInfo;
import com.quavolia.model.entity.User;
import com.quavolia.model.entity.UserInfo;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.quavolia.sns.utils.SnsActivitty;
import com.quavolia.widgets.DrawableCenterTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.forum.PostTopicActivity;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.fragment.MyAttentionListFragment;
import com.drabevik.quavolia.manager.SubmitHttpRequest;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.FastBlur;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoDataHolder extends DataHolder {
    private static final DisplayImageOptions options = Tools.createNoRoundedDisplayImageOptions(R.color.a_tab_color1);
    public PersonalInfoDataHolder(Object item, int type) {
        super(item, type);
    }

    /**
     * Inflates the row, starts the background blur, wires the two-page pager and its dot
     * indicator, and sizes the row from the screen width. The data argument must be a User whose
     * info is non-null.
     */
    @Override
    public View onCreateView(final Context context, final int position, Object data) {
        // The row is inflated with a null parent, so the XML root's layout parameters are dropped;
        // that is why explicit AbsListView parameters are set at the end.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_personal_page_info_item, null);

        final User user = (User) data;
        final SimpleDraweeView ivBg = (SimpleDraweeView) view.findViewById(R.id.ivBg);
        final ImageView ivPointOne = (ImageView) view.findViewById(R.id.ivPointOne);
        final ImageView ivPointTwo = (ImageView) view.findViewById(R.id.ivPointTwo);

        final UserInfo userInfo = user.getInfo();
        // Without a 256 avatar no load starts, and ivBg keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(userInfo.getAvatar256())){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Loads the bitmap without a target view and uses only a completed load;
                    // start, failure and cancel are ignored and leave the background as it is.
                    ImageLoader.getInstance().loadImage(userInfo.getAvatar256(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
                            // Blur the avatar off the UI thread and use it as the background
                            new AsyncTask(){
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    // Blurs with radius 20. The result reaches onPostExecute on
                                    // the UI thread, which is the only place ivBg is touched.
                                    return FastBlur.doBlur(loadedImage, 20, false);
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    // A null blur result leaves the background unchanged.
                                    if (result != null){
                                        Bitmap bitmap = (Bitmap) result;
                                        ivBg.setImageBitmap(bitmap);
                                    }
                                }
                            }.execute("");
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }.start();
        }

        // The pager gets exactly two prebuilt pages, so page indexes 0 and 1 map to ivPointOne and
        // ivPointTwo.
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        List<View> views = new ArrayList<>();
        views.add(createPageOne(context,user));
        views.add(createPageTwo(context,user));
        PersonalPageAdapter adapter = new PersonalPageAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int page) {
                // The selected page's dot is drawn at full opacity and the other at alpha 76 of
                // 255, about 30%. Any page other than 0 is treated as page 1.
                if (page == 0){
                    ivPointOne.setImageResource(R.drawable.personal_page_point_bg_shape);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.personal_page_point_bg_shape);
                    drawable.setAlpha(76);
                    ivPointTwo.setImageDrawable(drawable);
                } else{
                    Drawable drawable = context.getResources().getDrawable(R.drawable.personal_page_point_bg_shape);
                    drawable.setAlpha(76);
                    ivPointOne.setImageDrawable(drawable);
                    ivPointTwo.setImageResource(R.drawable.personal_page_point_bg_shape);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // ViewPager does not call onPageSelected for the page it starts on, so the dots are set
        // here for page 0.
        ivPointOne.setImageResource(R.drawable.personal_page_point_bg_shape);
        Drawable drawable = context.getResources().getDrawable(R.drawable.personal_page_point_bg_shape);
        drawable.setAlpha(76);
        ivPointTwo.setImageDrawable(drawable);
        AbsListView.LayoutParams params = null;
        int h = 0;
        int screenWidth = Tools.getScreenWidth(context);
        // The viewer's own profile hides the button row on page one, so its header is shorter. On
        // a 1080-pixel-wide screen, h is 604 for self (1080 × 0.56 = 604.8, truncated) and 691 for
        // anyone else (1080 × 0.64 = 691.2).
        if(userInfo.uid.equals(UserApi.getUid())){
            h = (int) (screenWidth * 0.56);
        }else {
            h = (int) (screenWidth * 0.64);
        }

        params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
        view.setLayoutParams(params);

        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

    /**
     * Builds the identity page. Its click handlers capture context and user, and the follow, post
     * and message buttons are wired only when the profile is not the viewer's own.
     */
    private View createPageOne(final Context context,final User user) {
        final UserInfo userInfo = user.getInfo();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_personal_page_info_one_item, null);
        SimpleDraweeView ivAvatar = (SimpleDraweeView) view.findViewById(R.id.ivAvatar);
        ImageView ivHei = (ImageView) view.findViewById(R.id.ivHei);
        View llOnePageBottom = view.findViewById(R.id.llOnePageBottom);
        FrescoUtil.showImg(ivAvatar, userInfo.getAvatar128());
        // Tapping the avatar opens a photo popup that uses the 128 avatar as thumbnail and the 256
        // avatar as the full picture, read again from user at click time.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = user.getInfo();
                PhotoItem photoItem = new PhotoItem();
                photoItem.setThumb(userInfo.getAvatar128());
                photoItem.setPicture(userInfo.getAvatar256());
                new PhotoShowWindow(context).showPopupWindow(view, photoItem);
            }
        });
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ImageView ivSex = (ImageView) view.findViewById(R.id.ivSex);
        // Only the exact values "m" and "f" show an icon; anything else, including null, hides it.
        if ("m".equals(userInfo.sex)) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.drawable.male_icon);
        } else if ("f".equals(userInfo.sex)) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.drawable.famale_icon);
        } else {
            ivSex.setVisibility(View.GONE);
        }
        // A null nickname leaves whatever text the layout provides.
        if (userInfo.getNickname() != null){
            tvName.setText(userInfo.getNickname());
        }
        final TextView tvAttentionNum = (TextView) view.findViewById(R.id.tvAttentionNum);
        final TextView tvFansNum = (TextView) view.findViewById(R.id.tvFansNum);
        tvAttentionNum.setText("关注 " + userInfo.following);
        tvFansNum.setText("粉丝 " + userInfo.fans);
        // On the viewer's own profile the whole button row is gone, so none of its buttons get
        // listeners.
        if(userInfo.uid.equals(UserApi.getUid())){
            llOnePageBottom.setVisibility(View.GONE);
        }else {
            llOnePageBottom.setVisibility(View.VISIBLE);
            final View btnAttention = view.findViewById(R.id.btnAttention);
            final DrawableCenterTextView tvAttention = (DrawableCenterTextView) view.findViewById(R.id.tvAttention);
            View btnQuestion = view.findViewById(R.id.btnQuestion);
            View btnMsg = view.findViewById(R.id.btnMsg);
            // Draws the follow button for the relationship the user arrived with, before any click
            // can change it.
            relationship(context,user.getRelationship(),tvAttention,btnAttention);
            btnAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Follow and post actions run only when AccountApi.isLogin(true) returns true.
                    if (AccountApi.isLogin(true)){
                        actionAttention(context,user,tvAttention,btnAttention);
                    }
                }
            });
            btnQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountApi.isLogin(true)){
                        // The post screen receives an Action extra carrying the profile's nickname
                        // as topic_title and its uid as topic_id, tagged as coming from
                        // PersonalPageFragment.
                        Action action = new Action();
                        action.type = "PostTopic";
                        action.put("_FROM", "PersonalPageFragment");
                        action.put("topic_title", user.getInfo().getNickname());
                        action.put("topic_id", user.getInfo().getUid());
                        Intent intent = new Intent(context, PostTopicActivity.class);
                        intent.putExtra("android.intent.extra.TITLE_NAME", "发帖");
                        intent.putExtra("android.intent.extra.ACTION", action);
                        intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                        context.startActivity(intent);
                    }
                }
            });
            btnMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens SnsActivitty with the profile's uid as toId.
                    Intent intent = new Intent(context, SnsActivitty.class);
                    intent.putExtra("toId",user.getInfo().getUid());
                    context.startActivity(intent);
                }
            });
        }


        // The icon is hidden first so it shows only when some extinfo entry named college has
        // non-empty content. The loop stops at the first such entry.
        ivHei.setVisibility(View.GONE);
        List<ExtInfo> extInfo = userInfo.getExtinfo();
        if (extInfo != null && !extInfo.isEmpty()) {
            for (ExtInfo info : extInfo) {
                if ("college".equals(info.getField_name())) {
                    if (!TextUtils.isEmpty(info.getField_content())) {
                        ivHei.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
        // Both count labels open GenericActivity with a MyAttentionListFragment action, and the
        // _type value picks the list. For following, _type is 4 on one's own profile and 2 on
        // someone else's.
        tvAttentionNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Action action = new Action();
                action.type = MyAttentionListFragment.class.getSimpleName();
                Intent intent = new Intent(context,GenericActivity.class);
                if(userInfo.uid.equals(UserApi.getUid())){
                    action.put("_type", "4");
                    action.put("uid", userInfo.uid);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "我的关注");
                }else {
                    action.put("_type", "2");
                    action.put("uid", userInfo.uid);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "TA的关注");
                }
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                context.startActivity(intent);
            }
        });
        // For fans, _type is 3 on one's own profile and 1 otherwise. The uid is put before the
        // branch and is also passed as ARG_UID.
        tvFansNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Action action = new Action();
                action.type = MyAttentionListFragment.class.getSimpleName();
                action.put("uid", userInfo.uid);
                Intent intent = new Intent(context,GenericActivity.class);
                if(userInfo.uid.equals(UserApi.getUid())){
                    action.put("_type",  "3");
                    intent.putExtra("android.intent.extra.TITLE_NAME", "我的粉丝");
                }else {
                    action.put("_type",  "1");
                    intent.putExtra("android.intent.extra.TITLE_NAME", "TA的粉丝");
                }
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                intent.putExtra("ARG_UID",user.getInfo().getUid());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Builds the details page. Every field starts from a placeholder, and the organization row
     * stays hidden unless an institution entry qualifies.
     */
    private View createPageTwo(Context context,User user) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_personal_page_info_two_item, null);
        View rlRight = view.findViewById(R.id.rlRight);
        Drawable drawable = context.getResources().getDrawable(R.drawable.signature_text_bg_shape);
        // Alpha 51 of 255 makes the signature panel's background 20% opaque.
        drawable.setAlpha(51);
        rlRight.setBackgroundDrawable(drawable);

        TextView tvBirthday = (TextView) view.findViewById(R.id.tvBirthday);
        TextView tvMajor = (TextView) view.findViewById(R.id.tvMajor);
        TextView tvSchool = (TextView) view.findViewById(R.id.tvSchool);
        TextView tvSignature = (TextView) view.findViewById(R.id.tvSignature);
        final View rlOrgParent = view.findViewById(R.id.rlOrgParent);
        TextView tvOrgName = (TextView) view.findViewById(R.id.tvOrgName);
        rlOrgParent.setVisibility(View.GONE);
        String birthday = "未填写";
        String college = "未填写";
        String major = "未填写";

        UserInfo userInfo = user.getInfo();
        // A birthday containing "0000", such as "0000-00-00", is treated as unset, and the
        // placeholder is shown instead.
        if (!TextUtils.isEmpty(userInfo.birthday) && !userInfo.birthday.contains("0000")) {
            birthday = userInfo.birthday;
            tvBirthday.setText(birthday);
        }else {
            tvBirthday.setText(birthday);
        }

        // Entries are matched by field name. For college and major, a later non-empty entry
        // overwrites an earlier one, and empty content keeps the placeholder.
        List<ExtInfo> extInfo = userInfo.getExtinfo();
        if (extInfo != null && !extInfo.isEmpty()) {
            for (ExtInfo info : extInfo) {
                if ("college".equals(info.getField_name())) {
                    if (!TextUtils.isEmpty(info.getField_content())) {
                        college = info.getField_content();
                    }
                }else if ("major".equals(info.getField_name())) {
                    if (!TextUtils.isEmpty(info.getField_content())) {
                        major = info.getField_content();
                    }
                }else if ("institution".equals(info.getField_name())) {
                    // The organization row appears only when the user has a nonzero organization
                    // id and the institution entry has text. Its background is then made 20%
                    // opaque.
                    if (userInfo.getOrganization_id() != 0) {
                        if (!TextUtils.isEmpty(info.getField_content())) {
                            rlOrgParent.setVisibility(View.VISIBLE);
                            rlOrgParent.setBackgroundResource(R.drawable.personal_page_org_bg_color_shape);
                            rlOrgParent.getBackground().setAlpha(51);
                            tvOrgName.setText("所属机构: " + info.getField_content());
                        }
                    }
                }
            }
        }
        tvMajor.setText(major);
        tvSchool.setText(college);

        if(!TextUtils.isEmpty(userInfo.signature)){
            tvSignature.setText(userInfo.signature);
        }else {
            tvSignature.setText("还没有填写个性签名");
        }
        // The listener is attached even while the row is hidden, but a gone view receives no
        // clicks, so it fires only when an organization is shown.
        rlOrgParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrgDetailActivity.class);
                intent.putExtra("orgId", user.getInfo().getOrganization_id());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Relationship 0 or 1 sends a follow request at once; any other value asks for confirmation
     * first and then cancels the follow. Either way the button is redrawn from the relationship
     * the request returns, and a failure only shows a toast and leaves the button as it was.
     */
    private void actionAttention(final Context context,final User user, final DrawableCenterTextView tvAttention, final View btnAttention){
        int relationship = user.getRelationship();
        if (relationship == 1 || relationship == 0){
            SubmitHttpRequest.followUser(user, new ApiListener<Integer>() {
                @Override
                public void onSuccess(Integer relationShip) {
                    relationship(context,relationShip,tvAttention,btnAttention);
                }

                @Override
                public void onFaile() {
                    UiUtils.ToastShort(context, "关注失败");
                }
            });
        } else {
            UiUtils.DialogEnquire(context, "确定要取消关注吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubmitHttpRequest.cancleFollowUser(user,
                            new ApiListener<Integer>() {
                                @Override
                                public void onSuccess(Integer relationShip) {
                                    relationship(context,relationShip,tvAttention,btnAttention);
                                }

                                @Override
                                public void onFaile() {
                                    UiUtils.ToastShort(context, "取消失败");
                                }
                            });
                }
            });
        }
    }

    /**
     * Maps relationship to label, icon, background and text color. 0 or 1 gives the follow label
     * with the attention icon, the normal background and white text; 2 and 3 give the followed and
     * mutual labels with ic_follow_pre, the pressed background and grey text. Any other value only
     * sets the default label and ic_follow_pre, leaving background and color unchanged.
     */
    private void relationship(Context context,int relationship,DrawableCenterTextView tvAttention,View btnAttention){
        String status = "关注";
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.ic_follow_pre);
        if (relationship == 1 || relationship == 0) {
            status = "关注";
            drawable = context.getResources().getDrawable(
                    R.drawable.ic_forum_attention);
            btnAttention.setBackgroundResource(R.drawable.personal_message_bg_shape);
            tvAttention.setTextColor(Color.parseColor("#ffffff"));
        } else if (relationship == 2) {
            status = "已关注";
            btnAttention.setBackgroundResource(R.drawable.personal_message_bg_press_shape);
            tvAttention.setTextColor(Color.parseColor("#cccccc"));
        } else if (relationship == 3) {
            status = "互相关注";
            btnAttention.setBackgroundResource(R.drawable.personal_message_bg_press_shape);
            tvAttention.setTextColor(Color.parseColor("#cccccc"));
        }

        if (tvAttention != null) {
            tvAttention.setText(status);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; without this the icon would have empty bounds and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tvAttention.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Pager adapter over a fixed list of prebuilt pages. Views stay in the list after removal, so
     * a page returns as the same object when it is instantiated again.
     */
    private class PersonalPageAdapter extends PagerAdapter {
        private List<View> views;

        public PersonalPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the page view itself, so an identity comparison is enough.
            return view == object;
        }

        /**
         * Adds the prebuilt page to the pager and returns that same view as its key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }
}
