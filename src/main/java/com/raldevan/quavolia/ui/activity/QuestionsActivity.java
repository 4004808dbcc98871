/*
 * Composes and sends a forum post with text, a tag, an optional city, photos and an optional voice
 * recording, and keeps a draft in preferences when sending fails. Pressing send runs submit, which
 * checks the tag and then takes one of three paths: photos are prepared on a background thread and
 * passed through the Handler to a chain of one-file uploads; a recording alone is uploaded; or the
 * text is posted on its own. Each upload step passes the ids it has collected to the next, and
 * requestSubmit finally sends the post. Photos, the tag, the location and the recording are
 * gathered through onActivityResult, the two action sheets, the Baidu location listener and the
 * voice window, and all of them write into fields of this activity. A saved draft is read back by
 * getTemp at creation and cleared by cleanTemp after a successful post.
 */
package com.raldevan.quavolia.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baoyz.actionsheet.ActionSheet;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.raldevan.quavolia.api.utils.ApiListener;
import com.raldevan.quavolia.api.utils.ApiUtils;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.UploadImageWrapper;
import com.raldevan.quavolia.network.entity.UploadSoundWrapper;
import com.raldevan.quavolia.network.http.MultipartRequest;
import com.raldevan.quavolia.ui.widgets.ForumPostVoiceWindow;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.raldevan.quavolia.ui.widgets.PostPhotoView;
import com.raldevan.quavolia.ui.widgets.SafeProgressDialog;
import com.raldevan.quavolia.ui.widgets.TogglePreferenceView;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.HttpUtils;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.PrefUtil;
import com.drabevik.quavolia.utils.RecordUtil;
import com.drabevik.quavolia.utils.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the listener for both action sheets, and onOtherButtonClick tells them apart. The
 * three clickable text views register this activity through setOnClickListener(this), so onClick
 * overrides a View.OnClickListener method inherited from the base class.
 */
public class QuestionsActivity extends BaseFragmentActivity implements
		ActionSheet.ActionSheetListener {
	/**
	 * onActivityResult branches on these request codes, so each must stay distinct.
	 */
	public static final int REQUEST_CODE_SELECT_TAG = 4;
	public static final int REQUEST_CODE_SELECT_PHOTO = 1;
	public static final int REQUEST_CODE_CAPTURE = 2;

	public static final int REQUEST_CODE_ALBUM = 5;

	private NavigationBar mNavBar;
	private EditText mContentEditText;
	private TextView mContentCountTextView;
	private TextView mContentNameTextView;

	private TextView mSelectTextView;
	private TextView mPositionTextView;
	private TextView mVoiceTextView;

	/**
	 * Tag and sub-tag positions last returned by SelectTagActivity, sent back to it on the next
	 * open; both start at 0.
	 */
	private int mCurrentPosition;
	private int mCurrentSubPosition;
	private String mCurrentTagName;
	/**
	 * Id of the chosen sub-tag. submit refuses to send while it is null, and it goes out as
	 * forum_id.
	 */
	private String mCurrentSubTagId;
	private PostPhotoView mPostPhotoView;
	private TogglePreferenceView mCompleteImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initWindow and getTemp both use the views bound in findViews, and getTemp
		// fills views whose listeners initWindow has already attached.
		super.onCreate(savedInstanceState);
		findViews();
		initWindow();
		getTemp();
	}
	
	/**
	 * Restores a draft written by saveTmp into fields and views; the picture and sound ids only go
	 * back into fields, not into the photo grid or voice label.
	 */
	public void getTemp(){
		// A non-empty stored session_id marks a saved draft; without one nothing is restored and
		// the fields keep their defaults.
		if (!TextUtils.isEmpty(PrefUtil.getPrefString("session_id"))) {
			picId = PrefUtil.getPrefString("pictures");
			voiceId = PrefUtil.getPrefString("sound");
			title = PrefUtil.getPrefString("title");
			content = PrefUtil.getPrefString("content");
			mCurrentSubTagId = PrefUtil.getPrefString("forum_id");
			mCurrentTagName = PrefUtil.getPrefString("tag_name");
			pos = PrefUtil.getPrefString("pos");
			// Setting the content text here fires the watcher added in initWindow, so the
			// character counter matches the restored draft.
			mPositionTextView.setText(pos);
			mContentEditText.setText(content);
			mSelectTextView.setText(mCurrentTagName);

		}
	}
	
	/**
	 * 清空暂存信息
	 */
	public void cleanTemp(){
		// Nulling every draft key makes getTemp see an empty session_id and skip restoring on the
		// next open.
		PrefUtil.setPrefString("session_id", null);
		PrefUtil.setPrefString("post_id", null);
		PrefUtil.setPrefString("forum_id", null);
		PrefUtil.setPrefString("pos", null);
		PrefUtil.setPrefString("atUids", null);
		PrefUtil.setPrefString("pictures", null);
		PrefUtil.setPrefString("sound", null);
		PrefUtil.setPrefString("title", null);
		PrefUtil.setPrefString("content", null);
		PrefUtil.setPrefString("tag_name", null);
	}
	
	/**
	 * Writes the values last stored by requestSubmit as a draft; post_id is always "0". Keys whose
	 * field is null are skipped, so they keep whatever value an earlier draft left.
	 */
	public void saveTmp(){
		//保存信息
		PrefUtil.setPrefString("session_id", session_id);
		PrefUtil.setPrefString("post_id", "0");
		PrefUtil.setPrefString("forum_id", mCurrentSubTagId);
		PrefUtil.setPrefString("tag_name", mCurrentTagName);
		PrefUtil.setPrefString("pos", pos);
		if (mAtUid != null) {
		PrefUtil.setPrefString("atUids", mAtUid);
		}
		if (picId != null) {
		PrefUtil.setPrefString("pictures", picId);
		}
		if (voiceId != null) {
		PrefUtil.setPrefString("sound", voiceId);
		}
		if (title != null) {
		PrefUtil.setPrefString("title", title);
		}
		// Empty content is skipped too, so a post with no text leaves the stored content key as it
		// was.
		if (content != null && content.length() > 0) {
		PrefUtil.setPrefString("content", content);
			}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Re-enables the tag selector that onClick disables while SelectTagActivity is opening, so
		// it takes taps again once this screen is visible.
		mSelectTextView.setEnabled(true);
	}
	
	/**
	 * Intent extras for the addressed user: the uid is sent as atUids and the name is shown as an
	 * "@" label.
	 */
	public static final String ARG_AT_UID = "ARG_AT_UID";
	private String mAtUid;
	private String name;
	

	@Override
	public void getIntents() {
		mAtUid = getIntent().getStringExtra(ARG_AT_UID);
		name = getIntent().getStringExtra("name");
	}

	@Override
	public void findViews() {
		// The three text views share this activity as click listener, and onClick tells them apart
		// by identity.
		setContentView(R.layout.activity_questions);
		mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
		mContentEditText = (EditText) findViewById(R.id.contentEditText);
		mContentCountTextView = (TextView) findViewById(R.id.contentCountTextView);
		mContentNameTextView = (TextView) findViewById(R.id.contentNameTextView);
		mSelectTextView = (TextView) findViewById(R.id.selectTextView);
		mPositionTextView = (TextView) findViewById(R.id.positionTextView);
		mVoiceTextView = (TextView) findViewById(R.id.voiceTextView);
		mPostPhotoView = (PostPhotoView) findViewById(R.id.forum_post_photo_grid);
		mCompleteImageView = (TogglePreferenceView) findViewById(R.id.upload_complete_image);

		mSelectTextView.setOnClickListener(this);
		mPositionTextView.setOnClickListener(this);
		mVoiceTextView.setOnClickListener(this);

		// name is set by getIntents; when it is null the "@" label is hidden.
		if (name == null) {
			mContentNameTextView.setVisibility(View.GONE);
		} else {
			mContentNameTextView.setVisibility(View.VISIBLE);
			mContentNameTextView.setText("@" + name);
		}
	}

	private LocationClient mLocationClient;
	/**
	 * High-accuracy mode and gcj02 coordinates are applied by InitLocation each time locating
	 * starts.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private static final String tempcoor = "gcj02";
	private MyLocationListener mMyLocationListener;


	/**
	 * Configures the client before each start. Address details are requested because the listener
	 * reads the city, and the 5000 ms scan span keeps fixes coming every five seconds until stop
	 * is called.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);// 设置获取时取的经纬度的坐标
		option.setScanSpan(5000);// 设置取定位的间隔时间
		option.setIsNeedAddress(true);// 设置在得到位置信息时是否给我们详细的位置信息
		mLocationClient.setLocOption(option);

	}

	@Override
	protected void onStop() {
		// Stops locating whenever the screen goes away; the client is created in initWindow, which
		// onCreate runs first.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	public void initWindow() {
		// The location client and Volley queue are created here, before the listeners that use
		// them are set up.
		mLocationClient = new LocationClient(getApplication());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		mRequestQueue = Volley.newRequestQueue(this);

		mNavBar.setTitle(getString(R.string.questions));
		mNavBar.setRightText(getString(R.string.send));
		mNavBar.setLeftImage(R.drawable.nav_back);
		mNavBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				// Button 1 is the back button; every other value sends the post.
				if (button == 1) {
					QuestionsActivity.this.finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);

				} else {
					// submit
					submit();
				}
			}
		});
		mContentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int start,
					int before, int count) {
				// Shows the characters left out of 140; for example, 25 typed characters show 115.
				mContentCountTextView.setText((140 - arg0.length()) + "");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int start,
					int count, int after) {
				// This value is overwritten by onTextChanged, which runs right after each edit
				// with the real remaining count.
				mContentCountTextView.setText((140 - start - after) + "");
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		mPostPhotoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GridView gridView = (GridView) parent;
				// A non-null item is an existing photo and opens the album browser on the current
				// list; a null item opens the photo source sheet instead.
				if (gridView.getItemAtPosition(position) != null) {
					PostPhotoView parentView = (PostPhotoView) parent;

					ArrayList<Uri> list = parentView.getPhotoUriList();

					Intent intent = new Intent(QuestionsActivity.this,
							AlbumBrowserActivity.class);
					intent.putExtra(ARG_ALBUM, list);
					// The browser receives the grid position plus one.
					intent.putExtra(ARG_CURRENT_POSITION, position + 1);
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				} else {
					showPopUpWindow();
				}
			}
		});
		// The toggle decides in submit whether photos may go up uncompressed.
		mCompleteImageView.setPreferenceName("上传高清图片");
	}

	private void submit() {
		// Send is disabled at once to block repeated taps. Every early exit re-enables it, and so
		// does each upload or handler outcome.
		mNavBar.setRightEnable(false);
		if (mCurrentSubTagId == null) {
			UiUtils.ToastShort(this, "请先选择标签");
			mNavBar.setRightEnable(true);
		} else if (mPostPhotoView.getPhotoFileList().size() > 0) {
			mProgressDialog = UiUtils.DialogSystemLoading(this);
			// Compression and size checks run off the UI thread; the Handler brings the result
			// back, with what=1 to upload at once and what=2 to ask first.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// With the toggle unchecked, photos are always compressed and uploaded without
					// asking.
					if (!mCompleteImageView.isChecked()) {
						bitmapFiles = mPostPhotoView
								.getPhotoFileListForceCompress();
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						// With the toggle checked, a photo that BitmapUtils reports as larger than
						// 5242880 bytes switches to compressed files and a confirmation. Otherwise
						// the originals are used.
						if (BitmapUtils.isBitmapLargerThan(
								QuestionsActivity.this,
								mPostPhotoView.getPhotoUri(), 5242880) > 0) {
							bitmapFiles = mPostPhotoView
									.getPhotoFileListForceCompress();
							handler.sendEmptyMessage(2);
						} else {
							bitmapFiles = mPostPhotoView
									.getPhotoFileListOriginal();
							handler.sendEmptyMessage(1);
						}
					}
				} 
			}).start();

		} else if (mRecordPath != null) {
			// With no photos but a recording, only the voice is uploaded. It carries the picId
			// field, which may hold ids restored from a draft.
			requestSubmitVoiceByAsyncHttpClient(picId, mRecordLengthInt);
		} else {
			// A post with no photos and no recording needs at least one character of text.
			if (mContentEditText.getText().toString().length() < 1) {
				UiUtils.ToastShort(this, "请输入内容");
				mNavBar.setRightEnable(true);
				return;
			} 

			requestSubmit(
					"标题",
					mContentEditText.getText().toString(),//动态内容
					picId,//图片id
					voiceId,//声音id
					false);
		}

	}

	public static final String ARG_ALBUM = "ARG_ALBUM";
	public static final String ARG_CURRENT_POSITION = "ARG_CURRENT_POSITION";

	private void showPopUpWindow() {
		// The theme is set before the sheet is built so the sheet takes this style.
		// onOtherButtonClick recognises this sheet by comparing it with actionImage.
		setTheme(R.style.ActionSheetStyleIOS7);
		actionImage = ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getString(R.string.cancel))
				.setOtherButtonTitles("拍照", "从相册中选择")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	private ForumPostVoiceWindow mVoiceWindow;
	/**
	 * Values of the last send attempt. requestSubmit sets them, getTemp restores them, and saveTmp
	 * writes them as the draft.
	 */
	private String title;
	private String content;
	private String picId;
	private String voiceId;

	private void showVoicePopUpWindow() {
		// The window opens with the current recording, if any, and reports deletion or a new
		// recording through the two listeners below.
		mVoiceWindow = new ForumPostVoiceWindow(this, mRecordPath,
				mRecordLengthInt);
		mVoiceWindow
				.setOnRecordDeleteListener(new ForumPostVoiceWindow.OnRecordDeleteListener() {

					@Override
					public void onRecordDelete() {
						mVoiceTextView.setText("添加语音");
						// Deleting resets the label and the fields, so submit no longer takes the
						// voice path.
						mVoiceTextView.setTextColor(0xff333333);
						mRecordPath = null;
						mRecordLengthInt = 0;
					}
				});
		mVoiceWindow
				.setOnRecordSuccessListener(new ForumPostVoiceWindow.OnRecordSuccessListener() {

					@Override
					public void onRecordSuccess(int recordLength,
							String recordPath) {
						// The length in seconds is kept for display and is sent as duration when
						// the sound is uploaded.
						mRecordLengthInt = recordLength;
						mRecordPath = recordPath;
						mVoiceTextView.setText(mRecordLengthInt + "秒");
						mVoiceTextView.setTextColor(getResources().getColor(
								R.color.position_text_color));
					}
				});
		mVoiceWindow.showPopupWindow(mNavBar);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the whole window's opacity, where 1.0 is fully opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private void doSelectPhoto() {
		// The picked image comes back in onActivityResult under REQUEST_CODE_SELECT_PHOTO.
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, REQUEST_CODE_SELECT_PHOTO);
	}

	private void doTakePhoto() {
		// Needs mounted external storage. It creates an empty MediaStore row titled with a
		// second-resolution timestamp, asks the camera to write into that row, and keeps its URI
		// in photoUri for onActivityResult.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			photoUri = this
					.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE);
		} else {
			Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}

	}

	private Uri photoUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tag results need both RESULT_OK and data; positions default to 0 when an extra is
		// absent.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_TAG:
				mCurrentPosition = data.getIntExtra(ARG_CURRENT_POSITION, 0);
				mCurrentSubPosition = data.getIntExtra(
						"ARG_CURRENT_SUB_POSITION", 0);
				mCurrentTagName = data.getStringExtra("ARG_TAG_NAME");
				mCurrentSubTagId = data.getStringExtra("ARG_SUB_TAG_ID");
				// An empty tag name keeps the old label, although the id and positions above have
				// already been overwritten.
				if (!TextUtils.isEmpty(mCurrentTagName)) {
					mSelectTextView.setText(mCurrentTagName);
					mSelectTextView.setTextColor(getResources().getColor(
							R.color.position_text_color));
				}
				break;
			default:
				break;
			}
		}

		// Photo and camera results are handled in this separate block, which checks only
		// resultCode.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
				try {
					Uri originalUri = data.getData();
					// The photo is added before the cursor lookup, so an exception from the lookup
					// still leaves it in the grid.
					mPostPhotoView.addPhoto(originalUri);
					String[] proj = { MediaStore.Images.Media.DATA };

					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);

					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					cursor.moveToFirst();
					cursor.getString(column_index);

				} catch (Exception e) {

				}

			} else if (requestCode == REQUEST_CODE_CAPTURE) {

				Bundle bundle = null;
				Uri uri = null;
				// If the camera returns no data URI, the image is taken from photoUri, the row
				// created in doTakePhoto.
				if (data != null && data.getData() != null) {
					uri = data.getData();
					bundle = data.getExtras();
				} else {
					uri = photoUri;
				}

				// Without extras, the image at uri is added as it is.
				if (bundle == null) {
					mPostPhotoView.addPhoto(uri);
					return;
				}

				// With extras, the returned bitmap is rotated by the orientation read from the
				// file behind uri.
				Bitmap photo = (Bitmap) bundle.get("data");

				int degree = BitmapUtils.readPictureDegree(FileUtils
						.getRealFilePath(this, uri));

				Bitmap newbitmap = BitmapUtils.rotaingImageView(degree,
						photo);
				// 释放原图
				photo.recycle();
				// The rotated copy is saved as a new gallery image, and that URI goes to the grid;
				// the original bitmap was recycled just before this.
				Uri uriImageData = Uri.parse(MediaStore.Images.Media
						.insertImage(getContentResolver(), newbitmap, null,
								null));
				mPostPhotoView.addPhoto(uriImageData);

			}
		}

		// The album browser returns the edited photo list, which replaces the grid contents.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_ALBUM && data != null) {
			mPostPhotoView.refresh((ArrayList<Uri>) data
					.getSerializableExtra(ARG_ALBUM));
		}
	}

	/**
	 * Written by the submit thread and read by the Handler after the message arrives.
	 */
	private List<File> bitmapFiles = new ArrayList<File>();

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	private ActionSheet actionSheet;

	private ActionSheet actionImage;

	private String pos;

	private String atUids;

	private String session_id;

	private String post_id;

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {

		// The sheets are told apart by identity: actionImage is the photo sheet (0 camera, 1
		// album), and any other sheet is the position sheet.
		if (actionSheet == actionImage) {
			// 选择图片
			if (index == 1) {
				// 从相册中选择
				doSelectPhoto();
			} else if (index == 0) {
				// 拍照
				doTakePhoto();
			}
		} else {
			// 定位
			if (index == 0) {
				// Relocating applies the options again, and the listener then replaces the label
				// with the new city.
				InitLocation();
				mLocationClient.start();
			} else if (index == 1) {
				// Removing the position stops locating and restores the placeholder text, which
				// requestSubmit leaves out of the post.
				mLocationClient.stop();
				mPositionTextView.setText(getString(R.string.quiz_position));
				mPositionTextView.setTextColor(getResources().getColor(
						R.color.home_title_text));
			}
		}

	}

	private  RequestQueue mRequestQueue;
	private SafeProgressDialog mProgressDialog;

	/**
	 * Uploads files as one Volley multipart request with session_id in the query; the response is
	 * only logged.
	 */
	private void requestSubmitImage(List<File> files) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", DataManager.getInstance()
				.getMemberEntity().getSession_id());
		String url = HttpUtils.mergeUrlParams("https://www.forum-api.example/api.php?s=/Forum/uploadpicture",
				params);
		MultipartRequest<EntityWrapper> request = new MultipartRequest<EntityWrapper>(url,
				EntityWrapper.class, new Response.Listener<EntityWrapper>() {

					@Override
					public void onResponse(EntityWrapper response) {
						Logger.logInfo(response.getMessage()+"");
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
					
				}, files);
		mRequestQueue.add(request);
	}

	/**
	 * Uploads the first of files, then the rest one by one; picIds holds the ids of the photos
	 * already uploaded (null at first), and all of them go with the post.
	 */
	private void requestSubmitImageByAsyncHttpClient(final List<File> files,final int duration, final String picIds) {
		Logger.logError(files.get(0).length()+"");
		// A dialog may still be open from submit or from the previous link in the chain, so it is
		// closed before a new one is shown.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = UiUtils.DialogSystemLoading(this);
		String path="https://www.forum-api.example/api.php?s=/Forum/uploadpicture&" +
				"session_id="+DataManager.getInstance()
				.getMemberEntity().getSession_id()+"";
		RequestParams params = new RequestParams();
		try {
			// Only the first file goes in this request, so files must hold at least one entry; the
			// rest follow by recursion in onSuccess.
			params.put("files", files.get(0));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(path, params, new AsyncHttpResponseHandler(){
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// On failure the chain stops, and ids gathered so far are not posted.
					mNavBar.setRightEnable(true);
					mProgressDialog.dismiss();
					Toast.makeText(QuestionsActivity.this,"上传失败！"+content, Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					// Send and the dialog are reset on every response, even mid-chain, where the
					// next call opens a new dialog.
					mNavBar.setRightEnable(true);
					mProgressDialog.dismiss();
					// A null body ends the chain without posting.
					if (content==null) {
						
						return;
					}
					
					try {
						Gson gson = new Gson();
						UploadImageWrapper response = gson.fromJson(content,UploadImageWrapper.class);
						Logger.logInfo("uploadImage:   "+response.getMessage()+"   "+response.getPictures());
			
						if (response.isSuccess()) {
							// Ids accumulate comma-separated. For three files returning 11, 12 and
							// 13, the calls carry null, then "11", then "11,12", and the last one
							// hands "11,12,13" on.
							String picId = picIds == null ? response.getPictures() : picIds + "," + response.getPictures();
							if (files.size() > 1) {
								requestSubmitImageByAsyncHttpClient(files.subList(1, files.size()), duration, picId);
								return;
							}
							// Reached only after the last file, so the recording, if any, is
							// uploaded with the full id list.
							submitVoiceOrNot(picId,duration);
						} else {
							// A server refusal shows its message and stops the chain.
							UiUtils.ToastShort(QuestionsActivity.this,response.getMessage());
						}
					}catch(Exception e){
						e.printStackTrace();
						Toast.makeText(QuestionsActivity.this,"上传失败！"+content, Toast.LENGTH_LONG).show();		}
				}
				
			});
		} catch (FileNotFoundException e) {
			
		}

	}

	private RecordUtil mRecordUtils;

	private int mRecordLengthInt;
	private String mRecordPath;

	private void submitVoiceOrNot(String picId, int duration) {
		// A recording present means the sound must be uploaded first so its id can go with the
		// post.
		if (mRecordPath != null) {
			requestSubmitVoiceByAsyncHttpClient(picId, duration);
		} else {
			requestSubmit(
					"标题",
					mContentEditText.getText().toString(),//动态内容
					picId,
					null,
					false);
		}

	}

	private void requestSubmitVoiceByAsyncHttpClient(final String picId, final int duration) {
		// Needs mRecordPath to be non-null; duration is sent in the query string along with the
		// session id.
		mProgressDialog = UiUtils.DialogSystemLoading(this);
		String path="https://www.forum-api.example/api.php?s=/Forum/uploadsound&" +
				"session_id="+DataManager.getInstance()
				.getMemberEntity().getSession_id()+"&duration="+duration+"";
		RequestParams params = new RequestParams();
		try {
			params.put("file", new File(mRecordPath));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(path, params, new AsyncHttpResponseHandler(){
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					mNavBar.setRightEnable(true);
					mProgressDialog.dismiss();
					Toast.makeText(QuestionsActivity.this,"上传失败！"+content, Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					mNavBar.setRightEnable(true);
					mProgressDialog.dismiss();
					if (content==null) {
						
						return;
					}
					
					try {
						Gson gson = new Gson();
						UploadSoundWrapper response = gson.fromJson(content,UploadSoundWrapper.class);
						Logger.logInfo("uploadSound:   "+response.getMessage());
						if (response.isSuccess()) {
							// The returned sound id goes into the post together with the picture
							// ids passed in.
							requestSubmit(
									"sound title",
									mContentEditText.getText().toString(),//动态内容
									picId,
									response.getSound(),
									false);
						} else {
							UiUtils.ToastShort(QuestionsActivity.this,response.getMessage());
						}
					}catch(Exception e){
						e.printStackTrace();
						Toast.makeText(QuestionsActivity.this,"上传失败！"+content, Toast.LENGTH_LONG).show();
					}
				}
				
			});
		} catch (FileNotFoundException e) {
			
		}
	}

	/**
	 * Sends the recording as a Volley multipart request; session_id is put in params, but params
	 * is not passed to the request.
	 */
	private void requestSubmitVoice(List<File> files) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", DataManager.getInstance()
				.getMemberEntity().getSession_id());
		MultipartRequest<EntityWrapper> request = new MultipartRequest<EntityWrapper>("https://www.forum-api.example/api.php?s=/Forum/uploadsound",
				EntityWrapper.class, new Response.Listener<EntityWrapper>() {

					@Override
					public void onResponse(EntityWrapper response) {
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
					
				}, files);
		mRequestQueue.add(request);
	}

	private void requestSubmit(String title, String content, String picId,
			String voiceId, boolean flag) {
		// The arguments are kept in fields so saveTmp can store them if the post fails.
		this.title = title;
		this.content = content;
		this.picId = picId;
		this.voiceId = voiceId;
		mProgressDialog = UiUtils.DialogSystemLoading(this);
		HashMap<String, String> params = new HashMap<String, String>();
		session_id = PrefUtil.getPrefString("session_id");
		// Every call in this file passes false, so the draft branch is not taken here.
		if (flag && !TextUtils.isEmpty(session_id)) {
			post_id = PrefUtil.getPrefString("post_id");
			mCurrentSubTagId = PrefUtil.getPrefString("forum_id");
			atUids =  PrefUtil.getPrefString("atUids");
			params.put("session_id", session_id);
			params.put("post_id", post_id);
			params.put("forum_id", mCurrentSubTagId);
			params.put("pos", pos);
			if (mAtUid != null) {
				params.put("atUids", mAtUid);
			}
		} else {
			session_id = DataManager.getInstance()
					.getMemberEntity().getSession_id();
			// The position is read from the label, so whatever city the listener last wrote is
			// sent.
			pos = mPositionTextView.getText().toString();
			params.put("session_id", session_id);
			params.put("post_id", "0");
			params.put("forum_id", mCurrentSubTagId);
			if (mAtUid != null) {
				params.put("atUids", mAtUid);
			}

			// The placeholder text means no location, so pos is left out.
			if (!pos.equals(getString(R.string.quiz_position))) {
				params.put("pos", pos);
			}
			if (picId != null) {
				params.put("pictures", picId);
			}
			if (voiceId != null) {
				params.put("sound", voiceId);
			}
			if (title != null) {
				params.put("title", title);
			}
			if (content != null && content.length() > 0) {
				params.put("content", content);
			}
		}
		ApiUtils.doPost("https://www.forum-api.example/api.php?s=/Forum/dopost", params,
                EntityWrapper.class,
                new ApiListener<EntityWrapper>() {
					@Override
					public void onSuccess(EntityWrapper response) {
						
						if (response.isSuccess()) {
							// A successful post clears the draft.
							cleanTemp();
						      UiUtils.ToastShort(QuestionsActivity.this,"发帖成功");
						
						} else {
							// A refused post is stored as a draft through saveTmp.
							UiUtils.ToastShort(
                                    QuestionsActivity.this,"发帖失败,已保存至草稿箱");
							//保存到暂存
							saveTmp();
						}
					}

					@Override
					public void onFaile() {
						//发帖失败 保存至暂存
						saveTmp();
						UiUtils.ToastShort(
                              QuestionsActivity.this,"发帖失败,已保存至草稿箱");
						
					}
			}
		);
		
		// These run right after the request is queued, not after its answer, so the activity is
		// already finishing when the callbacks show their toasts.
		setResult(Activity.RESULT_OK);
		mProgressDialog.dismiss();
		finish();
	}

	private void print(VolleyError error) {
		error.printStackTrace();
	}

	@Override
	public void finish() {
		// Every finish, including back and the nav bar, plays this slide animation.
		super.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	};

	@Override
	public void onClick(View v) {
		if (v == mSelectTextView) {
			// Disabled until onStart runs again, so a second tap cannot open the selector twice.
			mSelectTextView.setEnabled(false);
			Intent intent = new Intent(QuestionsActivity.this,
					SelectTagActivity.class);
			intent.putExtra(ARG_CURRENT_POSITION, mCurrentPosition);
			intent.putExtra("ARG_CURRENT_SUB_POSITION", mCurrentSubPosition);
			startActivityForResult(intent, REQUEST_CODE_SELECT_TAG);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		} else if (v == mPositionTextView) {
			// With the placeholder showing, a tap starts locating directly; once a city is shown,
			// it opens a sheet to relocate or remove it.
			if (mPositionTextView.getText().equals(
					getString(R.string.quiz_position))) {
				InitLocation();
				mLocationClient.start();
			} else {
				setTheme(R.style.ActionSheetStyleIOS7);
				actionSheet = ActionSheet.createBuilder(this,
						getSupportFragmentManager())
						.setCancelButtonTitle(getString(R.string.cancel))
						.setOtherButtonTitles("重新定位", "删除位置")
						.setCancelableOnTouchOutside(true).setListener(this)
						.show();

			}
		} else if (v == mVoiceTextView) {
			showVoicePopUpWindow();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen itself, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			QuestionsActivity.this.finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		return false;
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * Only GPS and network fixes update the label with the city, and other result types leave
		 * it unchanged. With the 5000 ms span this keeps firing until the client stops.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
				mPositionTextView.setText(location.getCity());
				mPositionTextView.setTextColor(getResources().getColor(
						R.color.position_text_color));
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
				mPositionTextView.setText(location.getCity());
				mPositionTextView.setTextColor(getResources().getColor(
						R.color.position_text_color));
			}

		}
	}
	
	private boolean isPositioned;

    /**
     * Built on the thread that creates the activity, so messages from the submit thread are
     * handled on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With what=1 the prepared files are uploaded, carrying the recording length and no
            // earlier ids.
            if (msg.what == 1) { // 直接上传已准备好的图片
                requestSubmitImageByAsyncHttpClient(bitmapFiles, mRecordLengthInt, null);
            } else if (msg.what == 2) { // 原图过大，确认后上传压缩图
                // With what=2 the dialog is closed and send re-enabled before asking. Confirming
                // uploads the compressed files already prepared, and declining leaves the screen
                // ready to send again.
                mNavBar.setRightEnable(true);
                mProgressDialog.dismiss();
                UiUtils.DialogEnquire(QuestionsActivity.this, "原图大小超过限制，将上传压缩后图片，是否继续？",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                requestSubmitImageByAsyncHttpClient(bitmapFiles, mRecordLengthInt, null);
                            }
                        });

            }

        }
    };

}
