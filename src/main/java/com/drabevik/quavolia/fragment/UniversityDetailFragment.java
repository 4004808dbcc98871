/*
 * Shows one university's detail screen and lets the user act on it. doBackgroundLoad fetches the
 * reservable professions and the detail for a university id string; onCreateViewCompletely
 * receives a Serializable, casts it to UniversityDetail, and builds the header, the three tabs,
 * the service menu and the favorite, apply and website buttons. The universityDetail object is the
 * shared state: click callbacks flip its is_favorite and is_enroll flags once the server or dialog
 * confirms, and showPage creates each tab's child fragment the first time from its web_url or id.
 * The professions fetched in the background are handed to the appointment dialog.
 */
package com.drabevik.quavolia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.bottommenu.BottomSelectWindow;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.OrgApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ServicePhone;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.quavolia.widgets.DrawableCenterTextView;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.AdvertiseActivity;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.UniversityDetail;
import com.drabevik.quavolia.manager.entity.UniversityProfession;
import com.drabevik.quavolia.utils.ShareApi;
import com.drabevik.quavolia.widgets.UniversityDetailAppointmentDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Several fields are shared between click listeners and async callbacks, so they hold the current
 * on-screen state rather than a snapshot.
 */
public class UniversityDetailFragment extends BaseLoadFragment {

    /**
     * Its is_favorite and is_enroll flags are changed locally after a confirmed action, so they
     * always match what the buttons show.
     */
    private UniversityDetail universityDetail;
    /**
     * Set by doBackgroundLoad and passed to the appointment dialog; stays the initial empty list
     * if that request throws.
     */
    private ArrayList<UniversityProfession> uiversityProfession = new ArrayList<>();
    private DrawableCenterTextView tv_collect;
    /**
     * Bottom menu created in initService; key 1 opens the chat screen and key 2 places a call.
     */
    private BottomSelectWindow tab_class;
    /**
     * Filled asynchronously by getServicePhone; while it is still null or empty the call option
     * does nothing.
     */
    private String phone_num;

    /**
     * The detail must be assigned before initHead and initTabs, which read its name, logo_url and
     * web_url; initTabs opens tab 1 at once. The id is then overwritten from getSerializable(), so
     * the favorite request, the appointment dialog and the photo and org tabs all use the id this
     * fragment was opened with.
     */
    @Override
    protected View onCreateViewCompletely(Serializable serializable,
                                          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.org_university_detail_fragment, null);

        universityDetail = (UniversityDetail) serializable;
        universityDetail.id = (String) getSerializable();

        initHead(view);
        initTabs(view);
        initService();
        tv_collect = (DrawableCenterTextView)view.findViewById(R.id.tv_collect);
        TextView tv_apply = (TextView)view.findViewById(R.id.tv_apply);
        DrawableCenterTextView tv_service = (DrawableCenterTextView) view.findViewById(R.id.tv_service);
        // The initial icon and label follow the loaded is_favorite flag. setBounds is required
        // because setCompoundDrawables draws with the drawable's current bounds, unlike the
        // intrinsic-bounds variant.
        if (universityDetail.is_favorite){
            Drawable drawable= getResources().getDrawable(R.drawable.ic_collection_orange);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_collect.setCompoundDrawables(drawable, null, null, null);
            tv_collect.setText("已收藏");
        }else{
            Drawable drawable= getResources().getDrawable(R.drawable.ic_collection_black);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_collect.setCompoundDrawables(drawable, null, null, null);
            tv_collect.setText("收藏");
        }

        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initService ran earlier in this method, so tab_class is already set when this
                // can fire.
                tab_class.showPopupWindow(v);
            }
        });

        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user can toggle. The button stays disabled until doFavorite's
                // callback re-enables it, so a second tap cannot send another request while one is
                // pending.
                if (AccountApi.isLogin(true)) {
                    tv_collect.setEnabled(false);
                    doFavorite();
                }
            }
        });

        // An enrolled user sees a grey, disabled button; the appointment success callback applies
        // the same look.
        if (universityDetail.is_enroll) {
            tv_apply.setText("您已报考");
            tv_apply.setEnabled(false);
            tv_apply.setBackgroundColor(Color.parseColor("#BDBDBD"));
        } else {
            tv_apply.setText("我想报考");
        }
        // The listener is attached in both cases; while the button is disabled a tap does not
        // reach it.
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountApi.isLogin(true)) {
                    createAppointmentDialog(tv_apply);
                }
            }
        });
        ImageView ivWebsite = (ImageView)view.findViewById(R.id.ivWebsite);
        // With no website the icon is hidden but keeps its layout space (INVISIBLE), and it gets
        // no listener.
        if (TextUtils.isEmpty(universityDetail.website)){
            ivWebsite.setVisibility(View.INVISIBLE);
        }else {
            ivWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read again at tap time rather than relying on the check made
                    // when the view was built.
                    if (TextUtils.isEmpty(universityDetail.website)){
                        Toast.makeText(getActivity(),"未获取到网址",Toast.LENGTH_SHORT).show();
                    }else {
                        // The site opens inside AdvertiseActivity, with the university name as
                        // "title" and the address as "url".
                        Intent intent=new Intent(getActivity(), AdvertiseActivity.class);
                        intent.putExtra("title",universityDetail.name);
                        intent.putExtra("url",universityDetail.website);
                        startActivity(intent);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Shows the dialog anchored bottom-left with the id, a fixed title and the profession list. On
     * success the detail is marked enrolled and the button gets the same grey, disabled look used
     * at build time for enrolled users, so later taps are ignored.
     */
    private void createAppointmentDialog(final TextView tv_apply) {
        String title = "我想报考";
        UniversityDetailAppointmentDialog appointmentDialog = new UniversityDetailAppointmentDialog(getActivity(), universityDetail.id, title,uiversityProfession);
        appointmentDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        appointmentDialog.show();
        appointmentDialog.setOnAppointmentSuccessListener(new UniversityDetailAppointmentDialog.OnAppointmentSuccessListener() {
            @Override
            public void onAppointmentSuccessListener() {
                universityDetail.is_enroll = true;
                tv_apply.setText("您已报考");
                tv_apply.setBackgroundColor(Color.parseColor("#BDBDBD"));
                tv_apply.setEnabled(false);
            }
        });
    }

    /**
     * Sends the current is_favorite value together with the id, and only inverts it when the
     * wrapper reports success. Example: is_favorite true, request sent with true, success, so the
     * flag becomes false and the black icon with the unfavorited label is shown. On failure or an
     * unsuccessful wrapper the flag and icon stay as they were.
     */
    private void doFavorite(){
        OrgApi.doUniversityFavorite(universityDetail.id, universityDetail.is_favorite, new ApiListener<EntityWrapper>() {

            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
                // Re-enabled first so that every outcome lets the user try again.
                tv_collect.setEnabled(true);
                if (entityWrapper.isSuccess()){
                    if(universityDetail.is_favorite){
                        universityDetail.is_favorite=false;
                        Drawable drawable= getResources().getDrawable(R.drawable.ic_collection_black);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collect.setCompoundDrawables(drawable, null, null, null);
                        tv_collect.setText("收藏");
                    }else{
                        universityDetail.is_favorite=true;
                        Drawable drawable= getResources().getDrawable(R.drawable.ic_collection_orange);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collect.setCompoundDrawables(drawable, null, null, null);
                        tv_collect.setText("已收藏");
                    }
                }
                // The server's message is shown even when isSuccess is false, so the user sees why
                // nothing changed.
                Toast.makeText(getActivity(), entityWrapper.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFaile() {
                // A failed request leaves the flag and icon untouched.
                Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                tv_collect.setEnabled(true);
            }
        });
    }

    /**
     * Fills the header with the name and logo, makes the logo open a one-photo viewer, wires the
     * share button, and loads the logo bitmap for the header image off the main thread.
     */
    private void initHead(View view){
        TextView name = (TextView) view.findViewById(R.id.tvName);
        name.setText(universityDetail.name);
        SimpleDraweeView org_iv_photo = (SimpleDraweeView) view.findViewById(R.id.org_iv_photo);
        FrescoUtil.showImg(org_iv_photo, universityDetail.logo_url);

        final ImageView org_iv_header = (ImageView) view.findViewById(R.id.org_iv_header);
        org_iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-item list at position 0, with the logo URL used as both picture and
                // thumbnail.
                PhotoList photoList = new PhotoList();
                List<PhotoItem> photos = new ArrayList<>();
                PhotoItem photoItem = new PhotoItem();
                photoItem.setPicture(universityDetail.logo_url);
                photoItem.setThumb(universityDetail.logo_url);
                photos.add(photoItem);
                photoList.setPhoto(photos);
                photoList.setPosition(0);
                new PhotoShowWindow(getActivity()).showPopupWindow(v, photoList, 1);
            }
        });
        // The share icon is looked up in the hosting activity's layout, not in this fragment's
        // view, so that layout must contain R.id.ivShare.
        ImageView ivShare = (ImageView) getActivity().findViewById(R.id.ivShare);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareUrl = universityDetail.share_url;
                // With no share URL only a toast is shown; otherwise the share sheet gets the URL,
                // the logo and the name.
                if (TextUtils.isEmpty(shareUrl)){
                    Toast.makeText(getActivity(),"未获取到分享链接",Toast.LENGTH_SHORT).show();
                }else {
                    ShareApi.showOneKeyShare(getActivity(), shareUrl, universityDetail.logo_url, universityDetail.name);
                }
            }
        });

        // The load starts on a new thread. The callback switches to the UI thread with
        // runOnUiThread before touching org_iv_header, because views may only be changed there.
        new Thread(){
            @Override
            public void run() {
                com.drabevik.quavolia.utils.FrescoUtil.loadImage(universityDetail.logo_url,getActivity(),new com.drabevik.quavolia.utils.FrescoUtil.OnLoadImageListenter() {
                    @Override
                    public void loadImage(Bitmap bitmap) {
                        // Kept in a field so that onDestroyView can recycle it.
                        mBitmap = bitmap;
                        final Activity activity = getActivity();
                        // If the fragment was detached before the image arrived, getActivity()
                        // returns null and the header update is skipped.
                        if (activity != null && isAdded()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    org_iv_header.setImageBitmap(mBitmap);
                                }
                            });
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * The last logo bitmap delivered to initHead's loader; onDestroyView recycles it.
     */
    private Bitmap mBitmap;
    /**
     * Caches each tab's header text, indicator and content container in fields for showPage, sends
     * taps on the three headers to pages 1 to 3, and then opens page 1.
     */
    private void initTabs(View view){
        View rlHome=view.findViewById(R.id.rlHome);
        tvHome=(TextView)view.findViewById(R.id.tvHome);
        ivHome=(ImageView)view.findViewById(R.id.ivHome);
        contentHome=(FrameLayout)view.findViewById(R.id.contentHome);

        View rlPhoto=view.findViewById(R.id.rlPhoto);
        tvPhoto=(TextView)view.findViewById(R.id.tvPhoto);
        ivPhoto=(ImageView)view.findViewById(R.id.ivPhoto);
        contentPhoto=(FrameLayout)view.findViewById(R.id.contentPhoto);

        View rlOrg=view.findViewById(R.id.rlOrg);
        tvOrg=(TextView)view.findViewById(R.id.tvOrg);
        ivOrg=(ImageView)view.findViewById(R.id.ivOrg);
        contentOrg=(FrameLayout)view.findViewById(R.id.contentOrg);

        rlHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPage(1);
            }
        });
        rlPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPage(2);
            }
        });
        rlOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPage(3);
            }
        });
        // Opening the home tab here also adds the home child fragment immediately.
        showPage(1);
    }
    /**
     * Assigned in initTabs; showPage needs all of them to be set before it runs.
     */
    private FrameLayout contentHome,contentPhoto,contentOrg;
    private TextView tvHome,tvPhoto,tvOrg;
    private ImageView ivHome,ivPhoto,ivOrg;
    /**
     * Page 1 is home, 2 is photos and 3 is organisations. Each page shows its container, hides the
     * other two, highlights its header and shows its indicator. A child fragment is created only
     * the first time its page is chosen and is found again by tag later, so switching back keeps
     * its state. Any other index changes nothing.
     */
    private void showPage(int index){
        if(index==1){
            contentHome.setVisibility(View.VISIBLE);
            contentPhoto.setVisibility(View.GONE);
            contentOrg.setVisibility(View.GONE);

            tvHome.setTextColor(Color.parseColor("#212121"));
            ivHome.setVisibility(View.VISIBLE);
            tvPhoto.setTextColor(getResources().getColor(R.color.org_university_detail_tab_color_nor));
            ivPhoto.setVisibility(View.INVISIBLE);
            tvOrg.setTextColor(Color.parseColor("#808080"));
            ivOrg.setVisibility(View.INVISIBLE);

            // Looking the fragment up by tag avoids adding a second copy when the tab is chosen
            // again.
            Fragment f = getChildFragmentManager().findFragmentByTag("UniversityDetailHomeFragment");
            if(f==null){
                UniversityDetailHomeFragment detailHomeFragment = new UniversityDetailHomeFragment();
                // The home page gets the detail's web_url, which it loads into a web view.
                detailHomeFragment.setSerializable(universityDetail.web_url);
                getChildFragmentManager().beginTransaction().add(R.id.contentHome,detailHomeFragment,"UniversityDetailHomeFragment").commit();
            }
            return;
        }
        if(index==2){
            contentHome.setVisibility(View.GONE);
            contentPhoto.setVisibility(View.VISIBLE);
            contentOrg.setVisibility(View.GONE);

            tvHome.setTextColor(getResources().getColor(R.color.org_university_detail_tab_color_nor));
            ivHome.setVisibility(View.INVISIBLE);
            tvPhoto.setTextColor(getResources().getColor(R.color.org_university_detail_tab_color_sel));
            ivPhoto.setVisibility(View.VISIBLE);
            tvOrg.setTextColor(getResources().getColor(R.color.org_university_detail_tab_color_nor));
            ivOrg.setVisibility(View.INVISIBLE);

            Fragment f = getChildFragmentManager().findFragmentByTag("UniversityDetailPhotoFragment");
            if(f==null){
                UniversityDetailPhotoFragment detailPhotoFragment = new UniversityDetailPhotoFragment();
                // The photo fragment reads the id from the "id" key of an Action.
                Action photoAction = new Action();
                photoAction.put("id", universityDetail.id);
                detailPhotoFragment.setSerializable(photoAction);
                getChildFragmentManager().beginTransaction().add(R.id.contentPhoto,detailPhotoFragment,"UniversityDetailPhotoFragment").commit();
            }
            return;
        }
        if(index==3){
            contentHome.setVisibility(View.GONE);
            contentPhoto.setVisibility(View.GONE);
            contentOrg.setVisibility(View.VISIBLE);

            tvHome.setTextColor(Color.parseColor("#808080"));
            ivHome.setVisibility(View.INVISIBLE);
            tvPhoto.setTextColor(getResources().getColor(R.color.org_university_detail_tab_color_nor));
            ivPhoto.setVisibility(View.INVISIBLE);
            tvOrg.setTextColor(Color.parseColor("#212121"));
            ivOrg.setVisibility(View.VISIBLE);

            Fragment f = getChildFragmentManager().findFragmentByTag("UniversityDetailOrgFragment");
            if(f==null){
                UniversityDetailOrgFragment detailOrgFragment = new UniversityDetailOrgFragment();
                // The org page reads its university id from the "uid" key of an Action.
                Action action=new Action();
                action.put("uid",universityDetail.id);
                detailOrgFragment.setSerializable(action);
                getChildFragmentManager().beginTransaction().add(R.id.contentOrg,detailOrgFragment,"UniversityDetailOrgFragment").commit();
            }
            return;
        }
    }


    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {

        // The same id string is used for both requests.
        String uid = (String) serializable;

        try {
            // The profession list is fetched in its own try so that a failure there is only
            // logged. The detail still loads, and the list keeps its previous value, which starts
            // as an empty list.
            // Written on the background thread and read later by createAppointmentDialog.
            this.uiversityProfession = NetManager.getUniversityDetailReserveProfession(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the profession request, a failure here is not caught, so it propagates out of
        // doBackgroundLoad.
        return NetManager.getUniversityDetail(uid);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }


    /**
     * Builds the service menu and starts fetching the phone number in parallel. A tap on key 2
     * before the number arrives does nothing.
     */
    private void initService(){
        tab_class = new BottomSelectWindow(getActivity(), false);
        tab_class.setOnBottomSelectListner(new BottomSelectWindow.OnBottomSelectListener() {
            public void onSelect(int key) {
                if (key == 2) {
                    if (!TextUtils.isEmpty(phone_num)){
                        // ACTION_CALL needs the CALL_PHONE permission. If that is missing, the
                        // SecurityException falls back to ACTION_DIAL with the same tel: URI,
                        // which only opens the dialer with the number filled in.
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_num));
                        try {
                            getActivity().startActivity(callIntent);
                        } catch (SecurityException e) {
                            getActivity().startActivity(new Intent(Intent.ACTION_DIAL, callIntent.getData()));
                        }
                    }
                }else if (key == 1){
                    Intent intent = new Intent(getActivity(), MQConversationActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });
        OrgApi.getServicePhone(new ApiListener<ServicePhone>() {
            @Override
            public void onSuccess(ServicePhone servicePhone) {
                phone_num = servicePhone.getPhone();
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
