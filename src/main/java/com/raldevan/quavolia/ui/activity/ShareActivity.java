/*
 * Shows a QR code for the app download link and offers two actions on it through an action sheet.
 * One saves the rendered image to storage under a unique name. The other opens the OnekeyShare
 * dialog with fixed text and links, plus the same image written to a fixed file. The exit button
 * and the back key both finish the activity with a slide animation.
 */
package com.raldevan.quavolia.ui.activity;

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

public class ShareActivity extends BaseFragmentActivity implements
		ActionSheet.ActionSheetListener {

	/**
	 * 二维码
	 */
	private ImageView mQRCodeImageView;

	private ActionSheet actionImage;

	private ImageView mExitBtn;

	/**
	 * Routes clicks on both views to this activity's onClick; initWindow reads mQRCodeImageView,
	 * so this has to run before it.
	 */
	@Override
	public void findViews() {
		setContentView(R.layout.activity_share);
		mQRCodeImageView = (ImageView) findViewById(R.id.shareImg);
		mQRCodeImageView.setOnClickListener(this);
		mExitBtn = (ImageView) findViewById(R.id.share_group_exit);
		mExitBtn.setOnClickListener(this);
	}

	@Override
	public void getIntents() {
	}

	@Override
	public void initWindow() {
		mQRCodeImageView.setImageBitmap(QRCodeUtils.create2DCode(ShareActivity.this,
				"http://app.example/download.php"));
	}

	@Override
	public void onClick(View v) {
		if (v == mQRCodeImageView) {
			setTheme(R.style.ActionSheetStyleIOS7);
			// The sheet is kept so onOtherButtonClick can ignore callbacks from any other sheet;
			// its two extra buttons arrive there as index 0 (share) and index 1 (save).
			actionImage = ActionSheet
					.createBuilder(ShareActivity.this, getSupportFragmentManager())
					.setCancelButtonTitle(getString(R.string.cancel))
					.setOtherButtonTitles("分享", "保存到相册")
					.setCancelableOnTouchOutside(true).setListener(this).show();

		} else if (v == mExitBtn) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}

	private void doShare() {
		showOneKeyShare();
	}

	private void doSaveImageToSDCard() {
		// The random UUID in the name gives each save its own file rather than replacing an
		// earlier one.
		String folderPath = "/quavolia/image_save/QRcode_" + UUID.randomUUID() + ".jpg";
		FileUtils.saveImageToSDCard(this, mQRCodeImageView, folderPath);
	}


	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if (actionSheet == actionImage) {
			if (index == 1) {
				doSaveImageToSDCard();
			} else if (index == 0) {
				doShare();
			}
		}
	}

	private void showOneKeyShare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("我正在使用嘿设汇软件，扫描二维码安装。");
		oks.setTitleUrl("http://app.example/download.php");
		oks.setText("我正在使用嘿设汇软件，扫描二维码安装。");
		oks.setUrl("http://app.example/download.php");
		oks.setComment("我正在使用嘿设汇软件，扫描二维码安装。");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://app.example/download.php");
		// The share copy uses a fixed name, so each share overwrites the previous file, and it is
		// written here before the dialog is shown.
		String folderPath = "/quavolia/image_save/QRcode_" + "qrCode" + ".jpg";
		FileUtils.saveImageToSDCard(getApplicationContext(), mQRCodeImageView, folderPath, true);
		// External storage joined with the same relative path that was just handed to
		// saveImageToSDCard.
		oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/quavolia/image_save/QRcode_" + "qrCode" + ".jpg");

		// 启动分享GUI
		oks.show(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		// Returns false for every key, including the back key after finishing.
		return false;
	}
}
