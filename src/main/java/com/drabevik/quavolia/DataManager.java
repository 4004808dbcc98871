/*
 * Keeps app-wide state in one lazily created instance: the logged-in member, a shared bitmap, a
 * verification countdown, a last back-press time and a forum tag list. The member is mirrored in a
 * private SharedPreferences file. saveLoggedInMember writes it, loadLoggedInMember and
 * getMemberEntity rebuild it from the file, and clearLoggedInMember wipes it. initialize must run
 * first with a non-null Context, because those methods and the network receiver use the stored
 * mContext. initialize also configures the global ImageLoader and registers a connectivity
 * receiver that toasts on each network change.
 */
package com.drabevik.quavolia;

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
import com.raldevan.quavolia.network.entity.CheckInfo;
import com.raldevan.quavolia.network.entity.ForumTypeItem;
import com.raldevan.quavolia.network.entity.LoginWrapper;
import com.raldevan.quavolia.ui.activity.LoginActivity;
import com.drabevik.quavolia.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * managing data across activities
 *
 */
public class DataManager {

    /**
     * This is the system connectivity-change action written out as a literal. It is the same value
     * as ConnectivityManager.CONNECTIVITY_ACTION.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Names the private preferences file that holds the member fields. Every read, write and clear
     * in this class uses this file.
     */
    private static final String MEMBER_ENTITY = "MEMBER_ENTITY";
    private static DataManager dataManager;
    /**
     * The cached member. It is null before the first load or after a clear, and while it is null
     * isLoggedIn() falls back to the preferences file.
     */
    private LoginWrapper memberEntity;
    private Bitmap bitmap;
    private int countDownTime;               // 验证码倒计时时间
    private long exitTime;                      // 上次返回键的时间
    /**
     * Set only by initialize. The load methods and the receiver dereference it, so calling them
     * earlier throws NullPointerException.
     */
    private Context mContext;
    /**
     * Starts as an empty list rather than null. setForumTagList replaces it with whatever the
     * caller passes, null included.
     */
    private List<ForumTypeItem> forumTagList = new ArrayList<>();

    private DataManager() {

    }

    public static DataManager getInstance() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }

    // 全局初始化
    public synchronized void initialize(Context context) {
        // A null Context is rejected before any field changes.
        if (context == null) {
            throw new IllegalArgumentException("configuration can not be initialized with null");
        }
        // This is assigned before the three steps below because loadLoggedInMember and the
        // receiver registration both read mContext.
        mContext = context;
        initImageLoader();          // 图像
        loadLoggedInMember();       // 本地用户
        // Each call to initialize registers one more receiver, so calling it twice gives two
        // toasts for every network change.
        registerDateTransReceiver();    // 网络

    }

    // 持久化到本地
    public void saveLoggedInMember(Context context, LoginWrapper memberEntity) {
        // The in-memory copy is replaced before the write, so isLoggedIn() sees the new member
        // whatever happens to the commit.
        this.memberEntity = memberEntity;
        SharedPreferences sp = context.getSharedPreferences(MEMBER_ENTITY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("avatar128_url", memberEntity.getAvatar128_url());
        editor.putString("avatar_url", memberEntity.getAvatar_url());
        editor.putString("name", memberEntity.getName());
        editor.putString("session_id", memberEntity.getSession_id());
        editor.putString("signature", memberEntity.getSignature());
        editor.putString("title", memberEntity.getTitle());
        editor.putString("tox_money", memberEntity.getTox_money());
        editor.putString("uid", memberEntity.getUid());

        // The check counts are written only when present. Otherwise the counts from an earlier
        // save remain in the file, because the editor does not clear them.
        if(memberEntity.getIscheck() != null){
            editor.putInt("is_check_con_num", memberEntity.getIscheck().getCon_num());
            editor.putInt("is_check_total_num", memberEntity.getIscheck().getTotal_num());
        }


        editor.commit();
    }

    // 检查登录，直接从本地文件中取
    public boolean loadLoggedInMember() {
        boolean bln = false;
        SharedPreferences sp = mContext.getSharedPreferences(MEMBER_ENTITY, Context.MODE_PRIVATE);
        // A stored, non-empty name is the only test for a saved login, and session_id is loaded
        // but not checked. If the test fails, memberEntity is left as it was, not set to null.
        if (sp.contains("name") && !sp.getString("name", "").equals("")) {
            memberEntity = new LoginWrapper();
            memberEntity.setAvatar128_url(sp.getString("avatar128_url", ""));
            memberEntity.setAvatar_url(sp.getString("avatar_url", ""));
            memberEntity.setName(sp.getString("name", ""));
            memberEntity.setSession_id(sp.getString("session_id",""));
            memberEntity.setSignature(sp.getString("signature", ""));
            memberEntity.setTitle(sp.getString("title", ""));
            memberEntity.setTox_money(sp.getString("tox_money", ""));
            memberEntity.setUid(sp.getString("uid", ""));

            {
                // -1 marks a missing key. If either count was stored, a CheckInfo is built:
                // con_num 3 with no total gives con_num 3 and total_num -1. If neither was stored,
                // the member gets no CheckInfo.
                int isCheckConNum = sp.getInt("is_check_con_num", -1);
                int isCheckTotalNum = sp.getInt("is_check_total_num", -1);
                if(isCheckConNum > -1 || isCheckTotalNum > -1){
                    CheckInfo isCheck = new CheckInfo();
                    isCheck.setCon_num(isCheckConNum);
                    isCheck.setTotal_num(isCheckTotalNum);

                    memberEntity.setIscheck(isCheck);
                }else{
                    memberEntity.setIscheck(null);
                }
            }

            bln = true;
        }
        return bln;
    }

    // 清除登录数据
    public void clearLoggedInMember(Context context) {
        // Clearing memory first sends the next isLoggedIn() to the file. clear() below has emptied
        // that file, so the check returns false.
        memberEntity = null;
        SharedPreferences sp = context.getSharedPreferences(MEMBER_ENTITY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();
    }

    //========================= 图像 =============================
    private void initImageLoader() {
        // Loader threads run at NORM_PRIORITY - 3, which is 5 - 3 = 2, with three in the pool.
        // LIFO order loads the most recently requested image first. The FIFO memory cache evicts
        // its oldest entries once the 20000 limit is reached and keeps only one size of each
        // image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 3)
                .memoryCache(new FIFOLimitedMemoryCache(20000))
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPoolSize(3)
                .build();

        // This sets up the library's shared singleton, so every ImageLoader.getInstance() caller
        // uses this configuration.
        ImageLoader.getInstance().init(config);
    }

    //======================== 用户数据捕获 =========================

    public boolean isLoggedIn(){
        // With a cached member, logged in means a non-empty session_id. Without one, it means
        // loadLoggedInMember found a stored name, and that call also fills the cache.
        if(memberEntity != null){
            if(memberEntity.getSession_id() != null && !memberEntity.getSession_id().equals(""))
                return true;
            else
                return false;
        }else{
            return loadLoggedInMember();
        }
    }

    public boolean isLoggedIn(Context context) {
        if (isLoggedIn()) {
            return true;
        } else {
            // The context must be an Activity, or this cast throws ClassCastException. The login
            // screen opens with a slide-up transition, and then false is returned.
            final Activity ac = (Activity) context;
            Intent intent = new Intent(ac, LoginActivity.class);
            ac.startActivity(intent);
            ac.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
            return false;
        }

    }

    /**
     * 注册网络变化事件
     */
    private void registerDateTransReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.setPriority(1000);//设置最高优先级
        //设置广播接受者
        mContext.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // 设备可能没有移动数据或WiFi模块，此时对应的NetworkInfo为null
                boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
                boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
                // The last branch needs only wifi, so being on wifi and mobile together reports
                // wifi as connected. The toasts use the mContext saved by initialize, not the
                // receiver's own context.
                if (!mobConnected && !wifiConnected) {//如果WiFi与移动数据都为断开的话
                    UiUtil.ToastShort(mContext, "网络不可用");//显示网络不可用
                } else if (mobConnected && !wifiConnected) {//如果WiFi断开而移动数据连接的话
                    UiUtil.ToastShort(mContext, "当前处于非wifi环境");
                } else if (wifiConnected) {

                    UiUtil.ToastShort(mContext, "wifi已连接");
                }
            }
        }, filter);
    }

    /**
     * A shared bitmap slot held only in memory. Nothing here copies, recycles or clears it.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public LoginWrapper getMemberEntity() {
        // Unlike loadLoggedInMember, this builds a member even when nothing is stored, so it never
        // returns null. A logged-out user gives empty strings, and missing check counts default to
        // 0, not -1, with a CheckInfo always attached. The result is cached, so isLoggedIn()
        // afterwards goes by its empty session_id.
        if (memberEntity == null) {
            memberEntity = new LoginWrapper();
            SharedPreferences sp = mContext.getSharedPreferences(MEMBER_ENTITY, Context.MODE_PRIVATE);
            memberEntity.setAvatar128_url(sp.getString("avatar128_url", ""));
            memberEntity.setAvatar_url(sp.getString("avatar_url", ""));
            memberEntity.setName(sp.getString("name", ""));
            memberEntity.setSession_id(sp.getString("session_id",""));
            memberEntity.setSignature(sp.getString("signature", ""));
            memberEntity.setTitle(sp.getString("title", ""));
            memberEntity.setTox_money(sp.getString("tox_money", ""));
            memberEntity.setUid(sp.getString("uid", ""));

            CheckInfo isCheck = new CheckInfo();
            isCheck.setCon_num(sp.getInt("is_check_con_num", 0));
            isCheck.setTotal_num(sp.getInt("is_check_total_num", 0));

            memberEntity.setIscheck(isCheck);
        }

        return memberEntity;
    }

    /**
     * Replaces the cached member without writing it to the file, so it is lost when the process
     * ends. saveLoggedInMember is the method that persists it.
     */
    public void setMemberEntity(LoginWrapper memberEntity) {
        this.memberEntity = memberEntity;
    }

    /**
     * The singleton holds this value, so it survives a screen being recreated but not the process
     * ending.
     */
    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    /**
     * The previous back-press time, stored and read by callers. Like the fields around it, it
     * lives only in memory.
     */
    public long getExitTime() {
        return exitTime;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the shared state.
     */
    public List<ForumTypeItem> getForumTagList() {
        return forumTagList;
    }

    public void setForumTagList(List<ForumTypeItem> forumTagList) {
        this.forumTagList = forumTagList;
    }

}
