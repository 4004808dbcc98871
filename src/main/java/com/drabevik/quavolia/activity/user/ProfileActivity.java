/*
 * Shows and edits the signed-in user's résumé-style profile: avatar, name, contact fields, school,
 * major, skills, expected position, work experience entries and up to six work pictures. The
 * activity is the view for a presenter. onResume asks the presenter for user info, experience and
 * works, and the presenter answers through setUserInfo, setUserExperience, setUserWork and the
 * list setters, which fill the rows and the popup adapters. Each edit goes through a dialog or
 * popup that calls updateUserInfo with a MODIFY_* code, and refreshUserInfo then either patches
 * one row or reloads everything. A Mode field, set before the photo action sheet opens, sends
 * camera, gallery and crop results to either avatar or work handling, while EventBus delivers
 * picture lists and phone numbers by tag between onCreate and onDestroy.
 */
package com.drabevik.quavolia.activity.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.Util.PhotoUtil;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.Light;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.entity.Product;
import com.quavolia.model.entity.Province;
import com.quavolia.model.entity.School;
import com.quavolia.model.entity.SelfInfoWrapper;
import com.quavolia.model.entity.Skill;
import com.quavolia.model.entity.Software;
import com.quavolia.model.entity.WorkExtinfo;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseFragmentActivity;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.menu.MyShinningActivity;
import com.drabevik.quavolia.adapter.ExtinfoWorkAdapter;
import com.drabevik.quavolia.adapter.SeclectJobAdapter;
import com.drabevik.quavolia.adapter.SeclectProvinceAdapter;
import com.drabevik.quavolia.adapter.SeclectSchoolAdapter;
import com.drabevik.quavolia.adapter.SeclectSoftwareAdapter;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.mvp.ipresenter.IProfilePresenter;
import com.drabevik.quavolia.mvp.iview.IProfileView;
import com.drabevik.quavolia.mvp.presenter.ProfilePresenter;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.ImageUtil;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.ArrowPreferenceView;
import com.drabevik.quavolia.widgets.MyListView;
import com.drabevik.quavolia.widgets.NavigationBar;
import com.drabevik.quavolia.widgets.ProductGridView;

import io.vov.vitamio.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements IProfileView for the presenter's callbacks, ActionSheet.ActionSheetListener for the
 * photo source sheet, and ProductGridView.IProductCallback so the work grid can request deletions;
 * onClick is the one listener shared by every tappable row.
 */
public class ProfileActivity extends BaseFragmentActivity implements IProfileView, ActionSheet.ActionSheetListener, ProductGridView.IProductCallback
{
    /**
     * EventBus tag whose subscriber, refreshPhoneNum, writes a posted number into the phone row in
     * its no-arrow style.
     */
    public static final String REFRESH_PHONE_NUM = "refreshPhoneNum";
    /**
     * Sent as the "from" entry of the ResetPwd action when the empty phone row is tapped.
     */
    public static final String FROM_PROFILE_ACTIVITY = "FromProfileActivity";

    // 个人信息修改动作码
    public static final int MODIFY_NICKNAME = 3;
    public static final int MODIFY_SEX = 4;
    public static final int MODIFY_BIRTHDAY = 5;
    public static final int MODIFY_EMAIL = 6;
    /**
     * University, major, strengths, software and expected position fall into the reload branch of
     * refreshUserInfo, which refetches the whole profile instead of patching a single row.
     */
    public static final int MODIFY_UNIVERSITY = 7;
    public static final int MODIFY_MAJOR = 8;
    public static final int MODIFY_INSTITUTION = 9;
    public static final int MODIFY_STRENGTHS = 10;
    public static final int MODIFY_SOFTWARE = 11;
    public static final int MODIFY_EXPECTED = 12;
    public static final int MODIFY_EXPLAIN = 13;

    /**
     * Compared against requestCode in onActivityResult: a gallery pick always goes on to cropping,
     * while a capture is cropped or uploaded directly depending on mMode.
     */
    public static final int REQUEST_CODE_SELECT_PHOTO = 1;
    public static final int REQUEST_CODE_CAPTURE = 2;

    private NavigationBar mNavBar;
    private View mAvatarView;
    private SimpleDraweeView mAvatarImageView;
    private ArrowPreferenceView mNickNameView;
    private ArrowPreferenceView mEmail;
    private ArrowPreferenceView profile_explain;
    private ArrowPreferenceView mSexView;
    private ArrowPreferenceView mBirthdayView;
    private ArrowPreferenceView mCollegeView;
    private ArrowPreferenceView mMajorView;
    private ArrowPreferenceView mHighlights;
    private ArrowPreferenceView mStrengths;
    private ArrowPreferenceView mSoftware;
    private ArrowPreferenceView mExpected;
    private ArrowPreferenceView mPhoneNumView;
    private ImageView mExperience;
    private ScrollView sv_profile;

    private ActionSheet actionImage;
    private ExtinfoWorkAdapter extinfoAdapter;
    private IProfilePresenter iProfilePresenter;
    /**
     * Highlight tags from the latest setUserInfo; cleared at the start of that method and handed
     * to MyShinningActivity when the highlights row is tapped.
     */
    private ArrayList<Light> lights = new ArrayList<Light>();
    /**
     * Ids of the user's current work pictures in grid order, rebuilt by setUserWork. Its size
     * enforces the six-picture limit, and the list itself is passed to SelectPicActivity and to
     * deleteWork.
     */
    private ArrayList<String> mPicIds = new ArrayList<>();
    /**
     * Chooses where a picked or captured picture goes: AVATOR for the avatar, PRODUCT for the work
     * grid. onClick sets it just before the action sheet opens.
     */
    private enum Mode
    {
        AVATOR, PRODUCT;
    }


    private ProductGridView gv_product;
    private ImageView iv_product;
    private Uri photoUri;
    private MyListView lv_extinfo_work;
    private String imgUrl;
    /**
     * name, sex, college and job are text copies read only by previewProfile; job holds the major
     * row's text, not a job title.
     */
    private String name;
    private Uri mAvatarCroppedUri = null;
    /**
     * Cleared by a long press on an experience row so that the click which follows is ignored;
     * that click then resets it to true.
     */
    private boolean isClick = true;
    /**
     * Province picked in the first step of the school popup, used to load that province's schools.
     */
    private String provinceid;

    /**
     * Decor view of the window; every popup is shown centered over it.
     */
    private View parent;
    /**
     * The three popups are built once in initWindow and the same instances are reused on each
     * opening.
     */
    private PopupWindow pop_province;
    private PopupWindow pop_job;
    private PopupWindow pop_software;

    private ListView lv_province;
    private ListView lv_scholl;
    private ListView lv_job;
    private ListView lv_skill;
    private TextView title;

    private SeclectProvinceAdapter adapter;
    private SeclectSchoolAdapter schoolAdapter;
    private SeclectJobAdapter job_adapter;
    private SeclectSoftwareAdapter skillAdapter;

    private String university_name;
    private String college;
    private String job;
    private String sex;
    private Mode mMode = Mode.AVATOR;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initWindow runs, because each popup setup there already
        // asks it to load provinces, jobs or skills.
        iProfilePresenter = new ProfilePresenter(this);
        // Registered here and unregistered in onDestroy, so both @Subscriber methods receive posts
        // for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        findViews();
        initWindow();
    }

    private void findViews()
    {
        // The layout is set inside findViews, so every findViewById below resolves against
        // activity_profile.
        setContentView(R.layout.activity_profile);

        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mAvatarView = findViewById(R.id.profile_avatar_layout);
        mAvatarImageView = (SimpleDraweeView) findViewById(R.id.profile_avatar_image);
        mNickNameView = (ArrowPreferenceView) findViewById(R.id.profile_nickname);
        mSexView = (ArrowPreferenceView) findViewById(R.id.profile_sex);
        mBirthdayView = (ArrowPreferenceView) findViewById(R.id.profile_birthday);
        mEmail = (ArrowPreferenceView) findViewById(R.id.profile_email);
        profile_explain = (ArrowPreferenceView) findViewById(R.id.profile_explain);
        mCollegeView = (ArrowPreferenceView) findViewById(R.id.profile_college);
        mMajorView = (ArrowPreferenceView) findViewById(R.id.profile_major);
        mHighlights = (ArrowPreferenceView) findViewById(R.id.profile_my_highlights);
        mStrengths = (ArrowPreferenceView) findViewById(R.id.profile_my_strengths);
        mExpected = (ArrowPreferenceView) findViewById(R.id.profile_expected_position);
        mSoftware = (ArrowPreferenceView) findViewById(R.id.profile_software);
        mPhoneNumView = (ArrowPreferenceView) findViewById(R.id.profile_phone_number);
        iv_product = (ImageView) findViewById(R.id.profile_add_production);
        lv_extinfo_work = (MyListView) findViewById(R.id.profile_extinfo_work);
        gv_product = (ProductGridView) findViewById(R.id.profile_production);
        mExperience = (ImageView) findViewById(R.id.profile_add_experience);
        sv_profile = (ScrollView) findViewById(R.id.sv_profile);
    }

    private void initWindow()
    {
        initProvincesWindow();
        initJobsWindow();
        initSoftSkillsWindow();
        // Lets the work grid report delete requests back through deleteProduct.
        gv_product.setIProductCallback(this);
        mNavBar.setTitle("我的简历");
        mNavBar.setLeftBack();
        mNavBar.setRightText("预览");
        // Button code 1 leaves the screen and posts true under "freshProfile"; code 3 opens the
        // preview; any other code is ignored.
        mNavBar.setListener(new NavigationBar.NavigationListener()
        {
            @Override
            public void onButtonClick(int button)
            {
                if (button == 1)
                {
                    goBack();
                    EventBus.getDefault().post(true, "freshProfile");
                }
                if (button == 3)
                {
                    previewProfile();

                }
            }
        });

        mNickNameView.setPreferenceName("姓名");
        mEmail.setPreferenceName("邮箱");
        profile_explain.setPreferenceName("个性签名");
        mSexView.setPreferenceName("性别");
        mBirthdayView.setPreferenceName("生日");
        mPhoneNumView.setPreferenceName("手机");
        mCollegeView.setPreferenceName("所在大学");
        mMajorView.setPreferenceName("所学专业");
        mSoftware.setPreferenceName("软件技能");
        mExpected.setPreferenceName("期望职位");
        mHighlights.setPreferenceName("我的亮点");
        mStrengths.setPreferenceName("我的优势");

        // All rows share this activity as their click listener. onClick tells them apart by
        // reference, except the experience button, which is matched by id.
        iv_product.setOnClickListener(this);
        mExperience.setOnClickListener(this);
        mAvatarView.setOnClickListener(this);
        mNickNameView.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        profile_explain.setOnClickListener(this);
        mSexView.setOnClickListener(this);
        mBirthdayView.setOnClickListener(this);
        mCollegeView.setOnClickListener(this);
        mMajorView.setOnClickListener(this);
        mHighlights.setOnClickListener(this);
        mStrengths.setOnClickListener(this);
        mExpected.setOnClickListener(this);
        mSoftware.setOnClickListener(this);
        mPhoneNumView.setOnClickListener(this);
        sv_profile.scrollTo(0, 0);
    }

    private void goBack()
    {
        // Returns RESULT_OK with an empty intent to the caller, then plays a slide-out pair that
        // mirrors redirectTo's slide-in.
        setResult(RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void previewProfile()
    {
        // Carries only the cached name, sex, college and major text; no other profile data is put
        // on this intent.
        Intent intnet = new Intent(this, PreViewActivity.class);
        intnet.putExtra("name", name);
        intnet.putExtra("sex", sex);
        intnet.putExtra("college", college);
        intnet.putExtra("job", job);
        startActivity(intnet);
    }

    private void initProvincesWindow()
    {
        parent = getWindow().getDecorView();
        View popView = View.inflate(this, R.layout.view_select_province_list, null);
        lv_province = (ListView) popView.findViewById(R.id.province);
        lv_scholl = (ListView) popView.findViewById(R.id.school);
        title = (TextView) popView.findViewById(R.id.province_title);

        adapter = new SeclectProvinceAdapter(this);
        lv_province.setAdapter(adapter);

        schoolAdapter = new SeclectSchoolAdapter(this);
        lv_scholl.setAdapter(schoolAdapter);

        // Each popup takes 3/4 of the screen width and 3/5 of the height; on a 1080×1920 screen
        // that is 810×1152 pixels, with integer division dropping any remainder.
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        int height = getResources().getDisplayMetrics().heightPixels * 3 / 5;
        pop_province = new PopupWindow(popView, width, height);
        pop_province.setBackgroundDrawable(new ColorDrawable(0x30000000));
        // Focusable with outside touches enabled, so tapping outside or pressing back dismisses
        // the popup and runs its dismiss listener.
        pop_province.setFocusable(true);
        pop_province.setTouchable(true);
        pop_province.setOutsideTouchable(true);

        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // First step: remember the province, switch the popup to its school list and
                // request that province's schools, which setSchool fills in when they arrive.
                Province province = (Province) lv_province.getItemAtPosition(position);
                provinceid = province.getProvince_id();
                title.setText("选择学校");
                lv_province.setVisibility(View.GONE);
                lv_scholl.setVisibility(View.VISIBLE);
                iProfilePresenter.loadSchool(provinceid);
            }
        });

        lv_scholl.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Second step: the picked school name is sent as MODIFY_UNIVERSITY, and the
                // dismiss then returns the popup to the province step through listener.
                School school = (School) lv_scholl.getItemAtPosition(position);
                university_name = school.getSchool_name();
                iProfilePresenter.updateUserInfo(MODIFY_UNIVERSITY, university_name);
                pop_province.dismiss();
            }
        });
        // Provinces are requested once, when the popup is built, not each time it opens.
        iProfilePresenter.loadProvince();
        // listener is set by a field initializer, so it already exists here even though it is
        // declared below this method.
        pop_province.setOnDismissListener(listener);
    }


    /**
     * Restores the first step on every dismiss, whether after a school pick or an outside tap:
     * province title, visible province list, and an emptied school list so the previous province's
     * schools never flash up next time.
     */
    private PopupWindow.OnDismissListener listener = new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            title.setText("选择地区");
            lv_province.setVisibility(View.VISIBLE);
            schoolAdapter.setList(new ArrayList<School>());
            schoolAdapter.notifyDataSetChanged();
            lv_scholl.setVisibility(View.GONE);
        }
    };

    /**
     * 初始化软件技能标签
     */
    private void initSoftSkillsWindow()
    {
        parent = getWindow().getDecorView();
        View popView = View.inflate(this, R.layout.view_select_skill_list, null);
        lv_skill = (ListView) popView.findViewById(R.id.item_skills);
        // The adapter holds the set of selected skill ids; setUserInfo seeds it from the user's
        // current skills.
        skillAdapter = new SeclectSoftwareAdapter(this);
        lv_skill.setAdapter(skillAdapter);

        int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        int height = getResources().getDisplayMetrics().heightPixels * 3 / 5;
        pop_software = new PopupWindow(popView, width, height);
        pop_software.setBackgroundDrawable(new ColorDrawable(0x30000000));
        pop_software.setFocusable(true);
        pop_software.setTouchable(true);
        pop_software.setOutsideTouchable(true);

        TextView tv_ok = (TextView) popView.findViewById(R.id.item_ok);
        tv_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is sent when the adapter returns no id collection. The popup closes
                // either way, and the row text changes only after refreshUserInfo reloads the
                // profile.
                if (skillAdapter.getIds() != null)
                {
                    iProfilePresenter.updateUserInfo(MODIFY_SOFTWARE, skillAdapter.getIds());
                }
                pop_software.dismiss();
            }
        });
        // Skill options load once at setup and reach the adapter through setSoftSkills.
        iProfilePresenter.loadSoftSkills();
    }

    /**
     * 初始化期望职位
     */
    @SuppressWarnings("deprecation")
    private void initJobsWindow()
    {
        parent = getWindow().getDecorView();
        View popView = View.inflate(this, R.layout.view_select_software_list, null);
        lv_job = (ListView) popView.findViewById(R.id.software);
        job_adapter = new SeclectJobAdapter(this);
        lv_job.setAdapter(job_adapter);

        int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        int height = getResources().getDisplayMetrics().heightPixels * 3 / 5;
        pop_job = new PopupWindow(popView, width, height);
        pop_job.setBackgroundDrawable(new ColorDrawable(0x30000000));
        pop_job.setFocusable(true);
        pop_job.setTouchable(true);
        pop_job.setOutsideTouchable(true);

        lv_job.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Expected positions reuse the software list layout and Software entries; the
                // picked entry's value, not its id, is sent as MODIFY_EXPECTED.
                Software soft = (Software) lv_job.getItemAtPosition(position);
                iProfilePresenter.updateUserInfo(MODIFY_EXPECTED, soft.getValue());
                pop_job.dismiss();
            }
        });
        // Position options arrive later through setJob.
        iProfilePresenter.loadJob();
    }

    @Override
    public void onClick(View v)
    {
        // Each text row opens an edit dialog seeded with the row's current text. Its confirm
        // callback sends the tag of the view it receives as the new value, together with the row's
        // MODIFY_* code.
        if (v == mNickNameView)
        {
            UiUtil.DialogEdit2(ProfileActivity.this, "编辑昵称", null, mNickNameView.getPreferenceValueText(), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    iProfilePresenter.updateUserInfo(MODIFY_NICKNAME, v.getTag().toString());
                }
            });
        } else if (v == mEmail)
        {
            String preMail = mEmail.getPreferenceValueText();
            UiUtil.DialogEdit(ProfileActivity.this, "编辑邮箱", null, mEmail.getPreferenceValueText(), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    iProfilePresenter.updateUserInfo(MODIFY_EMAIL, v.getTag().toString());

                }
            });
        } else if (v == profile_explain)
        {
            UiUtil.DialogEdit(ProfileActivity.this, "编辑个性签名", null, profile_explain.getPreferenceValueText(), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    iProfilePresenter.updateUserInfo(MODIFY_EXPLAIN, v.getTag().toString());
                }
            });
        } else if (v == mSexView)
        { // 编辑性别
            String[] radioStr = {"男", "女", "保密"};
            String currentSex = mSexView.getPreferenceValueText();
            // The radio dialog opens on the current choice: "男" gives 0, "女" gives 1, "保密" gives
            // 2, and any other text, such as an empty row, falls back to 0.
            int index = 0;
            if (currentSex.equals("男"))
            {
                index = 0;
            }

            if (currentSex.equals("女"))
            {
                index = 1;
            }
            if (currentSex.equals("保密"))
            {
                index = 2;
            }

            UiUtil.DialogRadioGroup(ProfileActivity.this, index, radioStr, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    iProfilePresenter.updateUserInfo(MODIFY_SEX, v.getTag().toString());
                }
            });
        } else if (v == mBirthdayView)
        { // 出生日期
            UiUtil.DialogSystemTimePick(ProfileActivity.this, new DatePickerDialog.OnDateSetListener()
            {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    // DatePicker months are zero-based, hence the +1. Parts are not zero-padded,
                    // so year Y with monthOfYear 2 and day 7 becomes "Y-3-7".
                    iProfilePresenter.updateUserInfo(MODIFY_BIRTHDAY, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                }

            });

        } else if (v.getId() == R.id.profile_add_experience)
        {
            // Opens the experience editor in add mode; on return, loadUserExp in onResume shows
            // the new entry.
            redirectTo(WorkingExperienceActivity.class, "type", "add");
        } else if (v == mPhoneNumView)
        {
            // An empty phone row opens the generic ResetPwd flow, marked as coming from this
            // screen. Once a number is shown the row is made unclickable instead, and the
            // REFRESH_PHONE_NUM subscriber fills it when a number is posted.
            if (mPhoneNumView.getPreferenceValueText().toString().equals(""))
            {
                Intent intentIntegral = new Intent(this, GenericActivity.class);
                Action actionIntegral = new Action();
                actionIntegral.type = "ResetPwd";
                actionIntegral.put("from", FROM_PROFILE_ACTIVITY);
                intentIntegral.putExtra("android.intent.extra.TITLE_NAME", "完善资料");
                intentIntegral.putExtra("android.intent.extra.ACTION", actionIntegral);
                intentIntegral.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                startActivity(intentIntegral);
            } else
            {
                mPhoneNumView.setClickable(false);
            }
        } else if (v == mCollegeView)
        { // 所在大学
            showSelectSchoolPopView();
        } else if (v == mExpected)
        {
            pop_job.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else if (v == mMajorView)
        { // 所学专业
            UiUtil.DialogEdit(ProfileActivity.this, "编辑专业", null, mMajorView.getPreferenceValueText(), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    iProfilePresenter.updateUserInfo(MODIFY_MAJOR, v.getTag().toString());
                }
            });

        } else if (v == mHighlights)
        {
            // lights is neither Boolean nor String, so redirectTo passes it through its ArrayList
            // branch.
            redirectTo(MyShinningActivity.class, "light", lights);
        } else if (v == mStrengths)
        {
            UiUtil.DialogEdit(ProfileActivity.this, "我的优势", null, mStrengths.getPreferenceValueText(), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    iProfilePresenter.updateUserInfo(MODIFY_STRENGTHS, v.getTag().toString());
                }
            });

        } else if (v == mSoftware)
        {
            pop_software.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else if(v == iv_product)
        {
            // The mode must be set before the sheet opens, because the sheet callback, the photo
            // helpers and onActivityResult all read it to choose between avatar and work handling.
            mMode = Mode.PRODUCT;
            showActionView();
        } else if(v == mAvatarView)
        {
            mMode = Mode.AVATOR;
            showActionView();
        }
    }

    /**
     * 通用跳转方法
     *
     * @param clazz
     */
    public void redirectTo(Class clazz, String key, Object value)
    {
        // Only Boolean and String get typed extras. Any other value is cast to ArrayList, so a
        // non-list argument throws ClassCastException here.
        Intent intent = new Intent(this, clazz);
        if (value instanceof Boolean)
        {
            intent.putExtra(key, ((Boolean) value).booleanValue());
        } else if (value instanceof String)
        {
            intent.putExtra(key, (String)value);
        }else
        {
            intent.putExtra(key, (ArrayList)value);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void showActionView()
    {
        // The style is applied to the activity before the sheet is built, so the sheet is created
        // under it. Button index 0 is the camera and 1 the gallery, which is the order
        // onOtherButtonClick expects.
        setTheme(R.style.ActionSheetStyleIOS7);
        actionImage = ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancel)).setOtherButtonTitles("拍照", "从相册中选择").setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void setUserInfo(SelfInfoWrapper response)
    {
        // lights is cleared even for a null response, which leaves the highlights row with its old
        // text but no tags to pass on.
        lights.clear();
        if (response != null)
        {
            // imgUrl and the cached avatar are updated only when the response carries an
            // avatar URL. Otherwise they keep their earlier values.
            name = response.getName();
            if(response.getAvatar128_url()!= null)
            {
                imgUrl = response.getAvatar128_url();
                LoginWrapper userInfo = UserApi.getLocalUserInfo();
                userInfo.setAvatar_url(imgUrl);
                UserApi.saveLocalUserInfo(userInfo);
            }
            // Called with the raw URL, null included, unlike the cache update just above.
            FrescoUtil.showImg(mAvatarImageView, response.getAvatar128_url());
            mNickNameView.setPreferenceValue(response.getName());
            mEmail.setPreferenceValue(response.getEmail());
            profile_explain.setPreferenceValue(response.getSignature());
            if (response.getSex() != null)
            {
                // Server codes map to labels: "s" to 保密, "m" to 男, "f" to 女. A null or unknown
                // code leaves the row's previous text, which sex then copies.
                if (response.getSex().equals("s"))
                {
                    mSexView.setPreferenceValue("保密");
                } else if (response.getSex().equals("m"))
                {
                    mSexView.setPreferenceValue("男");
                } else if (response.getSex().equals("f"))
                {
                    mSexView.setPreferenceValue("女");
                }
            }
            sex = mSexView.getPreferenceValueText();
            // An all-zero birthday is shown as an empty row instead of as literal text.
            if("0000-00-00".equals(response.getBirthday()))
            {
                mBirthdayView.setPreferenceValue("");
            } else
            {
                mBirthdayView.setPreferenceValue(response.getBirthday());
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(20, 0, 20, 0);

            if (response.getExtinfo() != null)
            {
                for (int i = 0; i < response.getExtinfo().size(); i++)
                {
                    // This local name shadows the field, so the field set above keeps the
                    // response's name. Only college, major, expected_position and my_strengths
                    // entries are displayed; other extinfo fields are passed over.
                    String name = response.getExtinfo().get(i).getField_name();
                    ArrowPreferenceView view = new ArrowPreferenceView(this);
                    if (name.equals("college"))
                    {
                        mCollegeView.setPreferenceValue(response.getExtinfo().get(i).getField_content());
                        // college and job copy the displayed text for previewProfile; job takes
                        // the major.
                        college = mCollegeView.getPreferenceValueText();
                    } else if (name.equals("major"))
                    {
                        mMajorView.setPreferenceValue(response.getExtinfo().get(i).getField_content());
                        job = mMajorView.getPreferenceValueText();
                    } else if (name.equals("expected_position"))
                    {
                        mExpected.setPreferenceValue(response.getExtinfo().get(i).getField_content());
                    } else if (name.equals("my_strengths"))
                    {
                        mStrengths.setPreferenceValue(response.getExtinfo().get(i).getField_content());
                    }
                }
            }
            if (response.getLightspot() != null && response.getLightspot().size() > 0)
            {
                // Produces a count label such as "3个标签" for three tags. With no tags, the row
                // keeps whatever text it had before.
                mHighlights.setPreferenceValue(response.getLightspot().size() + "个标签");
                lights.addAll(response.getLightspot());
            }

            if (response.getSkills() != null && response.getSkills().size() > 0)
            {
                // The adapter's selection is cleared and then each current skill id is toggled in,
                // so the software popup opens with the user's skills already marked.
                skillAdapter.removeIds();
                StringBuffer sb = new StringBuffer();
                for (Skill skill : response.getSkills())
                {
                    sb.append(skill.getValue()).append(",");
                    skillAdapter.toggleId("" + skill.getId());
                }
                // Drops the trailing comma: skills "PS" and "AI" build "PS,AI," of length 6, and
                // substring(0, 5) gives "PS,AI". The size check above guarantees at least one
                // comma, so the length is never zero here.
                mSoftware.setPreferenceValue(sb.toString().substring(0, sb.length() - 1));
            }
            if (response.getMobile() != null && !response.getMobile().equals(""))
            {
                // A known number is shown without the arrow, which matches onClick making the row
                // unclickable; a null or empty number keeps the arrow style.
                mPhoneNumView.setPreferenceValueWithNoArrow(response.getMobile());
            } else
            {
                mPhoneNumView.setPreferenceValue(response.getMobile());
            }
        }
    }


    @Override
    public void setSoftSkills(List<Software> data)
    {
        skillAdapter.setList(data);
    }

    @Override
    public void refreshUserInfo(int modify, String str)
    {
        // Plain-text rows are patched in place from str, and the nickname is also written into the
        // locally saved login info. Every other code reloads the full profile, because those rows
        // are filled from extinfo and skill lists in setUserInfo.
        if(modify == MODIFY_NICKNAME)
        {
            mNickNameView.setPreferenceValue(str);
            name = str;
            LoginWrapper userInfo = UserApi.getLocalUserInfo();
            userInfo.setName(str);
            UserApi.saveLocalUserInfo(userInfo);
        } else if(modify == MODIFY_EMAIL)
        {
            mEmail.setPreferenceValue(str);
        } else if(modify == MODIFY_EXPLAIN)
        {
            profile_explain.setPreferenceValue(str);
        } else if(modify == MODIFY_SEX)
        {
            mSexView.setPreferenceValue(str);
            // Keeps the preview copy of sex in step with the row.
            sex = mSexView.getPreferenceValueText();
        } else if(modify == MODIFY_BIRTHDAY)
        {
            mBirthdayView.setPreferenceValue(str);
        } else
        {
            iProfilePresenter.loadUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, camera or crop returns without doing anything.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_CODE_SELECT_PHOTO)
            {
                // A gallery pick is sent to cropping whatever mMode is. Any exception while
                // reading the pick or starting the crop is logged and shown as a toast.
                Uri uri;
                try
                {
                    // 剪切图片
                    uri = PhotoUtil.getUriFromPick(data);
                    PhotoUtil.startPhotoCrop(uri, this);
                } catch (Exception e)
                {
                    Log.e("eee", e.getMessage());
                    UiUtil.ToastShort(ProfileActivity.this, "选择图片失败");
                }
            } else if (requestCode == REQUEST_CODE_CAPTURE)
            {
                // The capture URI comes from PhotoUtil, not from data. Avatars are cropped first,
                // while work photos are resolved to a file path and uploaded directly.
                Uri uri = PhotoUtil.getUriFromCapture();
                if(mMode == Mode.AVATOR)
                {
                    PhotoUtil.startPhotoCrop(uri, this);
                } else
                {
                    handleCaptureImage(FileUtils.getRealFilePath(this, uri));
                }
            }
            // 3: 裁剪结果
            if (requestCode == PhotoUtil.REQUEST_CODE_CROP && resultCode == RESULT_OK)
            {
                // The cropped bitmap is saved to a file and uploaded as the avatar; a null bitmap
                // uploads nothing.
                Bitmap bitmap = PhotoUtil.getPicFromCrop(data);
                if (bitmap != null)
                {
                    File file = ImageUtil.saveBitmapFile(this, bitmap);
                    iProfilePresenter.uploadAvator(file);
                }
            }
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index)
    {
        // Only the photo sheet is handled, and the indexes follow the title order given in
        // showActionView.
        if (actionSheet == actionImage)
        {
            if (index == 1)
            {
                doSelectPhoto();

            } else if (index == 0)
            {
                doTakePhoto();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back posts the refresh event and then leaves. Every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            EventBus.getDefault().post(true, "freshProfile");
            goBack();
        }
        return false;
    }


    @Override
    public void setUserExperience(final List<WorkExtinfo> data)
    {
        // A fresh adapter is built on each load, and both listeners are attached again so they
        // capture this same list.
        lv_extinfo_work.setVisibility(View.VISIBLE);
        extinfoAdapter = new ExtinfoWorkAdapter(this, data);
        lv_extinfo_work.setAdapter(extinfoAdapter);
        extinfoAdapter.notifyDataSetChanged();
        lv_extinfo_work.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                if (isClick)
                {
                    // Start and end times are in seconds, multiplied by 1000 for Date; only the
                    // four-digit year is passed on, parsed to an int.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                    String sTime = sdf.format(new Date(data.get(position).getStart_time() * 1000L));
                    String eTime = sdf.format(new Date(data.get(position).getEnd_time() * 1000L));
                    Intent intent = new Intent(ProfileActivity.this, WorkingExperienceActivity.class);
                    intent.putExtra("id", data.get(position).getId());
                    intent.putExtra("name", data.get(position).getCompany_name());
                    intent.putExtra("department", data.get(position).getDepartment());
                    intent.putExtra("job_content", data.get(position).getJob_content());
                    intent.putExtra("start_time", Integer.valueOf(sTime));
                    intent.putExtra("end_time", Integer.valueOf(eTime));
                    intent.putExtra("position", data.get(position).getPosition());
                    intent.putExtra("type", "change");
                    startActivity(intent);
                }
                isClick = true;
            }
        });
        lv_extinfo_work.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Returning false lets Android still deliver the click that follows this long
                // press, and the cleared isClick makes that click skip opening the editor.
                isClick = false;
                UiUtils.DialogEnquire(ProfileActivity.this, "确定要删除该条经历吗？", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Deletes by the id of the entry in the captured list, at the long-pressed
                        // position.
                        iProfilePresenter.deleteExp(data.get(position).getId());
                    }
                });
                return false;
            }
        });
    }


    /**
     * 上传头像 上传作品
     */
    private void doSelectPhoto()
    {
        // Avatar mode opens the gallery picker. Work mode opens SelectPicActivity with the current
        // ids, unless six pictures already exist.
        if(mMode == Mode.AVATOR)
        {
            PhotoUtil.getPhotoFromPick(this);
        } else
        {
            if(mPicIds.size() == 6)
            {
                UiUtils.ToastShort(this, "最多6张图片");
            } else {
                Intent selectPics = new Intent(this, SelectPicActivity.class);
                selectPics.putExtra("picIds", mPicIds);
                selectPics.putExtra("type", "work");
                startActivity(selectPics);
            }
        }
    }

    private void doTakePhoto()
    {
        // The six-picture limit applies only in work mode, and the camera additionally needs
        // mounted external storage.
        if(mPicIds.size() == 6 && mMode == Mode.PRODUCT)
        {
            UiUtils.ToastShort(this,"最多6张图片");
        } else
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                PhotoUtil.getPhotoFromCapture(this);
            } else
            {
                Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void handleCaptureImage(String path)
    {
        File file;
        if(mMode == Mode.PRODUCT)
        {
            // Work photos above the 204800 threshold are force-compressed and smaller ones are
            // kept as they are; the resulting file is uploaded as a camera work.
            if (BitmapUtils.isBitmapLargerThan(this, path, 204800) > 0)
            {
                file = ImageUtil.getPhotoFileListForceCompress(this, path);

            } else
            {
                file = ImageUtil.getPhotoFileListOriginal(this, path);
            }
            iProfilePresenter.uploadCameraWork(file);
        } else
        {
            if (BitmapUtils.isBitmapLargerThan(this, path, 409600) > 0)
            {
                file = ImageUtil.getPhotoFileListForceCompress(this, path);
            } else
            {
                file = ImageUtil.getPhotoFileListOriginal(this, path);
            }
            iProfilePresenter.uploadAvator(file);
        }

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel)
    {
    }

    private void showSelectSchoolPopView()
    {
        // Always opens at the province step, because the dismiss listener restores it after each
        // use.
        pop_province.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    @Override
    public void setProvince(List<Province> data)
    {
        adapter.setList(data);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void setSchool(List<School> data)
    {
        // Fills the school step; the dismiss listener empties it again.
        schoolAdapter.setList(data);
        schoolAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every resume, so edits made in child screens such as the experience editor,
        // the highlights screen or the picture selector appear on return.
        iProfilePresenter.loadUserInfo();
        iProfilePresenter.loadUserExp();
        iProfilePresenter.loadUserWork();
    }

    @Override
    public void setUserWork(List<Product> data)
    {
        // mPicIds and the URL list are filled in one loop, so index i in both refers to the same
        // product; six or more pictures hides the add button.
        mPicIds.clear();
        ArrayList<String> tempList = new ArrayList<>();
        for (Product product : data)
        {
            tempList.add(product.getSrc());
            mPicIds.add(product.getId());
        }
        gv_product.refresh(tempList);
        if(tempList.size() >= 6)
        {
            showUpload(false);
        } else
        {
            showUpload(true);
        }
    }

    @Override
    public void showUpload(boolean flag)
    {
        // setUserWork hides the add button once six pictures exist.
        iv_product.setVisibility(flag?View.VISIBLE:View.GONE);
    }

    @Override
    public void deleteProduct(int position)
    {
        // Hands the presenter the whole id list plus the grid position, which lines up with
        // mPicIds because setUserWork builds both lists in one loop.
        iProfilePresenter.deleteWork(mPicIds,  position);
    }

    @Override
    public void setJob(List<Software> data)
    {
        job_adapter.setList(data);
        job_adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "uploadPicture")
    public void uploadPicture(ArrayList<String> data)
    {
        // Forwards the strings posted under "uploadPicture" to the presenter as work uploads.
        iProfilePresenter.uploadWork(data);
    }

    @Subscriber(tag = REFRESH_PHONE_NUM)
    public void refreshPhoneNum(String num)
    {
        // Guards against a post arriving after registration in onCreate but before findViews has
        // assigned the row.
        if(mPhoneNumView != null)
        {
            mPhoneNumView.setPreferenceValueWithNoArrow(num);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
