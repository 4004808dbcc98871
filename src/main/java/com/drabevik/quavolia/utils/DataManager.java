/*
 * Keeps app-wide session state in one lazily created instance. That state is the logged-in member,
 * mirrored between a field and a private preferences file, plus loose values that other screens
 * share. initialize must run first with a context: it sets up the image loader, reloads any stored
 * member and registers a connectivity receiver, and every preference reader depends on the context
 * it stores. saveLoggedInMember and clearLoggedInMember write or wipe the file, and isLoggedIn
 * checks the member in memory and falls back to reloading it. The static helpers read back through
 * getMemberEntity, which rebuilds the member from the file on every call.
 */
package com.drabevik.quavolia.utils;

import com.quavolia.model.utils.PrefKey;
import com.quavolia.model.utils.PrefUtil;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.menu.LoginActivity;
import com.quavolia.model.entity.CheckInfo;
import com.drabevik.quavolia.network.entity.ForumTypeItem;
import com.quavolia.model.entity.LoginWrapper;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    /**
     * Action string that the connectivity receiver registered in initialize listens for.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Name of the preferences file that holds the member fields; saving, loading, reading and
     * clearing all use it.
     */
    private static final String MEMBER_ENTITY = "MEMBER_ENTITY";
    private List<ForumTypeItem> forumTagList = new ArrayList<ForumTypeItem>();
    private static DataManager dataManager;
    private Context mContext;
    /**
     * Cached member: null until a load or save, and set back to null on clear. getMemberEntity
     * replaces it on every call.
     */
    private LoginWrapper memberEntity;
    private long exitTime;
    private int countDownTime;
    private Bitmap bitmap;

    private DataManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static DataManager getInstance() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }

    /**
     * Throws for a null context before touching any state. The context must be stored first,
     * because loadLoggedInMember and the receiver registration both use it.
     */
    public synchronized void initialize(Context context) {
        if (null == context) {
            throw new IllegalArgumentException(
                    "configuration can not be initialized with null");
        }
        mContext = context;
        initImageLoader();
        loadLoggedInMember();
        registerDateTransReceiver();
    }

    /**
     * Stores the wrapper in memory first, then writes each field under its own key and commits
     * synchronously. The two check counts are written only when Ischeck is non-null; otherwise any
     * counts already in the file stay as they were.
     */
    public void saveLoggedInMember(Context context, LoginWrapper memberEntity) {
        this.memberEntity = memberEntity;
        SharedPreferences sp = context.getSharedPreferences(MEMBER_ENTITY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("avatar128_url", memberEntity.getAvatar128_url());
        editor.putString("avatar_url", memberEntity.getAvatar_url());
        editor.putString("name", memberEntity.getName());
        editor.putString("session_id", memberEntity.getSession_id());
        editor.putString("signature", memberEntity.getSignature());
        editor.putString("title", memberEntity.getTitle());
        editor.putString("tox_money", memberEntity.getTox_money());
        editor.putString("mobile", memberEntity.getMobile());
        editor.putString("uid", memberEntity.getUid());
        editor.putInt("group", memberEntity.getGroup());
        if (memberEntity.getIscheck() != null) {
            editor.putInt("is_check_con_num", memberEntity.getIscheck()
                    .getCon_num());
            editor.putInt("is_check_total_num", memberEntity.getIscheck()
                    .getTotal_num());
        }
        editor.commit();
    }

    /**
     * Returns true only when a non-empty name is stored, and only then replaces memberEntity. A
     * missing or empty name leaves the field unchanged and returns false. Requires initialize to
     * have set the context.
     */
    public boolean loadLoggedInMember() {
        boolean result = false;
        SharedPreferences sp = mContext.getSharedPreferences(MEMBER_ENTITY,
                Context.MODE_PRIVATE);
        if (sp.contains("name")) {
            if (!sp.getString("name", "").equals("")) {
                memberEntity = new LoginWrapper();
                memberEntity.setAvatar128_url(sp.getString("avatar128_url", ""));
                memberEntity.setAvatar_url(sp.getString("avatar_url", ""));
                memberEntity.setName(sp.getString("name", ""));
                memberEntity.setSession_id(sp.getString("session_id", ""));
                memberEntity.setSignature(sp.getString("signature", ""));
                memberEntity.setTitle(sp.getString("title", ""));
                memberEntity.setTox_money(sp.getString("tox_money", ""));
                memberEntity.setMobile(sp.getString("mobile", ""));
                memberEntity.setUid(sp.getString("uid", ""));
                memberEntity.setGroup(sp.getInt("group", -1));
                // A missing count reads as -1, which marks it as never stored.
                int isCheckConNum = sp.getInt("is_check_con_num", -1);
                int isCheckTotalNum = sp.getInt("is_check_total_num", -1);
                // A CheckInfo is built when either count was stored. For example, con_num 3 with
                // no total gives con 3 and total -1, while both missing gives a null Ischeck.
                if (isCheckConNum > -1 || isCheckTotalNum > -1) {
                    CheckInfo isCheck = new CheckInfo();
                    isCheck.setCon_num(isCheckConNum);
                    isCheck.setTotal_num(isCheckTotalNum);
                    memberEntity.setIscheck(isCheck);
                }else {
                    memberEntity.setIscheck(null);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Clears the in-memory member and every key in the member file, not just the keys written by
     * saveLoggedInMember.
     */
    public void clearLoggedInMember(Context context) {
        memberEntity = null;
        SharedPreferences sp = context.getSharedPreferences(MEMBER_ENTITY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();
    }

    /**
     * Configures the shared image loader once per initialize call: a FIFO memory cache with a
     * 20000 size limit, one cached size per image, newest queued tasks first, and three worker
     * threads.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext)
                .threadPriority(2)
                .memoryCache(new FIFOLimitedMemoryCache(20000))
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * With a member in memory, logged in means a non-empty session id. Without one, the answer
     * comes from loadLoggedInMember, which checks the stored name instead and loads the member as
     * a side effect.
     */
    public boolean isLoggedIn() {
        if (memberEntity != null) {
            return !(memberEntity.getSession_id() == null || memberEntity
                    .getSession_id().equals(""));
        } else {
            return loadLoggedInMember();
        }
    }

    /**
     * Gives the same answer as isLoggedIn(); when that answer is false it also opens the login
     * screen with a slide-up transition. The context must be an Activity, or the cast throws.
     */
    public boolean isLoggedIn(Context context) {
        boolean result = false;
        if (isLoggedIn()) {
            result = true;
        } else {
            Activity ac = (Activity) context;
            Intent intent = new Intent(ac, LoginActivity.class);
            ac.startActivity(intent);
            ac.overridePendingTransition(R.anim.slide_up_in,
                    R.anim.slide_up_out);
        }
        return result;
    }

    /**
     * Registers a receiver on the stored context that shows a toast for the network state on each
     * connectivity change; nothing here unregisters it.
     */
    private void registerDateTransReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.setPriority(1000);
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo mobNetInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // devices without a given radio return no info for it
                    boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
                    boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
                    // There are three outcomes: neither connected, mobile only, or Wi-Fi
                    // connected. Wi-Fi wins even when mobile is also up, so with both connected
                    // the Wi-Fi message shows. Toasts go through the stored context, not the
                    // receiver's.
                    if (!mobConnected && !wifiConnected) {
                        UiUtil.ToastShort(mContext, "网络不可用");
                    } else if (mobConnected
                            && !wifiConnected) {
                        UiUtil.ToastShort(mContext, "当前处于非wifi环境");
                    } else if (wifiConnected) {
                        UiUtil.ToastShort(mContext, "wifi已连接");
                    }
                }
            }
        }, filter);
    }

    /**
     * Bitmap handed between callers through the shared instance; nothing here loads or recycles
     * it.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Rebuilds a fresh member from the file on every call and stores it in memberEntity, replacing
     * whatever was in memory. Unlike loadLoggedInMember, it always returns an object and always
     * attaches a CheckInfo, reading missing counts as 0 rather than -1. Missing strings read as
     * empty and a missing group as -1.
     */
    public LoginWrapper getMemberEntity() {
        memberEntity = new LoginWrapper();
        SharedPreferences sp = mContext.getSharedPreferences(MEMBER_ENTITY,
                Context.MODE_PRIVATE);
        memberEntity.setAvatar128_url(sp.getString("avatar128_url", ""));
        memberEntity.setAvatar_url(sp.getString("avatar_url", ""));
        memberEntity.setName(sp.getString("name", ""));
        memberEntity.setSession_id(sp.getString("session_id", ""));
        memberEntity.setSignature(sp.getString("signature", ""));
        memberEntity.setTitle(sp.getString("title", ""));
        memberEntity.setTox_money(sp.getString("tox_money", ""));
        memberEntity.setMobile(sp.getString("mobile", ""));
        memberEntity.setUid(sp.getString("uid", ""));
        memberEntity.setGroup(sp.getInt("group", -1));
        CheckInfo isCheck = new CheckInfo();
        isCheck.setCon_num(sp.getInt("is_check_con_num", 0));
        isCheck.setTotal_num(sp.getInt("is_check_total_num", 0));
        memberEntity.setIscheck(isCheck);
        return memberEntity;
    }

    /**
     * Sets the in-memory member without writing the file, so the next getMemberEntity call
     * overwrites it from storage.
     */
    public void setMemberEntity(LoginWrapper memberEntity) {
        this.memberEntity = memberEntity;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public long getExitTime() {
        return exitTime;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public List<ForumTypeItem> getForumTagList() {
        return forumTagList;
    }

    public void setForumTagList(List<ForumTypeItem> forumTagList) {
        this.forumTagList = forumTagList;
    }

    /**
     * Returns null when not logged in. Otherwise it returns the session id as stored in the file,
     * read through getMemberEntity, which also replaces the in-memory member.
     */
    public static String getSessionId(){
        return getInstance().isLoggedIn()? getInstance().getMemberEntity().getSession_id():null;
    }

    public static String getUid(){
        return getInstance().isLoggedIn()? getInstance().getMemberEntity().getUid():null;
    }

    public static boolean isLoginIn(){
        return getInstance().isLoggedIn();
    }

    /**
     * Skips the login check, so with nothing stored it returns -1.
     */
    public static int getGroup(){
        return getInstance().getMemberEntity().getGroup();
    }

    /**
     * Removes five account keys from the app-wide preferences through PrefUtil. The member file is
     * left untouched, so clearLoggedInMember is a separate step.
     */
    public static void clearUserData(){
        PrefUtil.remove(PrefKey.account.token);
        PrefUtil.remove(PrefKey.account.accountType);
        PrefUtil.remove(PrefKey.account.openId);
        PrefUtil.remove(PrefKey.account.account);
        PrefUtil.remove(PrefKey.account.password);
    }
}
