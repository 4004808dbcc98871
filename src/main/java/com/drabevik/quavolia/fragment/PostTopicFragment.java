/*
 * Composes a forum post with text and topic or user mentions, up to nine pictures, one voice
 * recording and a city, then sends it. A draft is kept under several PrefUtil keys: onCreateView
 * and initPicture restore it, showSaveDialog writes it on back, and clearCache drops it after a
 * send or discard. For a picture, the action sheet leads to the camera or SelectPicActivity, then
 * onActivityResult, then handleCaptureImage, which compresses off the main thread.
 * uploadCameraWork then posts the file, and the server reply comes back through the
 * "uploadPicture" EventBus event into the grid. Mentions picked on other screens arrive through
 * the two tagged subscribers. EventBus registration in onCreateView is paired with unregistration
 * in onDestroyView.
 */
package com.drabevik.quavolia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baoyz.actionsheet.ActionSheet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.Util.PhotoUtil;
import com.drabevik.quavolia.utils.UiUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.UploadImageWrapper;
import com.quavolia.model.entity.User;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.PrefUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.user.SelectPicActivity;
import com.drabevik.quavolia.adapter.PostTopicPictureAdapter;
import com.drabevik.quavolia.holder.community.PostTopicPictureDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.CouponDetailPicture;
import com.drabevik.quavolia.manager.entity.Topic;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.ImageUtil;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.widgets.ForumPostVoiceWindow;
import com.drabevik.quavolia.widgets.TopicEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Also listens to the picture action sheet; onOtherButtonClick compares against actionImage so
 * clicks from any other sheet are ignored.
 */
public class PostTopicFragment extends BaseFragment implements ActionSheet.ActionSheetListener {

	/**
	 * EventBus tags; the picker screens started from btnUser and btnTopic are launched with
	 * startActivity, so their choice reaches this fragment only through these tagged subscribers.
	 */
	public static final String ADD_USER_FOR_POST_TOPIC = "addUserForPostTopic";
	public static final String ADD_SUBJECT_FOR_POST_TOPIC = "addSubjectForPostTopic";
	/**
	 * Keys read from the launching Action; SUBJECT_ID and SUBJECT_TITLE carry either a topic or a
	 * user, depending on FROM.
	 */
	public static final String SUBJECT_ID="topic_id";
	public static final String SUBJECT_TITLE="topic_title";
	public static final String FROM="_FROM";
	private TopicEditText edContent;
	private LocationClient mLocationClient;
	private BDLocationListener bdLocationListener;
	private ForumPostVoiceWindow mVoiceWindow;
	private TextView tvVoiceTime;
	private PostTopicPictureAdapter mAdapter;
	/**
	 * Sent as the sixth task parameter in postTopic; stays "1" unless the screen was opened from
	 * "CompanyDetail", which turns it into "2#" plus the id.
	 */
	private String topicType="1";
	/**
	 * Written by the compression thread in handleCaptureImage and read by the runnable it posts to
	 * the UI thread.
	 */
	private File file=null;
	/**
	 * Upload progress dialog shared with the HTTP callbacks in uploadCameraWork; the send task in
	 * postTopic keeps its own dialog.
	 */
	private Dialog dialog;
	private ImageView ivAddressDelete;
	private AlertDialog enquireDialog;
	private ActionSheet actionImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before any picker can reply; the subscribers null-check edContent because
		// events may arrive outside the view's lifetime.
		EventBus.getDefault().register(this);
		View view=inflater.inflate(R.layout.layout_post_topic, null);
		final TextView tvCount=(TextView) view.findViewById(R.id.tvCount);
		// The back button sits in the host activity's title bar and goes through onBackPressed, so
		// a non-empty draft triggers the save prompt.
		getActivity().findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tools.closeSoftInputFromWindow(getActivity(), edContent);
				onBackPressed();
			}
		});
		TextView btnRight=(TextView) getActivity().findViewById(R.id.tvRight);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("发送");
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tools.closeSoftInputFromWindow(getActivity(), edContent);
				postTopic();
			}
		});
		
		edContent = (TopicEditText) view.findViewById(R.id.edContent);
		//读取之前保存的草稿
		String content=PrefUtil.getString("PostTopicContent");
		// A saved draft is re-parsed into mention spans, and the counter starts at 140 minus its
		// length, e.g. a 30-character draft shows 110; with no draft only setMaxLength is applied.
		if (!TextUtils.isEmpty(content)) {
		     edContent.transformText(content);
		     tvCount.setText(String.valueOf(140 - edContent.getText().length()));
	    } else {
		     edContent.setMaxLength();
	    }
		
		Action action = (Action) getSerializable();
		// FROM picks the prefill: a topic from the topic detail, a user mention from a profile or
		// comment, or plain "@name" text for a company.
		String from = action.getString(FROM);
		if ("TopicDetailFragment".equals(from)) {
			String subjectTitle = action.getString(SUBJECT_TITLE);
			String subjectId=action.getString(SUBJECT_ID);
			edContent.addTopic(subjectId, subjectTitle);
		}else if ("PersonalPageFragment".equals(from)||"ForumDetailComment".equals(from)) {
			String userName = action.getString(SUBJECT_TITLE);
			String userId=action.getString(SUBJECT_ID);
			edContent.addUser(userId, userName);
		}else if ("CompanyDetail".equals(from)) {
			String userName = action.getString(SUBJECT_TITLE);
			String userId=action.getString(SUBJECT_ID);
			// For a company the id goes into topicType instead of a mention span, e.g. id "57"
			// gives "2#57", and the cursor is put after the inserted text.
			topicType="2#"+userId;
			String title="@"+userName;
			edContent.setText(title);
			edContent.setSelection(title.length());
		}
		
		edContent.setOnTextNumListener(new TopicEditText.OnTextNumListener() {

			@Override
			public void onTextNum(int len) {
				tvCount.setText(String.valueOf(len));
			}
		});
		
		final TextView tvAddress=(TextView) view.findViewById(R.id.tvAddress);
		ivAddressDelete=(ImageView) view.findViewById(R.id.ivAddressDelete);
		String location = PrefUtil.getString("PostTopicLocation");
		// The delete icon's tag doubles as the chosen city; showSaveDialog, onBackPressed and
		// postTopic all read the location from this tag, so it must be null whenever no city is
		// set.
		if (!TextUtils.isEmpty(location)) {
			tvAddress.setText(location);
			ivAddressDelete.setVisibility(View.VISIBLE);
			ivAddressDelete.setTag(location);
		}
		ivAddressDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the city removes the saved pref at once, not only when the draft is
				// next saved.
				tvAddress.setText("所在位置");
				v.setVisibility(View.GONE);
				PrefUtil.remove("PostTopicLocation");
				v.setTag(null);
			}
		});
		tvAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled while locating so taps cannot start a second client; the location
				// callback re-enables it.
				v.setEnabled(false);
				ivAddressDelete.setVisibility(View.GONE);
				tvAddress.setText("定位中...");
				location(tvAddress);
			}
		});
		
		ImageButton btnUser=(ImageButton) view.findViewById(R.id.btnUser);
		btnUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edContent.clearFocus();
				Tools.closeSoftInputFromWindow(getActivity(), edContent);
				Action action = new Action();
				action.type = MyAttentionListFragment.class.getSimpleName();
				action.put("_type",MyAttentionListFragment.TYPE_MY_FOLLOWING );
				action.put("_from","PostTopic");
				Intent intent = new Intent(getActivity(), GenericActivity.class);
				intent.putExtra("android.intent.extra.TITLE_NAME" , "我的关注");
				intent.putExtra("android.intent.extra.ACTION", action);
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				startActivity(intent);
			}
		});
		
		ImageButton btnTopic=(ImageButton) view.findViewById(R.id.btnTopic);
		btnTopic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edContent.clearFocus();
				Tools.closeSoftInputFromWindow(getActivity(), edContent);
				Action action = new Action();
				action.type = "TopicList";
				action.put("_from", "PostTopic");
				Intent intent = new Intent(getActivity(), GenericActivity.class);
				intent.putExtra("android.intent.extra.TITLE_NAME" , "选择话题");
				intent.putExtra("android.intent.extra.ACTION", action);
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				startActivity(intent);
				Tools.closeSoftInputFromWindow(getActivity(), edContent);
			}
		});
		
		final View rlVoice=view.findViewById(R.id.rlVoice);
		tvVoiceTime=(TextView) view.findViewById(R.id.tvVoiceTime);
		
		ImageButton btnVoice=(ImageButton) view.findViewById(R.id.btnVoice);
		String savedRecordPath = PrefUtil.getString("mRecordPath");
		// A saved recording shows its length with a trailing quote mark, e.g. 12 becomes 12".
		int savedRecordLength = PrefUtil.getInt("mRecordLengthInt");
		if (!TextUtils.isEmpty(savedRecordPath)) {
			rlVoice.setVisibility(View.VISIBLE);
			tvVoiceTime.setText(String.valueOf(savedRecordLength)+"\"");
		}else {
			rlVoice.setVisibility(View.GONE);
		}
		
		btnVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Listeners are set on every tap, just before the window opens; they keep path and
				// length on the window's public fields, which onBackPressed, showSaveDialog and
				// postTopic read.
				mVoiceWindow
				.setOnRecordDeleteListener(new ForumPostVoiceWindow.OnRecordDeleteListener() {

					@Override
					public void onRecordDelete() {
						mVoiceWindow.mRecordPath = null;
						mVoiceWindow.mRecord_Time = 0;
						rlVoice.setVisibility(View.GONE);
					}
				});

	            mVoiceWindow.setOnRecordSuccessListener(new ForumPostVoiceWindow.OnRecordSuccessListener() {

					@Override
					public void onRecordSuccess(int recordLength, String recordPath) {
						rlVoice.setVisibility(View.VISIBLE);
						tvVoiceTime.setText(String.valueOf(recordLength)+"\"");
						mVoiceWindow.mRecordPath = recordPath;
						mVoiceWindow.mRecord_Time = recordLength;
					}
				});

				mVoiceWindow.showPopupWindow(v);
			}
		});
		
		// Built here, before the method returns, so no tap can reach mVoiceWindow while it is
		// null; seeded with the saved draft recording.
		mVoiceWindow = new ForumPostVoiceWindow(getActivity(), savedRecordPath,savedRecordLength);
        initPicture(view);
		return view;
	}

	private void initPicture(View view) {
		GridView gridView=(GridView) view.findViewById(R.id.gv);
		mAdapter = new PostTopicPictureAdapter(getActivity());
		
		// Restores saved pictures from the JSON list that showSaveDialog writes, mapping image to
		// path and pictures to id.
		String strImg = PrefUtil.getString("PostTopicImg");
		List<DataHolder> holders=new ArrayList<DataHolder>();
		if(!TextUtils.isEmpty(strImg)){
			Gson gson = new Gson();
			List<UploadImageWrapper> imageWrappers = gson.fromJson(strImg,
					new TypeToken<List<UploadImageWrapper>>() {
					}.getType());
			for (UploadImageWrapper response : imageWrappers) {
				CouponDetailPicture picture = new CouponDetailPicture();
				picture.path = response.image;
				picture.id=response.pictures;
				holders.add(new PostTopicPictureDataHolder(picture, mAdapter));
			}
		}
		
		// The add tile is appended only while fewer than nine pictures are restored, so a full
		// draft of nine shows none.
		if(holders.size()<9){
			CouponDetailPicture picture=new CouponDetailPicture();
			picture.isAdd=true;
			holders.add(new PostTopicPictureDataHolder(picture, mAdapter));
		}
		
		mAdapter.addDataHolders(holders);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				CouponDetailPicture picture=(CouponDetailPicture)mAdapter.queryDataHolder(position).getData();
				// Only the add tile opens the sheet; the theme is set on the activity before the
				// sheet is built.
				if (picture.isAdd) {
					getActivity().setTheme(R.style.ActionSheetStyleIOS7);

					actionImage=ActionSheet.createBuilder(getActivity(),
							getChildFragmentManager())
							.setCancelButtonTitle(getString(R.string.cancel))
							.setOtherButtonTitles("拍照",
									"从相册中选择")
							.setCancelableOnTouchOutside(true)
							.setListener(PostTopicFragment.this).show();
				}
				
			}
		});
	}

	// 接收选中的话题，添加对象
	@Subscriber(tag = ADD_SUBJECT_FOR_POST_TOPIC)
	public void addSubjectForPostTopic(Topic topic) {
		if (edContent != null) {
			edContent.addTopic(String.valueOf(topic.id),topic.title);
		}
	}

	// 接收 MyAttentionListFragment 传过来选中的用户，添加对象
	@Subscriber(tag = ADD_USER_FOR_POST_TOPIC)
	public void addUserForPostTopic(User user) {
		if (edContent != null) {
			edContent.addUser(user.getUid(), user.info.getNickname());
		}
	}
	
	/**
	 * Receives the reply that uploadCameraWork posts after a successful upload; path is the local
	 * file and id is the server's picture id.
	 */
	@Subscriber(tag = "uploadPicture")
	public void uploadPicture(UploadImageWrapper response){
		CouponDetailPicture picture=new CouponDetailPicture();
		picture.path = response.image;
		picture.id=response.pictures;
		mAdapter.add(picture);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		
		if (actionSheet == actionImage) {
			// Index order follows the button titles: 0 is the camera, 1 is the album.
			if (index == 1) {
				doSelectPhoto();
			} else if (index == 0) {
				doTakePhoto();
			} 
		} 
	}
	
	private void doSelectPhoto() {
        // Request code 100 is matched in onActivityResult, which reads the chosen image from the
        // "url" extra.
        Intent selectPics = new Intent(getActivity(), SelectPicActivity.class);
        selectPics.putExtra("type","gift");
        selectPics.putExtra("from","gift");
        ArrayList<String> picIds=new ArrayList<String>();
        selectPics.putExtra("picIds", picIds);
        startActivityForResult(selectPics,100);
	}
	
	private void doTakePhoto() {

		// The camera is asked to write its output to a fixed file on external storage, so a
		// mounted card is required; otherwise only a toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
								"quavolia.jpg")));
			startActivityForResult(intent, PhotoUtil.REQUEST_CODE_CAPTURE);		
		} else {
			Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Album results with code 100 are handled first; every other result falls through to the
		// PhotoUtil request codes.
		if (resultCode == getActivity().RESULT_OK&&requestCode==100) {
			String url=data.getStringExtra("url");
			handleCaptureImage(url);
        }else{			
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == PhotoUtil.REQUEST_CODE_PICK) {
					try {
						Uri uri = PhotoUtil.getUriFromPick(data);
						// A picked image is not uploaded directly but sent to cropping, and it
						// returns under REQUEST_CODE_CROP.
						PhotoUtil.startPhotoCrop(uri, this.getActivity());
					} catch (Exception e) {
					}
				} else if (requestCode == PhotoUtil.REQUEST_CODE_CAPTURE) {
					// Code 2 is the camera request from doTakePhoto, which writes to quavolia.jpg on
					// external storage.
					Uri uri = PhotoUtil.getUriFromCapture();
					handleCaptureImage(FileUtils.getRealFilePath(getActivity(), uri));
				}
			}
	
			if (requestCode == PhotoUtil.REQUEST_CODE_CROP) {
				if (resultCode == Activity.RESULT_OK) {
					Bitmap bitmap = PhotoUtil.getPicFromCrop(data);
					if (bitmap != null) {
						// A cropped bitmap is saved and added to the grid without going through
						// uploadCameraWork, so no id is assigned here.
						File file = ImageUtil.saveBitmapFile(getActivity(),bitmap);
	
						CouponDetailPicture picture = new CouponDetailPicture();
						picture.path = file.getPath();
						mAdapter.add(picture);
					}
				}
			}
        }
	}
	
	private void handleCaptureImage(final String path) {

		// An empty path only shows a toast, and only while the fragment is attached.
		if (TextUtils.isEmpty(path)) {
			if (isAdded()) {
				Toast.makeText(getActivity(), "图片选择失败", Toast.LENGTH_LONG).show();
			}
		} else {
			dialog = LoadingDialog.createLoadingDialog(getActivity(), "上传中");
			dialog.show();
			// Compression runs off the main thread; the upload request starts back on it, so its
			// callbacks come on the main thread. The loading dialog is closed by the HTTP callbacks.
			new Thread() {
				@Override
				public void run() {
					super.run();
					// The size check against 204800 bytes picks the compressed or the original
					// copy, and the chosen file is stored in the field for the UI runnable.
					if (BitmapUtils.isBitmapLargerThan(getActivity(), path, 204800) > 0) { // 如果超过200KB，就强行压缩再传
						file = ImageUtil.getPhotoFileListForceCompress(getActivity(), path);
					} else { // 否则，小于200K的直接上传
						file = ImageUtil.getPhotoFileListOriginal(getActivity(), path);
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							uploadCameraWork(file);
						}
					});
				}
			}.start();
		}
	}

	/**
	 * Sends the file as the "files" form field, with the session id appended to the URL; both
	 * callbacks close the shared upload dialog.
	 */
	public void uploadCameraWork(final File file) {
		try {
			String url = Config.BASE_API_URL + "/Forum/uploadpicture&session_id="+UserApi.getSessionId();
			RequestParams params = new RequestParams();
			params.put("files", file);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if (null != dialog) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					// The toast is skipped if the fragment was detached while the request was
					// running.
					if (getActivity() != null && isAdded()) {
						UiUtil.ToastShort(getActivity(), "上传失败");
					}
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					if (null != dialog) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					if (content != null) {
						Gson gson = new Gson();
						// The reply counts as an upload only when it has a non-empty pictures id;
						// image is replaced with the local path, so the grid and any saved draft
						// point at the local file.
						UploadImageWrapper response = gson.fromJson(content,UploadImageWrapper.class);

						if (!TextUtils.isEmpty(response.pictures)) {
							response.image = file.getPath();
							EventBus.getDefault().post(response,"uploadPicture");
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (null != dialog) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

	}

	private void location(final TextView tv){
		// A new client is created on each tap; the 5000 ms scan span would repeat fixes, but the
		// listener stops the client after its first callback.
		mLocationClient = new LocationClient(QuavoliaApplication.context);
		bdLocationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only GPS or network fixes are accepted; the city becomes both the shown text and
				// the delete icon's tag.
				if ((location.getLocType() == BDLocation.TypeGpsLocation)
				 || (location.getLocType() == BDLocation.TypeNetWorkLocation)
				 ) {
					tv.setText(location.getCity());
					ivAddressDelete.setVisibility(View.VISIBLE);
					ivAddressDelete.setTag(location.getCity());
				}else {
					tv.setText("定位失败...");
				}
				tv.setEnabled(true);
				mLocationClient.stop();
			}
			};
		mLocationClient.registerLocationListener(bdLocationListener);
		LocationClientOption option=new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	/**
	 * Cancel throws the draft away and closes the screen; confirm writes each draft part under its
	 * key, or removes the key when that part is empty, so a later restore never sees stale data.
	 */
	public void showSaveDialog() {
		enquireDialog = new AlertDialog.Builder(getActivity()).show();
		enquireDialog.getWindow().setContentView(R.layout.dialog_enquire);
		enquireDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView content = (TextView) enquireDialog.findViewById(R.id.content);
		content.setText("是否保存到草稿箱？");
		Button cancel = (Button) enquireDialog.findViewById(R.id.cancel);
		Button confirm = (Button) enquireDialog.findViewById(R.id.confirm);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enquireDialog.dismiss();
				clearCache();
				getActivity().finish();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				enquireDialog.dismiss();
				//保存内容到本地
				String content=edContent.replaceText();
				if(!TextUtils.isEmpty(content)){
					PrefUtil.setString("PostTopicContent", content);
					String m=PrefUtil.getString("PostTopicContent");
					System.out.println(m);
				}else{
					PrefUtil.remove("PostTopicContent");
				}
				
				// The recording length is stored as an int under the same keys onCreateView reads
				// back.
				if(!TextUtils.isEmpty(mVoiceWindow.mRecordPath)){
					PrefUtil.setString("mRecordPath", mVoiceWindow.mRecordPath);
					PrefUtil.setInt("mRecordLengthInt", (int)mVoiceWindow.mRecord_Time);
				}else{
					PrefUtil.remove("mRecordPath");
					PrefUtil.remove("mRecordLengthInt");
				}
				
				Object objLocation=ivAddressDelete.getTag();
				if (objLocation!=null) {
					PrefUtil.setString("PostTopicLocation", (String)objLocation);
				}else {
					PrefUtil.remove("PostTopicLocation");
				}
				
				// Saves every grid entry except the add tile as image path plus picture id, the
				// JSON format initPicture parses.
				List<UploadImageWrapper> pics=new ArrayList<UploadImageWrapper>();
				int count=mAdapter.getRealCount();
				for (int i = 0; i <count; i++) {
					CouponDetailPicture picture=(CouponDetailPicture)mAdapter.queryDataHolder(i).getData();
					if (picture.isAdd) {
						continue;
					}
					UploadImageWrapper response=new UploadImageWrapper();
					response.image=picture.path;
					response.pictures=picture.id;
					pics.add(response);
				}
				
				if (!pics.isEmpty()) {
					Gson gson = new Gson();
					String pic = gson.toJson(pics);
					PrefUtil.setString("PostTopicImg", pic);
				}else {
					PrefUtil.remove("PostTopicImg");
				}
				getActivity().finish();
			}
		});
	}
	
	/**
	 * Removes all five draft keys, the same set that showSaveDialog writes.
	 */
	private void clearCache() {
		PrefUtil.remove("PostTopicContent");
		PrefUtil.remove("mRecordLengthInt");
		PrefUtil.remove("mRecordPath");
		PrefUtil.remove("PostTopicLocation");
		PrefUtil.remove("PostTopicImg");
	}
	/**
	 * Counts as empty when there is no text, no recording, no city and one grid entry, the add
	 * tile alone; an empty draft is cleared and closed without a prompt.
	 */
	public void onBackPressed() {
		Editable edit = edContent.getText();
		int picCount = mAdapter.getRealCount();
		Object objLocation=ivAddressDelete.getTag();
		if (TextUtils.isEmpty(edit)&&TextUtils.isEmpty(mVoiceWindow.mRecordPath)
				&&(picCount==1)&&objLocation==null) {
			clearCache();
			getActivity().finish();
		} else {
			showSaveDialog();
		}
	}

	/**
	 * Unregistering here pairs with registration in onCreateView; the location client is stopped
	 * if still running and its listener removed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		if((mLocationClient != null) && (bdLocationListener != null)){
			if(mLocationClient.isStarted()){
				mLocationClient.stop();
			}
			mLocationClient.unRegisterLocationListener(bdLocationListener);
		}
	}
	private void postTopic() {
		String content=edContent.replaceText();
		
		String location="";
		StringBuffer sb = new StringBuffer();
		int count = mAdapter.getRealCount();
		// Joins the ids of all real pictures with commas and then drops the trailing comma, e.g.
		// ids 11 and 12 give "11,12".
		for (int i = 0; i < count; i++) {
			CouponDetailPicture pic = (CouponDetailPicture) mAdapter.queryDataHolder(i).getData();
			if (pic.isAdd) {
				continue;
			}
			sb.append(pic.id);
			sb.append(",");
		}
		
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		// A post needs at least one of text, a picture or a recording; the city is optional and is
		// sent as an empty string when unset.
		if (TextUtils.isEmpty(content)&&(sb.length()==0)&&TextUtils.isEmpty(mVoiceWindow.mRecordPath)) {
			UiUtil.ToastShort(getActivity(), "请输入内容");
		} else {
			if (ivAddressDelete.getTag() != null)
				location = (String) ivAddressDelete.getTag();
			new AsyncWeakTask<String, String, Boolean>(getActivity()) {
				Dialog dialog;
				// Separate from the upload dialog field, so a send and a picture upload each close
				// only their own dialog.
				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
					dialog=LoadingDialog.createLoadingDialog(PostTopicFragment.this.getActivity(), "发送中");
					dialog.show();
				}

				@Override
				protected Boolean doInBackgroundImpl(String... params)
						throws Exception {
					String content = params[0];
					String voiceId = null;
					// The voice file is uploaded first, and only when a path is set; its returned
					// id goes to submitPostTopic, which otherwise gets null.
					if (!TextUtils.isEmpty(params[3])) {
						voiceId = NetManager.uploadVoice(params[4], params[3]);
					}
					String location = params[1];
					String pics = params[2];
					String topicType=params[5];
					return NetManager.submitPostTopic(content, voiceId, location, pics,topicType);
				}

				@Override
				protected void onPostExecute(Object[] objs, Boolean result) {
					super.onPostExecute(objs, result);
					if (dialog!=null&&dialog.isShowing()) {
						dialog.dismiss();
					}
					// objs[0] is cast to Context and, on success, to Activity, which is finished
					// after the draft is cleared.
					Context context = (Context) objs[0];
					if (result) {
						UiUtil.ToastShort(context, "发送成功");
						clearCache();
						((Activity) context).finish();
					} else {
						UiUtil.ToastShort(context, "发送失败");
					}
				}

				@Override
				protected void onException(Object[] objs, Exception e) {
					super.onException(objs, e);
					if (dialog!=null&&dialog.isShowing()) {
						dialog.dismiss();
					}
					UiUtil.ToastShort((Context) objs[0], "发送失败");
				}
			}.execute(content, location,sb.toString(),mVoiceWindow.mRecordPath,String.valueOf(mVoiceWindow.mRecord_Time),topicType);
		}
	}
}
