/*
 * Shows a generated QR code for the app's download page and offers to share it or save it to
 * storage. Tapping the image opens an action sheet, and onOtherButtonClick routes its button index
 * to the share or save path. Both paths write the displayed image through FileUtils. The share
 * path writes it under a fixed name and then points the share dialog at that file. An exit button
 * or the back key closes the screen with a reverse slide.
 */
package com.drabevik.quavolia.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baoyz.actionsheet.ActionSheet;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.QRCodeUtils;

import java.util.UUID;

/**
 * 分享界面
 */
public class ShareActivity extends BaseFragmentActivity implements ActionSheet.ActionSheetListener{

    private ImageView mQRCodeImageView;

    /**
     * Kept so onOtherButtonClick can ignore button clicks from any other action sheet.
     */
    private ActionSheet actionImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        initWindow();
    }

    @Override
    public void onClick(View v) {
        if (v == mQRCodeImageView) {
            // 点击二维码图片
            setTheme(R.style.ActionSheetStyleIOS7);
            // The button titles are listed in this order, so index 0 means share and index 1 means
            // save. The theme is set just before building so the sheet uses that style.
            actionImage = ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle(getString(R.string.cancel))
                    .setOtherButtonTitles("分享", "保存到相册")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        } else if (v == mExitBtn) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    /**
     * Assigned in findViews together with the QR view. onClick compares the tapped view against
     * both by reference.
     */
    private ImageView mExitBtn;

    public void findViews() {
        setContentView(R.layout.activity_share);
        mQRCodeImageView = (ImageView) findViewById(R.id.shareImg);
        mQRCodeImageView.setOnClickListener(this);
        mExitBtn = (ImageView) findViewById(R.id.share_group_exit);
        mExitBtn.setOnClickListener(this);
    }

    public void initWindow() {
        // The bitmap is generated at runtime from the download page address rather than loaded
        // from resources.
        mQRCodeImageView.setImageBitmap(QRCodeUtils.create2DCode(this, "http://app.example/download.php"));

    }

    /***
     * 进行分享
     */
    private void doShare() {
        showOneKeyShare();
    }

    /***
     * 进行保存到SD卡
     */
    private void doSaveImageToSDCard() {
        // A random UUID in the file name makes each save create a new file instead of overwriting
        // the previous one.
        FileUtils.saveImageToSDCard(this, mQRCodeImageView, "/quavolia/image_save/QRcode_" + UUID.randomUUID() + ".jpg");
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {


    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        if (actionSheet == actionImage) {
            if (index == 1) {
                // 保存到SD卡
                doSaveImageToSDCard();
            } else if(index == 0){
                // 分享
                doShare();
            }
        }
    }

    private void showOneKeyShare() {
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // 标题
            oks.setTitle("我正在使用嘿设汇软件，扫描二维码安装。");
            // 标题链接
            oks.setTitleUrl("http://app.example/download.php");
            // 分享文本
            oks.setText("我正在使用嘿设汇软件，扫描二维码安装。");
            // 分享链接

            oks.setUrl("http://app.example/download.php");
            // 评论
            oks.setComment("我正在使用嘿设汇软件，扫描二维码安装。");
            // 网站名称
            oks.setSite(getString(R.string.app_name));
            // 网站地址
            oks.setSiteUrl("http://app.example/download.php");

            // The fixed name means each share overwrites the same file. It is written before
            // setImagePath and show so the share dialog can read it.
            String imagePath = "/quavolia/image_save/QRcode_" + "qrCode"+ ".jpg";
            //先保存二维码图片，供分享使用
            FileUtils.saveImageToSDCard(getApplicationContext(), mQRCodeImageView, imagePath, true);

            // Rebuilds the absolute path from the external storage root plus the same relative
            // path used for saving.
            oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/quavolia/image_save/QRcode_" + "qrCode" + ".jpg");

            //显示分享平台列表
            oks.show(this);

    }

    /**
     * The back key finishes with the reverse slide. The method returns false for every key,
     * without passing other keys to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }
}
