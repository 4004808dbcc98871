/*
 * Collects a name, a phone number and optional photos to claim a gift bag, then submits them with
 * OrgApi.getGiftBag. Photos come from the picker activity, the camera or a crop step. Picked and
 * captured files are compressed if needed on a worker thread and uploaded to the /v1/file
 * endpoint, and the returned URL comes back through EventBus under the "uploadPicture" tag to be
 * added to the grid. On a successful submission it broadcasts the result under
 * "submitInfoSuccess", opens GetGiftSuccessActivity with the service phone and closes itself.
 */
package com.drabevik.quavolia.activity.org;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.google.gson.Gson;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.Util.PhotoUtil;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.OrgApi;
import com.quavolia.model.entity.GiftBag;
import com.quavolia.model.entity.UploadImage;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.ApiListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.SelectPicActivity;
import com.drabevik.quavolia.adapter.PictureAdapter;
import com.drabevik.quavolia.holder.CouponDetailPictureDataHolder;
import com.drabevik.quavolia.manager.entity.CouponDetailPicture;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.ImageUtil;
import com.drabevik.quavolia.widgets.MyGridView;
import com.drabevik.quavolia.widgets.NavigationBar;
import com.drabevik.quavolia.widgets.ProductGridView;

import io.vov.vitamio.utils.Log;

import java.io.File;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class GiftBagActivity extends FragmentActivity implements ActionSheet.ActionSheetListener ,ProductGridView.IProductCallback{
	private ActionSheet actionImage;
	NavigationBar mbar;
	EditText et_name ,	et_phone;
	private MyGridView gv;
	TextView tv_uploading,tv_submit,tv_gifi_info;
	PictureAdapter mAdapter ;
	String name,phone;
	private Dialog dialog;
	/**
	 * Stays 0 when the launching intent has no obtain_id extra, and that 0 is what gets submitted.
	 */
	private int obtain_id;
	String service_phone;
	private String gift_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_bag);
		// Paired with unregister in onDestroy. uploadPicture only receives uploaded URLs while the
		// activity is registered.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		service_phone = intent.getStringExtra("service_phone");
		if(intent.hasExtra("obtain_id")){
			obtain_id = getIntent().getIntExtra("obtain_id", 0);
		}
		if(intent.hasExtra("gift_info")){
			gift_info = getIntent().getStringExtra("gift_info");
		}
		mbar = (NavigationBar)findViewById(R.id.mbar);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		gv = (MyGridView) findViewById(R.id.gv);
		tv_uploading = (TextView) findViewById(R.id.tv_uploading);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_gifi_info = (TextView) findViewById(R.id.tv_gifi_info);
		// Both fields share one watcher, which rereads both texts on every change to restyle the
		// submit button.
		et_name.addTextChangedListener(textWatcher);
		et_phone.addTextChangedListener(textWatcher);
		initWindows();
		initListener();
	}
	
	/**
	 * Builds the adapter only after the user taps the upload prompt, so mAdapter is null until
	 * then. The grid starts with one placeholder item flagged isAdd. Tapping that item opens the
	 * photo source sheet, while taps on real photos are ignored.
	 */
	private void initPic(){
		gv.setVisibility(View.VISIBLE);
		mAdapter = new PictureAdapter(this);
		CouponDetailPicture mPicture = new CouponDetailPicture();
		mPicture.isAdd = true;
		mAdapter.addDataHolder(new CouponDetailPictureDataHolder(mPicture, mAdapter));
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CouponDetailPicture picture = (CouponDetailPicture) mAdapter.queryDataHolder(position).getData();
				if (picture.isAdd) {
					showActionView();
				}
			}
		});
	}
	
	private void initWindows(){
		mbar.setLeftBack();
		mbar.setTitle("填写信息");
		mbar.setListener(new NavigationBar.NavigationListener() {
			@Override
			public void onButtonClick(int button) {
				GiftBagActivity.this.finish();
				GiftBagActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
		});
		if(!TextUtils.isEmpty(gift_info)){
			tv_gifi_info.setText("礼包细则: "+gift_info);
		}
	}

	private void initListener() {
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitInfo();
			}
		});
		tv_uploading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the prompt stops initPic from running twice, which would replace the
				// adapter and drop any photos already added.
				v.setVisibility(View.GONE);
				initPic();
			}
		});
	}

	private void showActionView() {
		// The sheet takes its styling from the activity theme, so this style is applied before the
		// sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		actionImage = ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getString(R.string.cancel)).setOtherButtonTitles("拍照", "从相册中选择")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}
	
	/**
	 * Only a non-empty name and phone are required here; the 11-character check in the watcher
	 * only changes how the button looks. Photo paths are joined with commas, and an empty string
	 * is sent if the grid was never opened.
	 */
	private void submitInfo(){
		name = et_name.getText().toString();
		phone = et_phone.getText().toString();
		if(!TextUtils.isEmpty(name)&& !TextUtils.isEmpty(phone)){
			StringBuffer pics = new StringBuffer();
			if(mAdapter != null){
				int picCount = mAdapter.getRealCount();
				// Items flagged isAdd are skipped. With the placeholder plus URLs a and b, the
				// loop builds "a,b," and the trailing comma is trimmed to give "a,b".
				if (mAdapter != null && picCount > 1) {
					for (int i = 0; i < picCount; i++) {
						CouponDetailPicture picture = (CouponDetailPicture) mAdapter.queryDataHolder(i).getData();
						if (!picture.isAdd) {
							pics.append(picture.path);
							pics.append(",");
						}
					}
					int len = pics.length();
					if (pics.lastIndexOf(",") == len - 1) {
						pics.delete(len - 1, len);
					}
				}
			}

			OrgApi.getGiftBag(obtain_id,name,phone,pics.toString(), new ApiListener<GiftBag>() {
				@Override
				public void onSuccess(GiftBag giftBag) {
					Toast.makeText(GiftBagActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					// Subscribers to the submitInfoSuccess tag receive the GiftBag before this
					// activity closes.
					EventBus.getDefault().post(giftBag, "submitInfoSuccess");
					Intent intent = new Intent(GiftBagActivity.this, GetGiftSuccessActivity.class);
					intent.putExtra("service_phone", service_phone);
					startActivity(intent);
					GiftBagActivity.this.finish();
					GiftBagActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				}

				@Override
				public void onFaile() {
					Toast.makeText(GiftBagActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			Toast.makeText(this, "请把信息填写完整", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the first listed button (take photo) and 1 the second (choose from album).
		// Events from other sheets fail the identity check and are ignored.
		if (actionSheet == actionImage) {
			if (index == 1) {
				doSelectPhoto();
			} else if (index == 0) {
				doTakePhoto();
			}
		}
	}

	private void doSelectPhoto() {
		Intent it = new Intent(this, SelectPicActivity.class);
		it.putExtra("type", "gift");
		it.putExtra("from", "gift");
		ArrayList<String> picIds = new ArrayList<String>();
		it.putExtra("picIds", picIds);
		// Request code 100 is matched in onActivityResult, where the picker's "url" extra is sent
		// for upload.
		startActivityForResult(it, 100);
	}

	private void doTakePhoto() {
		String sdState = Environment.getExternalStorageState();
		// Capture needs mounted external storage; otherwise the user is asked to insert an SD card
		// and nothing starts.
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			PhotoUtil.getPhotoFromCapture(this);
		} else {
			Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// picture picked in SelectPicActivity
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			// A result for code 100 goes straight to compression and upload. All other request
			// codes are handled in the else branch below.
			String url= data.getStringExtra("url");
			handleCaptureImage(url);
		} else {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == PhotoUtil.REQUEST_CODE_PICK) {
					try {
						// A picked image is not uploaded directly. It goes to the crop screen,
						// whose result arrives later with REQUEST_CODE_CROP.
						Uri originUri = PhotoUtil.getUriFromPick(data);
						PhotoUtil.startPhotoCrop(originUri, this);
					} catch (Exception ex) {
						Log.e("eee", ex.getMessage());
					}
				} else if (requestCode == PhotoUtil.REQUEST_CODE_CAPTURE) {
					Uri uri = PhotoUtil.getUriFromCapture();
					// A camera shot's URI is resolved to a file path before compression and
					// upload.
					handleCaptureImage(FileUtils.getRealFilePath(this, uri));
				}
			}

			if (requestCode == PhotoUtil.REQUEST_CODE_CROP) {
				if (resultCode == Activity.RESULT_OK) {
					Bitmap bitMap = PhotoUtil.getPicFromCrop(data);
					if (bitMap != null) {
						// The cropped bitmap is saved to a local file, and that local path is
						// added to the grid without being uploaded.
						File f = ImageUtil.saveBitmapFile(this, bitMap);
						CouponDetailPicture picture = new CouponDetailPicture();
						picture.path = f.getPath();
						mAdapter.add(picture);
					}
				}
			}
		}
	}
	
	File file = null;
	/**
	 * Shows a loading dialog, then runs the size check, compression and upload start on a new
	 * thread. The upload callbacks or its catch block dismiss the dialog later. The chosen file
	 * goes into the shared field file, which each call overwrites.
	 */
	private void handleCaptureImage(final String path) {
		dialog = LoadingDialog.createLoadingDialog(this, "上传中");
		dialog.show();

		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				int overFirstSize = BitmapUtils.isBitmapLargerThan(getApplicationContext(), path, MAX_IMAGESIZE);

				// A positive result means the image exceeds MAX_IMAGESIZE (200 * 1024 = 204800
				// bytes) and selects forced compression. Otherwise the original file is used.
				if (overFirstSize > 0) {
					file = ImageUtil.getPhotoFileListForceCompress(getApplicationContext(), path);
				} else {
					file = ImageUtil.getPhotoFileListOriginal(getApplicationContext(), path);
				}
				uploadCameraWork(file);
			}
		};
		t.start();
	}
	
	
	private final static int MAX_IMAGESIZE = 200 * 1024;
	@Subscriber(tag = "uploadPicture")
	public void uploadPicture(ArrayList<String> data) {
		if (data != null && !data.isEmpty()) {
			CouponDetailPicture picture = new CouponDetailPicture();
			picture.path = data.get(0);
			mAdapter.add(picture);
		}
	}
	
	@Override
	public void showUpload(boolean isNewArrive) {
		
	}

	@Override
	public void deleteProduct(int product_id) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	name = et_name.getText().toString();
    			phone = et_phone.getText().toString();
	    		// The button turns red with white text only when both fields are filled and the
	    		// phone has exactly 11 characters; otherwise it is grey.
	    		if(!TextUtils.isEmpty(name)&& !TextUtils.isEmpty(phone)&&phone.length()==11){    			
	    			Drawable drawable = getResources().getDrawable(R.drawable.submit_red);
	    			tv_submit.setBackgroundDrawable(drawable);
	    			tv_submit.setTextColor(Color.parseColor("#ffffff"));
	    		}else{
	    			Drawable drawable = getResources().getDrawable(R.drawable.feedback_gray_bg);
	    			tv_submit.setBackgroundDrawable(drawable);
	    			tv_submit.setTextColor(Color.parseColor("#808080"));
	    		}
            }
            @Override
            public void afterTextChanged(Editable s) {
            	
            }
	};
	
	/**
	 * 上传图片到自己的服务器
	 * @param file
	 */
	public void uploadCameraWork(File file) {
		// Posts the file as the multipart field "image". The JSON response is mapped to
		// UploadImage, and its first image URL is re-posted through EventBus instead of being
		// added to the grid here.
		try {
			RequestParams params = new RequestParams();
			String url = API.host + "/v1/file";

			params.put("image", file);

			AsyncHttpClient http = new AsyncHttpClient();
			// Without a local token, no Authorization header is added. The multipart Content-Type,
			// with its boundary, comes from the request body.
			if (!TextUtils.isEmpty(AccountApi.getLocalToken())) {
				// The token plus a colon is Base64-encoded: token abc gives "abc:" and the header
				// "basic YWJjOg==". Base64.DEFAULT inserts newline characters, which the next line
				// strips so the header value stays on one line.
				byte[] encode = Base64.encode(AccountApi.getLocalToken().concat(":").getBytes(), Base64.DEFAULT);
				String authString = "basic ".concat(new String(encode)).replaceAll("\n", "");
				http.addHeader("Authorization", authString);
			}

			http.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// The loading dialog is dismissed on every exit path: failure, success and the
					// catch block below.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// A null body or an empty image array still dismisses the dialog but adds
					// nothing to the grid.
					if (content != null) {
						Gson gson = new Gson();
						UploadImage image = gson.fromJson(content, UploadImage.class);
						if (image.image != null && image.image.length > 0) {
							ArrayList<String> data = new ArrayList<String>();
							data.add(image.image[0]);
							EventBus.getDefault().post(data, "uploadPicture");
						}
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
