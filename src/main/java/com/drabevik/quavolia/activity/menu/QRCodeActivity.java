/*
 * Shows the signed-in user's name, avatar and a QR code that encodes a link carrying their uid.
 * Tapping the code opens an action sheet to share it or save it as an image. onCreate runs
 * getIntents, findViews and initWindow in that order, because initWindow reads isFromScan and the
 * views set by the first two. Unless the screen was opened from the scanner, the nav bar gets a
 * right-hand "scan" button that opens the capture screen. Sharing first writes the image to a
 * fixed path on external storage, then hands that path to the share dialog.
 */
package com.drabevik.quavolia.activity.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.model.api.UserApi;
import com.lib.quavolia.scan.CaptureActivity;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseFragmentActivity;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.QRCodeUtils;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.UUID;

public class QRCodeActivity extends BaseFragmentActivity implements ActionSheet.ActionSheetListener {

    /**
     * Missing extras default to true, so the scan button appears only for callers that pass false,
     * such as the settings screen.
     */
    public static final String ARG_FROM_SCAN = "ARG_FROM_SCAN";
    private NavigationBar mNavBar;
    private SimpleDraweeView mIconImageView;
    private ImageView mImageView;
    private TextView mNickNameView;
    private boolean isFromScan;
    private ActionSheet actionImage;
    private TextView mTxtView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntents();
        findViews();
        initWindow();
    }

    @Override
    public void onClick(View v) {

        if (v == mImageView) {
            setTheme(R.style.ActionSheetStyleIOS7);
            // Other buttons are indexed in the order given: 0 is share and 1 is save to album,
            // which is the mapping onOtherButtonClick expects.
            actionImage = ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle(getString(R.string.cancel))
                    .setOtherButtonTitles("分享", "保存到相册")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        }
    }

    public void getIntents() {
        isFromScan = getIntent().getBooleanExtra(ARG_FROM_SCAN, true);
    }


    public void findViews() {
        setContentView(R.layout.activity_qrcode);
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mIconImageView = (SimpleDraweeView) findViewById(R.id.iconCircleImageView);
        mImageView = (ImageView) findViewById(R.id.qrCodeImageView);
        mNickNameView = (TextView) findViewById(R.id.nickNameText);
        mTxtView = (TextView) findViewById(R.id.txt);
        mImageView.setOnClickListener(this);
    }

    public void initWindow() {
        mNavBar.setLeftImage(R.drawable.nav_back);
        // The scan button is omitted when the screen came from the scanner, so the user does not
        // open a scanner on top of itself.
        if (!isFromScan) {
            mNavBar.setRightText("扫一扫");
        }
        mNavBar.setTitle("");
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                switch (button) {
                    case 1:
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        break;
                    // Index 3 is the right-hand text button. It opens the capture screen with
                    // ARG_FROM_QRCODE set to true.
                    case 3:
                        Intent intent = new Intent(QRCodeActivity.this, CaptureActivity.class);
                        intent.putExtra("ARG_FROM_QRCODE", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        break;
                }
            }
        });
        mNickNameView.setText(UserApi.getLocalUserInfo().getName());
        mIconImageView.setImageURI(Uri.parse(UserApi.getLocalUserInfo().getAvatar_url()));
        mImageView.setImageBitmap(QRCodeUtils.create2DCode(this, "quavolia://account/detailinfo?uid=" + UserApi.getUid()));
    }

    private void doShare() {
        showOneKeyShare();
    }

    private void doSaveImageToSDCard() {
        // A random UUID in the file name gives each save its own file, so repeated saves do not
        // overwrite each other.
        FileUtils.saveImageToSDCard(this, mImageView, "/quavolia/image_save/QRcode_" + UUID.randomUUID() + ".jpg");
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Only reacts to the sheet created in onClick. Index 1 saves and index 0 shares.
        if (actionSheet == actionImage) {
            if (index == 1) {
                doSaveImageToSDCard();
            } else if (index == 0) {
                doShare();
            }
        }
    }


    /**
     * 分享
     */
    private void showOneKeyShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("我正在使用嘿设汇软件，扫描二维码关注我。");
        oks.setText("我正在使用嘿设汇软件，扫描二维码关注我。");
        oks.setComment("我正在使用嘿设汇软件，扫描二维码关注我。");
        oks.setSite(getString(R.string.app_name));
        // A fixed file name is used, so each share overwrites the previous image. The same
        // relative path is then prefixed with the external storage directory to give the share
        // dialog an absolute path.
        String imagePath = "/quavolia/image_save/QRcode_MyQrCode.jpg";
        FileUtils.saveImageToSDCard(getApplicationContext(), mImageView, imagePath, true);
        oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/quavolia/image_save/QRcode_MyQrCode.jpg");
        oks.show(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }

        return false;
    }
}
