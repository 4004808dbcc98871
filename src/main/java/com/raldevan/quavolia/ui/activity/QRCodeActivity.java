/*
 * Shows the current member's QR code together with their name and avatar, and lets the user share
 * or save that QR image. getIntents sets isFromScan, findViews inflates the layout and binds
 * views, and initWindow fills them in. initWindow reads both the flag and the views, so it depends
 * on the other two having run first. Tapping the QR image opens an action sheet whose choices lead
 * to saving the image or sharing it.
 */
package com.raldevan.quavolia.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baoyz.actionsheet.ActionSheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.raldevan.quavolia.scan.CaptureActivity;
import com.raldevan.quavolia.ui.widgets.CircleImageView;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.QRCodeUtils;

import java.util.UUID;

/**
 * QRCode Activity
 * From scan or myqrcode
 *
 */
public class QRCodeActivity extends BaseFragmentActivity implements ActionSheet.ActionSheetListener {
    /**
     * Intent extra key read in getIntents; when the extra is absent the screen behaves as if
     * opened from scanning.
     */
    public static final String ARG_FROM_SCAN = "ARG_FROM_SCAN";
    private NavigationBar mNavBar;
    private CircleImageView mIconImageView;
    private ImageView mImageView;
    private TextView mNickNameView;
    private TextView mTxtView;
    private boolean isFromScan;
    /**
     * Kept so onOtherButtonClick can ignore callbacks coming from any other sheet.
     */
    private ActionSheet actionImage;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    public void onClick(View v) {
        if (v == mImageView) {
            setTheme(R.style.ActionSheetStyleIOS7);
            // Button order fixes the indexes used in onOtherButtonClick: share is 0 and save to
            // album is 1.
            actionImage = ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle(getString(R.string.cancel))
                    .setOtherButtonTitles("分享", "保存到相册")
                    .setCancelableOnTouchOutside(true)
                    .setListener(this).show();
        }
    }

    @Override
    public void getIntents() {
        // The default of true means a missing extra hides the right-hand scan button in
        // initWindow.
        isFromScan = this.getIntent().getBooleanExtra(ARG_FROM_SCAN, true);
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_qrcode);

        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mIconImageView = (CircleImageView) findViewById(R.id.iconCircleImageView);
        mImageView = (ImageView) findViewById(R.id.qrCodeImageView);
        mNickNameView = (TextView) findViewById(R.id.nickNameText);
        mTxtView = (TextView) findViewById(R.id.txt);
        // Tapping the QR image opens the share/save sheet through onClick.
        mImageView.setOnClickListener(this);

    }

    @Override
    public void initWindow() {
        mNavBar.setLeftImage(R.drawable.nav_back);

        if (!isFromScan) {
            mNavBar.setRightText("扫一扫");
        }
        mNavBar.setTitle("");

        mNavBar.setListener(new NavigationBar.NavigationListener() {
            public void onButtonClick(int button) {
                // 1: left button, 3: right button
                if (button == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else if(button == 3) {
                    // Opens the scanner flagged as coming from this screen, sliding in the
                    // opposite direction to the back transition.
                    Intent intent = new Intent(QRCodeActivity.this, CaptureActivity.class);
                    intent.putExtra("ARG_FROM_QRCODE", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });

        // Name, avatar and QR payload all come from the same member entity, so getMemberEntity
        // must return non-null here.
        mNickNameView.setText(DataManager.getInstance().getMemberEntity().getName());

        //顶部头像
        options= new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.grey_f1)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        imageLoader=ImageLoader.getInstance();
        // Avatar is cached in memory and on disk, shows a grey placeholder while loading and fades
        // in over 500 ms.
        imageLoader.displayImage(
                DataManager.getInstance().getMemberEntity().getAvatar_url(),
                mIconImageView, options);

        mImageView.setImageBitmap(QRCodeUtils.create2DCode(this, "quavolia://user/detailinfo?uid=" + DataManager.getInstance().getMemberEntity().getUid()));
    }

    private void doShare() {
        showOneKeyShare();
    }

    private void doSaveImageToSDCard() {
        // A random UUID in the name makes each save write a new file instead of overwriting an
        // earlier one.
        FileUtils.saveImageToSDCard(this,mImageView,"/quavolia/image_save/QRcode_" + UUID.randomUUID() + ".jpg");
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (actionSheet == actionImage) {
            // Index 1 is the save button and index 0 the share button, matching the order given to
            // setOtherButtonTitles.
            if (index == 1) {
                doSaveImageToSDCard();
            } else if (index == 0) {
                doShare();
            }
        }
    }

    private void showOneKeyShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("我正在使用嘿设汇软件，扫描二维码关注我。");
        oks.setText("我正在使用嘿设汇软件，扫描二维码关注我。");
        oks.setComment("我正在使用嘿设汇软件，扫描二维码关注我。");
        oks.setSite(getString(R.string.app_name));
        // Fixed file name, so each share overwrites the image written by the previous share.
        String imagePath = "/quavolia/image_save/QRcode_MyQrCode.jpg";
        // The image is written before setImagePath and show so that sharing picks up the current
        // QR code.
        FileUtils.saveImageToSDCard(getApplicationContext(),mImageView,imagePath,true);
        // Rebuilds the same relative path as imagePath under the external storage root; the two
        // must stay in sync.
        oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/quavolia/image_save/QRcode_MyQrCode.jpg");
        oks.show(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里重写返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // Returns false for every key, back included, so the event is never reported as handled.
        return false;
    }
}
