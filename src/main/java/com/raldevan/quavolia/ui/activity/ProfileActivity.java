/*
 * Shows and edits the signed-in member's profile. findViews binds the rows and click handlers,
 * then initWindow creates the Volley queue and image loader and loads the profile with
 * requestSelfInfo, which fills the fixed rows and rebuilds the extra-info rows from the server
 * list. Each edit opens a dialog whose callback passes the chosen value to requestModifyProfile;
 * that method posts one field with the session id and, on success, updates the row in place or
 * reloads the whole profile. The avatar runs from an action sheet to camera or gallery, then a
 * square crop in onActivityResult, then a multipart upload and another reload. Leaving the screen
 * returns the last avatar URL as the activity result.
 */
package com.raldevan.quavolia.ui.activity;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baoyz.actionsheet.ActionSheet;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.SelfInfoWrapper;
import com.raldevan.quavolia.network.http.BitmapCache;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.widgets.ArrowPreferenceView;
import com.raldevan.quavolia.ui.widgets.CircleImageView;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.raldevan.quavolia.ui.widgets.SafeProgressDialog;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the action sheet listener itself, so onOtherButtonClick receives the avatar sheet's
 * button taps. It also acts as the single click listener for every fixed row, and onClick tells
 * them apart by view identity.
 */
public class ProfileActivity extends BaseFragmentActivity implements ActionSheet.ActionSheetListener
{

    /**
     * Created in initWindow and shared by every Volley request here and by the image loader.
     * onDestroy stops it, so anything still queued is not dispatched after the screen closes.
     */
    private RequestQueue mRequestQueue;
    private NavigationBar mNavBar;
    private View mAvatarView;
    private CircleImageView mAvatarImageView;
    private ArrowPreferenceView mNickNameView;
    private ArrowPreferenceView mSexView;
    private ArrowPreferenceView mBirthdayView;
    private ArrowPreferenceView mSignatureView;
    /**
     * Holds the server-driven rows built in requestSelfInfo. It is emptied and refilled on every
     * profile load, so rows never pile up across reloads.
     */
    private LinearLayout mExtInfoContainer;
    /**
     * One listener shared by all dynamic extra-info rows. It is built in findViews, before any
     * profile response can attach it to a row, and it branches on each row's integer tag.
     */
    private View.OnClickListener mExtInfoListener;
    private ArrowPreferenceView mMemberLevelView;
    private ArrowPreferenceView mPointsView;
    private ArrowPreferenceView mPhoneNumView;
    private ArrowPreferenceView mQRCodeView;
    private ArrowPreferenceView mModifyView;
    private View mLogoutView;

    /**
     * Kept so onOtherButtonClick can confirm that a button event came from the avatar sheet built
     * in onClick.
     */
    private ActionSheet actionImage;
    /**
     * Request codes for startActivityForResult. They are a separate set from the MODIFY_ codes
     * below, even though both start at 1.
     */
    public static final int REQUEST_CODE_SELECT_PHOTO = 1; // 系统相册
    public static final int REQUEST_CODE_CAPTURE = 2; // 拍照
    /**
     * Set by doTakePhoto to the MediaStore entry the camera writes into. onActivityResult falls
     * back to it when the camera returns no data URI.
     */
    private Uri photoUri;
    /**
     * Destination of the square crop: a uniquely named jpg in the app cache dir, replaced on every
     * new selection or capture.
     */
    private Uri mAvatarCroppedUri = null;
    private ImageLoader imageLoader;
    private ImageLoader.ImageListener imageListener;
    private SafeProgressDialog mProgressDialog;
    /**
     * Last avatar URL the profile load returned. setIntent hands it back to the caller, and it
     * stays null if no avatar URL has arrived yet.
     */
    private String imgUrl;

    /**
     * Selectors for requestModifyProfile. They choose which form field is posted and how the
     * screen refreshes afterwards: the first four update a row in place, and codes 5 to 10 reload
     * the profile.
     */
    private static final int MODIFY_NICKNAME = 1;
    private static final int MODIFY_SEX = 2;
    private static final int MODIFY_BIRTHDAY = 3;
    private static final int MODIFY_SIGNATURE = 4;
    private static final int MODIFY_UNIVERSITY = 5;
    private static final int MODIFY_MAJOR = 6;
    private static final int MODIFY_GRADE = 7;
    private static final int MODIFY_INSTITUTION = 8;
    private static final int MODIFY_STUDENT = 9;
    private static final int MODIFY_YEAR = 10;

    @Override
    public void onClick(View v)
    {
        // Rows are matched by reference against the fields bound in findViews, so only views
        // registered there ever reach these branches.
        if (v == mNickNameView)
        {// 昵称
            UiUtil.DialogEdit(this, "编辑昵称", null, mNickNameView.getPreferenceValueText(), new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The dialog callback reads the entered text from the clicked view's tag and
                    // hands it over as the new value.
                    requestModifyProfile(MODIFY_NICKNAME, v.getTag().toString());
                }
            });
        }
        else if (v == mSexView)
        {// 性别
            // The chosen label itself is sent on. requestModifyProfile maps exactly these three
            // strings to the server's sex codes, so the labels here must match that method.
            final String[] radioStr = { "男", "女", "保密" };
            UiUtil.DialogRadioGroup(this, radioStr, new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    requestModifyProfile(MODIFY_SEX, v.getTag().toString());
                }
            });
        }
        else if (v == mBirthdayView)
        {// 出生日期
            UiUtil.DialogSystemTimePick(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    // DatePicker months are zero-based, hence the +1. For example, 5 February 2000
                    // arrives as month 1 and is sent as "2000-2-5", with no zero padding.
                    requestModifyProfile(MODIFY_BIRTHDAY, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            });
        }
        else if (v == mSignatureView)
        {// 个性签名
            UiUtil.DialogEdit(this, "编辑签名", null, mSignatureView.getPreferenceValueText(), new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    requestModifyProfile(MODIFY_SIGNATURE, v.getTag().toString());
                }
            });
        }
        else if (v == mModifyView)
        { // 修改密码
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        else if (v == mLogoutView)
        {// 退出登录
            UiUtil.DialogEnquire(this, "确定要退出登录？", new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    requestLogOut();
                }
            });
        }
        else if (v == mAvatarView)
        { // 头像
            // Switches the activity theme to the action-sheet style before the sheet is built, so
            // the sheet is created under that theme.
            setTheme(R.style.ActionSheetStyleIOS7);
            // Button order fixes the indices onOtherButtonClick sees: index 0 is take photo and
            // index 1 is choose from album.
            actionImage = ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle(getString(R.string.cancel)).setOtherButtonTitles("拍照", "从相册中选择")
                    .setCancelableOnTouchOutside(true).setListener(ProfileActivity.this).show();
        }
        else if (v == mQRCodeView)
        {  //我的二维码
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("ARG_FROM_SCAN", false);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        else if(v==mPhoneNumView){//手机号码
            // An empty number means none is bound yet, so the register screen opens in
            // info-completion mode. Once a number is shown, the row simply stops accepting clicks.
            if(mPhoneNumView.getPreferenceValueText().toString().equals("")){
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("isCompeleteInfo", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }else{
                mPhoneNumView.setClickable(false);
            }
        }
    }

    
    @Override
    public void getIntents()
    {

    }

    @Override
    public void findViews()
    {
        // The layout must be inflated before any lookup below. initWindow relies on these fields,
        // so this method has to run before it.
        setContentView(R.layout.activity_profile);
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mAvatarView = findViewById(R.id.profile_avatar_layout);
        mAvatarImageView = (CircleImageView) findViewById(R.id.profile_avatar_image);
        mNickNameView = (ArrowPreferenceView) findViewById(R.id.profile_nickname);
        mSexView = (ArrowPreferenceView) findViewById(R.id.profile_sex);
        mBirthdayView = (ArrowPreferenceView) findViewById(R.id.profile_birthday);
        mSignatureView = (ArrowPreferenceView) findViewById(R.id.profile_signature);
        mExtInfoContainer = (LinearLayout) findViewById(R.id.profile_extinfo_container);
        mMemberLevelView = (ArrowPreferenceView) findViewById(R.id.profile_member_level);
        mPointsView = (ArrowPreferenceView) findViewById(R.id.profile_points);
        mPhoneNumView = (ArrowPreferenceView) findViewById(R.id.profile_phone_number);
        mQRCodeView = (ArrowPreferenceView) findViewById(R.id.profile_qr_code);
        mModifyView = (ArrowPreferenceView) findViewById(R.id.profile_modify_password);
        mLogoutView = (View) findViewById(R.id.profile_logout);

        mAvatarView.setOnClickListener(this);
        mNickNameView.setOnClickListener(this);
        mSexView.setOnClickListener(this);
        mBirthdayView.setOnClickListener(this);
        mSignatureView.setOnClickListener(this);
        mPhoneNumView.setOnClickListener(this);
        mQRCodeView.setOnClickListener(this);
        mModifyView.setOnClickListener(this);
        mLogoutView.setOnClickListener(this);
        
        // Built here so the listener exists before initWindow starts the first profile request,
        // whose response attaches it to each extra-info row.
        initExtInfoListener();
    }
    
    private void initExtInfoListener()
    {
        mExtInfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final ArrowPreferenceView apv = (ArrowPreferenceView) v;
                // The tag is the row's server id, set in requestSelfInfo. Ids 36 to 41 map to the
                // six editable extra fields, and any other id falls through to default and does
                // nothing. The tag must be numeric for Integer.valueOf.
                switch (Integer.valueOf(v.getTag().toString()))
                {
                case 36: // 所在大学
                    UiUtil.DialogEdit(ProfileActivity.this, "编辑所在大学", null, apv.getPreferenceValueText(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            requestModifyProfile(MODIFY_UNIVERSITY, v.getTag().toString());
                        }
                    });
                    break;
                case 37: // 专业
                    UiUtil.DialogEdit(ProfileActivity.this, "编辑专业", null, apv.getPreferenceValueText(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            requestModifyProfile(MODIFY_MAJOR, v.getTag().toString());
                        }
                    });
                    break;
                case 38: // 所在年级
                    // For radio choices, the selected label string is posted verbatim as the grade
                    // value.
                    final String[] radioStr = { "一年级", "二年级", "三年级", "四年级" };
                    UiUtil.DialogRadioGroup(ProfileActivity.this, radioStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            requestModifyProfile(MODIFY_GRADE, v.getTag().toString());
                        }
                    });
                    break;
                case 39: // 任职公司
                    UiUtil.DialogEdit(ProfileActivity.this, "编辑任职公司", null, apv.getPreferenceValueText(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            requestModifyProfile(MODIFY_INSTITUTION, v.getTag().toString());
                        }
                    });
                    break;
                case 40: // 公司规模
                    final String[] radioStr1 = { "少于100人", "100-500人", "500-1000人", "1000人以上" };
                    UiUtil.DialogRadioGroup(ProfileActivity.this, radioStr1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // Company size goes out under the MODIFY_STUDENT selector, which
                            // requestModifyProfile posts as the "student" field.
                            requestModifyProfile(MODIFY_STUDENT, v.getTag().toString());
                        }
                    });
                    break;
                case 41: // 从业年限
                    final String[] radioStr2 = { "少于1年", "1-2年", "3-5年", "6-10年", "11-15年", "15-20年", "20年以上" };
                    UiUtil.DialogRadioGroup(ProfileActivity.this, radioStr2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            requestModifyProfile(MODIFY_YEAR, v.getTag().toString());
                        }
                    });
                    break;
                default:
                    break;
                }
            }
        };
        
    }

    @Override
    public void initWindow()
    {
        // The queue and loader live for the activity. BitmapCache lets a repeated load of the same
        // avatar URL, such as after an upload, be served by the loader's cache.
        mRequestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(mRequestQueue, new BitmapCache());

        mNavBar.setTitle("个人信息");
        mNavBar.setLeftBack();
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button)
            {
                // Button 1 is the left back button set just above. It returns the avatar URL
                // result before finishing, the same way onKeyDown does.
                if (button == 1)
                {
                    setIntent();
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
        mNickNameView.setPreferenceName("昵称");
        mSexView.setPreferenceName("性别");
        mBirthdayView.setPreferenceName("出生日期");
        mSignatureView.setPreferenceName("个性签名");

        mMemberLevelView.setPreferenceName("会员等级");
        mPointsView.setPreferenceName("积分");
        mPhoneNumView.setPreferenceName("手机号");
        mQRCodeView.setPreferenceName("二维码");
        mModifyView.setPreferenceName("修改密码");

        // The first profile load runs once the rows have their names, so the values fill in beside
        // the labels.
        requestSelfInfo();
    }

    private void requestLogOut()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // Reads the session from the in-memory member, so a member must be logged in when this
        // runs.
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());

        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, "https://www.app.example/api.php?s=/user/logout", EntityWrapper.class, new Response.Listener<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response)
            {
                if (response != null)
                {
                    if (response.isSuccess())
                    { // 成功
                        // The local member is cleared only after the server confirms logout. A
                        // failed response leaves the session intact and only shows its message.
                        DataManager.getInstance().clearLoggedInMember(ProfileActivity.this);
                        requestLogOutJpush();
                        Intent intent = new Intent(ProfileActivity.this, MainActivity.class); // 重新开启主页
                        // CLEAR_TOP lets an existing MainActivity in the task come to the front
                        // and drops the screens above it, including this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 将之前的activity清除
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                    // The server message is shown whether or not logout succeeded, so the user
                    // sees the reason on failure too.
                    if (response.getMessage() != null)
                    {
                        UiUtil.ToastShort(ProfileActivity.this, response.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                UiUtil.ToastShort(ProfileActivity.this, "退出登录失败");
            }
        }, this)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley calls getParams to build the form-encoded POST body, so the captured map
                // becomes the request fields.
                return params;
            }
        };
        mRequestQueue.add(request);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mRequestQueue != null)
        {
            mRequestQueue.stop();
        }
    }

    private void requestLogOutJpush()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // The push registration id comes from the "data" preferences and defaults to an empty
        // string when none was stored.
        SharedPreferences sharedPref = getSharedPreferences("data", MODE_PRIVATE);
        String reg_id = sharedPref.getString("reg_id", "");
        params.put("reg_id", reg_id);

        // Fire-and-forget: there is no response class and both callbacks are empty, so logout does
        // not wait on this request or report on it.
        GsonRequest<Object> request = new GsonRequest<Object>(Request.Method.POST, "https://www.app.example/api.php?s=user/registerUserPushID", null, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response)
            {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        }, this)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    private void requestSelfInfo()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<SelfInfoWrapper> request = new GsonRequest<SelfInfoWrapper>(Request.Method.POST, "https://www.app.example/api.php?s=/user/getProfile",
                SelfInfoWrapper.class, new Response.Listener<SelfInfoWrapper>() {
                    @Override
                    public void onResponse(final SelfInfoWrapper response)
                    {
                        if (response != null)
                        {
                            // The avatar is loaded into the circle view, and the URL is also
                            // written to the shared member entity and to imgUrl so other screens
                            // and the caller see the new image.
                            if (response.getAvatar128_url() != null)
                            {
                                // Zero default and error resource ids mean the view keeps whatever
                                // it showed until the bitmap arrives.
                                imageListener = ImageLoader.getImageListener(mAvatarImageView, 0, 0);
                                imageLoader.get(response.getAvatar128_url(), imageListener);
                                imgUrl = response.getAvatar128_url();
                                DataManager.getInstance().getMemberEntity().setAvatar_url(imgUrl);
                            }
                            mNickNameView.setPreferenceValue(response.getName());
                            mSignatureView.setPreferenceValue(response.getSignature());
                            // The server sends one-letter codes, and each maps back to the same
                            // label that the sex dialog offers. An unknown or null code leaves the
                            // row unchanged.
                            if (response.getSex() != null)
                            {
                                if (response.getSex().equals("s"))
                                {
                                    mSexView.setPreferenceValue("保密");
                                }
                                else if (response.getSex().equals("m"))
                                {
                                    mSexView.setPreferenceValue("男");
                                }
                                else if (response.getSex().equals("f"))
                                {
                                    mSexView.setPreferenceValue("女");
                                }
                            }
                            mBirthdayView.setPreferenceValue(response.getBirthday());
                            
                            // Separator lines are one pixel tall and inset by the left padding, so
                            // they line up with the row text.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            params.setMargins(getResources().getDimensionPixelSize(R.dimen.padding_left), 0, 0, 0);
                            // Clears earlier rows first, because this method also runs after each
                            // extra-field edit and after each avatar upload.
                            mExtInfoContainer.removeAllViews();
                            if (response.getExtinfo() != null){
                                for (int i = 0; i < response.getExtinfo().size(); i++) {
                                    ArrowPreferenceView view = new ArrowPreferenceView(ProfileActivity.this);
                                    view.setPreferenceName(response.getExtinfo().get(i).getField_title());
                                    view.setPreferenceValue(response.getExtinfo().get(i).getField_content());
                                    // The server id is stored as an Integer tag, and
                                    // mExtInfoListener parses it back to pick the matching edit
                                    // dialog.
                                    view.setTag(Integer.valueOf(response.getExtinfo().get(i).getId()));
                                    view.setOnClickListener(mExtInfoListener);
                                    
                                    mExtInfoContainer.addView(view);
                                    // Separators go only between rows. For example, three items
                                    // give row, line, row, line, row, which is two lines.
                                    if (i < response.getExtinfo().size() - 1){ // 不是最后一个
                                        View line = new View(ProfileActivity.this);
                                        line.setLayoutParams(params);
                                        line.setBackgroundColor(getResources().getColor(R.color.separate_line));
                                        mExtInfoContainer.addView(line);
                                    }
                                }
                            }
                            
                            mMemberLevelView.setPreferenceValueWithNoArrow(response.getTitle());
                            mPointsView.setPreferenceValueWithNoArrow(response.getTox_money()+"");
                            // A bound number is shown without an arrow as read-only. An empty or
                            // null one keeps the arrow, which onClick treats as the cue to open
                            // registration.
                            if (response.getMobile() != null && !response.getMobile().equals(""))
                            {
                                mPhoneNumView.setPreferenceValueWithNoArrow(response.getMobile());
                            }
                            else
                            {
                                mPhoneNumView.setPreferenceValue(response.getMobile());
                            }
                            mSignatureView.setPreferenceValue(response.getSignature());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Logger.logInfo(error.toString());
                    }
                }, this)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    /**
     * Posts exactly one profile field plus the session id. The modify code picks the form key, and
     * the same code in the callback picks how the screen refreshes.
     */
    private void requestModifyProfile(final int modify, final String str)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        if (modify == MODIFY_NICKNAME)
        { // 昵称
            params.put("name", str);
        }
        else if (modify == MODIFY_SEX)
        { // 性别
            // Maps the dialog label to the server code, the reverse of the mapping in
            // requestSelfInfo. A label outside the three known ones leaves sex as null.
            String sex = null;
            if (str.equals("男"))
            {
                sex = "m";
            }
            else if (str.equals("女"))
            {
                sex = "f";
            }
            else if (str.equals("保密"))
            {
                sex = "s";
            }
            params.put("sex", sex);
        }
        else if (modify == MODIFY_BIRTHDAY)
        { // 出生日期
            params.put("birthday", str);
        }
        else if (modify == MODIFY_SIGNATURE)
        { // 签名
            params.put("signature", str);
        }
        else if (modify == MODIFY_UNIVERSITY)
        { // 所在大学
            params.put("college", str);
        }
        else if (modify == MODIFY_MAJOR)
        { // 专业
            params.put("major", str);
        }
        else if (modify == MODIFY_GRADE)
        { // 大学年级
            params.put("grade", str);
        }
        else if (modify == MODIFY_INSTITUTION)
        { // 任职公司
            params.put("institution", str);
        }
        else if (modify == MODIFY_STUDENT)
        { // 公司规模
            params.put("student", str);
        }
        else if (modify == MODIFY_YEAR)
        { // 从业年限
            params.put("year", str);
        }

        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, "https://www.app.example/api.php?s=/user/setProfile",
                EntityWrapper.class, new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response)
                    {
                        if (response != null)
                        {
                            if (response.isSuccess())
                            {
                                // The four basic fields refresh their rows from the submitted
                                // value without a round trip. The sex row receives the label, not
                                // the server code.
                                if (modify == MODIFY_NICKNAME)
                                {
                                    mNickNameView.setPreferenceValue(str);
                                    // The shared member entity also gets the new nickname, so
                                    // other screens see it without refetching.
                                    DataManager.getInstance().getMemberEntity().setName(str);
                                }
                                else if (modify == MODIFY_SEX)
                                {
                                    mSexView.setPreferenceValue(str);
                                }
                                else if (modify == MODIFY_BIRTHDAY)
                                {
                                    mBirthdayView.setPreferenceValue(str);
                                }
                                else if (modify == MODIFY_SIGNATURE)
                                {
                                    mSignatureView.setPreferenceValue(str);
                                }
                                else
                                { // 扩展信息
                                    // Extra fields are reloaded in full, because their rows are
                                    // built from the server list rather than kept as fields.
                                    requestSelfInfo();
                                }
                            }
                            else
                            {
                                if (response.getMessage() != null)
                                {
                                    UiUtil.ToastShort(ProfileActivity.this, response.getMessage());
                                }
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Logger.logInfo(error.toString());
                    }
                }, this)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, which leaves the avatar and any crop target
        // untouched.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_CODE_SELECT_PHOTO)
            { // 系统相册
                try
                {
                    Uri originalUri = data.getData();
                    Logger.logError("" + originalUri.toString());

                    // Each pick gets a fresh random file name in the cache dir. A file: URI is
                    // used so the crop result can later be turned back into a File.
                    mAvatarCroppedUri = Uri.fromFile(new File(getCacheDir(), UUID.randomUUID() + ".jpg"));
                    Crop.of(originalUri, mAvatarCroppedUri).asSquare().start(this);
                }
                catch (Exception e)
                {
                    UiUtil.ToastShort(ProfileActivity.this, "选择图片失败");
                }
            }
            else if (requestCode == REQUEST_CODE_CAPTURE)
            {
                Uri uri;
                Bundle bundle = null;
                // Some camera apps return a data URI along with a thumbnail in the extras. When
                // none is returned, the image was written to photoUri, which doTakePhoto set
                // through EXTRA_OUTPUT.
                if (data != null && data.getData() != null)
                {
                    uri = data.getData();
                    bundle = data.getExtras();
                }
                else
                {
                    uri = photoUri;
                }
                mAvatarCroppedUri = Uri.fromFile(new File(getCacheDir(), UUID.randomUUID() + ".jpg"));
                if(bundle==null)
                {
                    Crop.of(uri, mAvatarCroppedUri).asSquare().start(this);
                }else
                {
                    // Extras path: the "data" thumbnail is rotated by the orientation read from
                    // the source file. It is then inserted into MediaStore to get a content URI
                    // that the cropper can read.
                    Bitmap photo = (Bitmap) bundle.get("data");
                    int degree = BitmapUtils.readPictureDegree(FileUtils.getRealFilePath(this, uri));
                    Bitmap newbitmap = BitmapUtils.rotaingImageView(degree, photo);
                    photo.recycle();
                    Uri uriImageData=Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), newbitmap, null, null));
                    Crop.of(uriImageData, mAvatarCroppedUri).asSquare().start(this);
                }
            }
            // Crop also reports back through this method with its own request code, once the
            // square crop is written to mAvatarCroppedUri.
            if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK)
            {// 返回头像
                try
                {
                    Uri uri = Crop.getOutput(data);
                    // Converts the crop output URI into a java.io.File for the upload. This relies
                    // on the output being a file: URI, as built with Uri.fromFile above.
                    File file = new File(new URI(uri.toString()));
                    requestSubmitImageByAsyncHttpClient(file);
                }
                catch (URISyntaxException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
    }

    private void doSelectPhoto(){
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image MIME type is accepted, and the picked content URI comes back under
        // REQUEST_CODE_SELECT_PHOTO.
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, REQUEST_CODE_SELECT_PHOTO);
    }
    
    private void doTakePhoto()
    {// 拍照
        String storageState = Environment.getExternalStorageState();
        /**
         * 需要先判断SD卡是否存在
         */
        if (storageState.equals(Environment.MEDIA_MOUNTED))
        {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 保存图片
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            // The timestamp only titles the new MediaStore entry, for example 2000_02_05_13_07_09
            // for that moment.
            String filename = timeStampFormat.format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            // Creates an empty external-storage image entry first, so the camera has a URI to
            // write the full-size picture into.
            photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            //保存图片到指定的URI 此种方法的优点是，原始的图片以原始的尺寸被保存
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE);
        }
        else
        {
            Toast.makeText(ProfileActivity.this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uploads the cropped avatar as the multipart field "image", with the session id in the query
     * string rather than the body. A loading dialog stays up until a callback or the file error
     * closes it.
     */
    private void requestSubmitImageByAsyncHttpClient(File file)
    {
        Logger.logError(file.length() + "");
        mProgressDialog = UiUtil.DialogSystemLoading(this);
        String path = "https://www.app.example/api.php?s=/user/uploadAvatar" + "&session_id=" + DataManager.getInstance().getMemberEntity().getSession_id();
        RequestParams params = new RequestParams();
        try
        {
            params.put("image", file);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(path, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content)
                {
                    super.onSuccess(statusCode, content);
                    mProgressDialog.dismiss();
                    if (content != null)
                    {
                        // The body is parsed as the usual response wrapper. A parse error is
                        // handled the same as a null result and shows the upload-failed toast.
                        Gson gson = new Gson();
                        EntityWrapper response;
                        try
                        {
                            response = gson.fromJson(content, EntityWrapper.class);
                        }
                        catch (JsonParseException e)
                        {
                            response = null;
                        }
                        if (response == null)
                        {
                            Toast.makeText(ProfileActivity.this, "上传失败！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        UiUtil.ToastShort(ProfileActivity.this, response.getMessage());
                        if (response.isSuccess())
                        {
                            // On success the profile is reloaded, so the new avatar URL reaches
                            // the view, the member entity and imgUrl.
                            requestSelfInfo();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content)
                {
                    super.onFailure(error, content);
                    mProgressDialog.dismiss();
                    // The failure toast appends the response body, which can be null.
                    Toast.makeText(ProfileActivity.this, "上传失败！" + content, Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (FileNotFoundException e)
        {
            // The file could not be read, so no request was sent. The dialog is closed here
            // because neither callback will run.
            mProgressDialog.dismiss();
            Logger.logError("FileNotFoundException");
        }

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel)
    {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index)
    {
        // Only events from the avatar sheet are handled. The indices follow the button order set
        // in onClick.
        if (actionSheet == actionImage)
        {
            if (index == 1)
            { // 从相册中选取
                doSelectPhoto();
            }
            else if (index == 0)
            { // 拍照
                doTakePhoto();
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back sets the avatar URL result and finishes with the reverse slide animation. The
        // method returns false for every key, including back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) )
        {
            setIntent();
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    /**
     * Always reports RESULT_OK with an "imgUrl" extra, so the caller can show the avatar that was
     * loaded or uploaded here. The extra is null if no avatar URL came back.
     */
    private void setIntent()
    {
        Intent i = new Intent();
        i.putExtra("imgUrl", imgUrl);
        setResult(RESULT_OK, i);
    }

}
