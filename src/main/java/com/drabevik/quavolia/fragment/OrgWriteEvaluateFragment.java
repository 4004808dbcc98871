/*
 * Lets a user write a review of an organization and course, with six text fields, a star rating
 * and a photo grid, and keeps a draft in preferences between visits. onCreateView reads the
 * organization, course, type and order ids from the host's Action and refills the form from the
 * draft only when the saved OrgId matches. Photos come from the camera or a picker and are
 * compressed when large. handleCaptureImage and uploadCameraWork upload them, and the result comes
 * back on the "uploadPicture" EventBus tag to uploadPicture, which adds it to the grid. Submitting
 * goes through NetManager.submitEvaluate, posts the new review on
 * ADD_COMMENT_SUCCESS_FOR_ORG_DETAIL, clears the draft and finishes the activity; backing out asks
 * whether to keep a draft.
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
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.Util.PhotoUtil;
import com.drabevik.quavolia.utils.UiUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.entity.UploadImage;
import com.quavolia.model.entity.UserInfo;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.PrefUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.SelectPicActivity;
import com.drabevik.quavolia.adapter.PostTopicPictureAdapter;
import com.drabevik.quavolia.holder.community.PostTopicPictureDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.CouponDetailPicture;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.ImageUtil;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.widgets.MyGridView;
import com.drabevik.quavolia.widgets.ScrollEditLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The fragment is its own ActionSheet listener, so the camera/album sheet opened from the grid
 * reports the chosen button to onOtherButtonClick.
 */
public class OrgWriteEvaluateFragment extends BaseFragment implements
		ActionSheet.ActionSheetListener {
	/**
	 * The sheet last opened by the add tile; onOtherButtonClick only acts on a sheet that is this
	 * same instance.
	 */
	private ActionSheet actionImage;
	/**
	 * Holds the grid's data holders, including the add tile, so every loop over it skips entries
	 * whose isAdd is set.
	 */
	private PostTopicPictureAdapter mAdapter;

	/**
	 * 包含 一些 评价字段
	 */
	private EditText edFeel;// 感受
	private EditText edReason;// 原因
	private EditText edTeacher;
	private EditText edQuality;// 教学质量
	private EditText edEnvironment;// 教学环境
	private EditText edEmployment;// 就业服务
	private RatingBar rbEvaluate;
	/**
	 * Upload progress dialog, created again for each upload in handleCaptureImage and dismissed by
	 * either HTTP callback or by the catch in uploadCameraWork.
	 */
	private Dialog dialog;
	/**
	 * The "save to drafts?" dialog from showSaveDialog; both of its buttons dismiss it before
	 * touching preferences.
	 */
	private AlertDialog enquireDialog;
	/**
	 * Set once in onCreateView from the Action. It is written as the draft's OrgId and also passed
	 * to submitEvaluate and to the posted OrgEvaluate.
	 */
	private String organization_id;
	private String teaching_course_id;
	private String orderId;
	/**
	 * Written on the worker thread in handleCaptureImage and read in the Runnable that thread
	 * posts to the UI thread.
	 */
	private File file = null;
	/**
	 * 在 需要 将评论 添加到 机构详细的时候 使用 动态添加评论
	 */
	public static final String ADD_COMMENT_SUCCESS_FOR_ORG_DETAIL = "addCommentSuccessForOrgDetail";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_org_write_evaluate, null);
		// Registered here and unregistered in onDestroyView, so uploadPicture only receives upload
		// results while this view exists.
		EventBus.getDefault().register(this);
		ScrollEditLinearLayout sFeel = (ScrollEditLinearLayout) view.findViewById(R.id.sFeel);
		ScrollEditLinearLayout sReason = (ScrollEditLinearLayout) view.findViewById(R.id.sReason);
		ScrollEditLinearLayout sTeacher = (ScrollEditLinearLayout) view.findViewById(R.id.sTeacher);
		ScrollEditLinearLayout sQuality = (ScrollEditLinearLayout) view.findViewById(R.id.sQuality);
		ScrollEditLinearLayout sEnvironment = (ScrollEditLinearLayout) view
				.findViewById(R.id.sEnvironment);
		ScrollEditLinearLayout sEmployment = (ScrollEditLinearLayout) view
				.findViewById(R.id.sEmployment);
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll);
		edFeel = (EditText) view.findViewById(R.id.etFeel);
		edReason = (EditText) view.findViewById(R.id.etReason);
		edTeacher = (EditText) view.findViewById(R.id.etTeacher);
		edQuality = (EditText) view.findViewById(R.id.etQuality);
		edEnvironment = (EditText) view.findViewById(R.id.etEnvironment);
		edEmployment = (EditText) view.findViewById(R.id.etEmployment);
		rbEvaluate = (RatingBar) view.findViewById(R.id.rbEvaluate);
		sFeel.setParentScrollview(scrollView);
		sFeel.setEditeText(edFeel);
		sReason.setParentScrollview(scrollView);
		sReason.setEditeText(edReason);
		sTeacher.setParentScrollview(scrollView);
		sTeacher.setEditeText(edTeacher);
		sQuality.setParentScrollview(scrollView);
		sQuality.setEditeText(edQuality);
		sEnvironment.setParentScrollview(scrollView);
		sEnvironment.setEditeText(edEnvironment);
		sEmployment.setParentScrollview(scrollView);
		sEmployment.setEditeText(edEmployment);
		// The submit text and the back button live in the host activity's layout, so they are
		// looked up through getActivity(); setting their listeners replaces any earlier ones.
		TextView tvRight = (TextView) getActivity().findViewById(R.id.tvRight);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("提交评价");
		// The restore branch runs only when the saved OrgId equals this form's organization. A
		// draft saved for organization A is therefore not shown when a form for organization B
		// opens; that form only gets its hints.
		String orgId = PrefUtil.getString("OrgId");
		// Precondition: the serializable argument must be an Action. orgId, courseId and orgType
		// are read with get and a cast, and orderId with getString.
		Action action = (Action) getSerializable();
		organization_id = (String) action.get("orgId");
		teaching_course_id = (String) action.get("courseId");
		String orgType = (String) action.get("orgType");
		orderId = action.getString("orderId");

		if (orgId.equals(organization_id)) {
			String Reason = PrefUtil.getString("EvaluateReason");
			String Feel = PrefUtil.getString("EvaluateFeel");
			String Teacher = PrefUtil.getString("EvaluateTeacher");
			String Quality = PrefUtil.getString("EvaluateQuality");
			String Environment = PrefUtil.getString("EvaluateEnvironment");
			String Employment = PrefUtil.getString("EvaluateEmployment");
			String EvaluateSize = PrefUtil.getString("EvaluateSize");
			if (!TextUtils.isEmpty(Reason)) {
				edReason.setText(Reason);
			}
			if (!TextUtils.isEmpty(Feel)) {
				edFeel.setText(Feel);
			}
			if (!TextUtils.isEmpty(Teacher)) {
				edTeacher.setText(Teacher);
			} else {
				// With no saved teacher text, the hint depends on orgType: "31" asks about
				// guidance ability and any other value asks about classroom atmosphere. The
				// quality hint below is chosen the same way.
				if ("31".equals(orgType)) {
					edTeacher.setHint("老师教学的态度如何? 指导能力如何？");
				} else {
					edTeacher.setHint("老师教学的态度如何? 讲课氛围如何？");
				}
			}
			if (!TextUtils.isEmpty(Quality)) {
				edQuality.setText(Quality);
			} else {
				if ("31".equals(orgType)) {
					edQuality.setHint("作品集质量如何? 有没有明显的提升？");
				} else {
					edQuality.setHint("教学提供的课件如何? 有没有明显的提升？");
				}
			}
			if (!TextUtils.isEmpty(EvaluateSize)) {
				// The rating was stored as String.valueOf(float), for example "4.5", so
				// Float.valueOf gives back the same value.
				rbEvaluate.setRating(Float.valueOf(EvaluateSize));
			}
			if (!TextUtils.isEmpty(Environment)) {
				edEnvironment.setText(Environment);
			}
			if (!TextUtils.isEmpty(Employment)) {
				edEmployment.setText(Employment);
			}
		} else {
			// Without a matching draft, only hints are set. They are the same choices as above,
			// written without a space after the first question mark.
			if ("31".equals(orgType)) {
				edTeacher.setHint("老师教学的态度如何?指导能力如何？");
			} else {
				edTeacher.setHint("老师教学的态度如何?讲课氛围如何？");
			}
			if ("31".equals(orgType)) {
				edQuality.setHint("作品集质量如何?有没有明显的提升？");
			} else {
				edQuality.setHint("教学提供的课件如何?有没有明显的提升？");
			}
		}

		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.closeSoftInputFromWindow(getActivity(), edFeel);
				postTopic();
			}
		});
		getActivity().findViewById(R.id.btnBack).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Tools.closeSoftInputFromWindow(getActivity(), edFeel);
						onBackPressed();
					}
				});
		// Must run after organization_id is set, because initPicture compares it with the saved
		// OrgId before restoring draft pictures.
		initPicture(view);
		return view;
	}

	/**
	 * 初始化图片
	 */
	private void initPicture(View view) {
		// 初始化Gridview
		MyGridView gvImages = (MyGridView) view.findViewById(R.id.gv);
		mAdapter = new PostTopicPictureAdapter(getActivity());
		// Like the text, the draft's pictures are restored only for the organization they were kept for.
		String strImg = PrefUtil.getString("OrgId").equals(organization_id) ? PrefUtil.getString("EvaluateImg") : null;
		// Each stored UploadImage gives one picture, using the first entry of its image array as
		// the path. Type 1 is the same type uploadPicture assigns.
		List<DataHolder> holders = new ArrayList<DataHolder>();
		if (!TextUtils.isEmpty(strImg)) {
			Gson gson = new Gson();
			List<UploadImage> imageWrappers = gson.fromJson(strImg,
					new TypeToken<List<UploadImage>>() {
					}.getType());
			for (UploadImage response : imageWrappers) {
				CouponDetailPicture picture = new CouponDetailPicture();
				picture.path = response.image[0];
				picture.type = 1;
				holders.add(new PostTopicPictureDataHolder(picture, mAdapter));
			}
		}
		// 不足9张图片时显示添加按钮
		if (holders.size() < 9) {
			// With fewer than nine restored pictures, an add tile (isAdd) is appended at the end;
			// with nine or more, no add tile is added.
			CouponDetailPicture picture = new CouponDetailPicture();
			picture.isAdd = true;
			holders.add(new PostTopicPictureDataHolder(picture, mAdapter));
		}
		mAdapter.addDataHolders(holders);
		gvImages.setAdapter(mAdapter);
		// Only the add tile reacts to a tap; tapping a picture does nothing.
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CouponDetailPicture picture = (CouponDetailPicture) mAdapter
						.queryDataHolder(position).getData();
				if (picture.isAdd) {// 是+号
					getActivity().setTheme(R.style.ActionSheetStyleIOS7);
					// The button titles are listed camera first, then album, so the sheet reports
					// index 0 for the camera and 1 for the album.
					actionImage = ActionSheet
							.createBuilder(getActivity(),
									getChildFragmentManager())
							.setCancelButtonTitle(getString(R.string.cancel))
							.setOtherButtonTitles("拍照", "从相册中选择")
							.setCancelableOnTouchOutside(true)
							.setListener(OrgWriteEvaluateFragment.this).show();
				}
			}
		});
	}

	/**
	 * Nothing is needed on dismissal; a cancelled sheet leaves the grid unchanged.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * 用户按手机后退键 的处理
	 */
	public void onBackPressed() {
		String reason = edReason.getText().toString();
		String content = edFeel.getText().toString();
		String teacher = edTeacher.getText().toString();
		String quality = edQuality.getText().toString();
		String environment = edEnvironment.getText().toString();
		String employment = edEmployment.getText().toString();
		int picCount = mAdapter.getRealCount();
		// The form counts as untouched when all six fields are empty and picCount is 1, which is
		// taken to mean no photo beside the add tile. In that case the draft is wiped and the
		// activity ends without asking; any text or photo opens the save dialog instead.
		if (TextUtils.isEmpty(reason) && TextUtils.isEmpty(content)
				&& TextUtils.isEmpty(teacher) && TextUtils.isEmpty(quality)
				&& TextUtils.isEmpty(environment)
				&& TextUtils.isEmpty(employment) && picCount == 1) {
			clearCache();
			getActivity().finish();
		} else {
			showSaveDialog();// 保存 文本数据
		}
	}

	/**
	 * Removes every preference key this fragment writes for a draft, including OrgId, which gates
	 * restoring in onCreateView and initPicture.
	 */
	private void clearCache() {
		PrefUtil.remove("EvaluateFeel");
		PrefUtil.remove("EvaluateReason");
		PrefUtil.remove("EvaluateTeacher");
		PrefUtil.remove("EvaluateQuality");
		PrefUtil.remove("EvaluateEnvironment");
		PrefUtil.remove("EvaluateEmployment");
		PrefUtil.remove("EvaluateImg"); 
		PrefUtil.remove("EvaluateSize"); 
		PrefUtil.remove("OrgId");
	}

	/**
	 * 显示保存的dialog
	 */
	public void showSaveDialog() {
		// The dialog is shown first and only then given the dialog_enquire layout and full width.
		// Its text and buttons are looked up afterwards, in that layout.
		enquireDialog = new AlertDialog.Builder(getActivity()).show();
		enquireDialog.getWindow().setContentView(R.layout.dialog_enquire);
		enquireDialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tvcontent = (TextView) enquireDialog
				.findViewById(R.id.content);
		tvcontent.setText("是否保存到草稿箱？");
		Button cancel = (Button) enquireDialog.findViewById(R.id.cancel);
		Button confirm = (Button) enquireDialog.findViewById(R.id.confirm);
		// Declining wipes the whole stored draft, including anything saved on an earlier visit,
		// not just this session's text.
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
				// Every text field follows one rule: non-empty text is stored under its key and
				// empty text removes the key, so a field cleared since the last draft does not
				// return. The rating is stored in any case; an unset bar, for example, saves
				// "0.0".
				String reason = edReason.getText().toString();
				// 保存 原因
				if (!TextUtils.isEmpty(reason)) {
					PrefUtil.setString("EvaluateReason", reason);
					String m = PrefUtil.getString("EvaluateReason");
					System.out.println(m);
				} else {
					PrefUtil.remove("EvaluateReason");
				}
				// 保存 感受
				String content = edFeel.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					PrefUtil.setString("EvaluateFeel", content);
					String m = PrefUtil.getString("EvaluateFeel");
					System.out.println(m);
				} else {
					PrefUtil.remove("EvaluateFeel");
				}
				// 保存评分
				PrefUtil.setString("EvaluateSize",
						String.valueOf(rbEvaluate.getRating()));

				// The OrgId stored below ties this draft to organization_id, the value
				// onCreateView and initPicture compare against.
				String teacher = edTeacher.getText().toString();
				// 保存 教职工
				if (!TextUtils.isEmpty(teacher)) {
					PrefUtil.setString("EvaluateTeacher", teacher);
					String m = PrefUtil.getString("EvaluateTeacher");
					System.out.println(m);
				} else {
					PrefUtil.remove("EvaluateTeacher");
				}

				// 保存 organizationId 防止用户下次在另一个机构写评论的时候 也取出这次的 缓存数据
				PrefUtil.setString("OrgId", organization_id);

				String quality = edQuality.getText().toString();
				// 保存 教学质量
				if (!TextUtils.isEmpty(quality)) {
					PrefUtil.setString("EvaluateQuality", quality);
					String m = PrefUtil.getString("EvaluateQuality");
					System.out.println(m);
				} else {
					PrefUtil.remove("EvaluateQuality");
				}
				String environment = edEnvironment.getText().toString();
				// 保存 教学环境
				if (!TextUtils.isEmpty(environment)) {
					PrefUtil.setString("EvaluateEnvironment", environment);
					String m = PrefUtil.getString("EvaluateEnvironment");
					System.out.println(m);
				} else {
					PrefUtil.remove("EvaluateEnvironment");
				}
				String employment = edEmployment.getText().toString();
				// 保存 就业服务
				if (!TextUtils.isEmpty(employment)) {
					PrefUtil.setString("EvaluateEmployment", employment);
					String m = PrefUtil.getString("EvaluateEmployment");
					System.out.println(m);
				} else {
					PrefUtil.remove("EvaluateEmployment");
				}
				List<UploadImage> pics = new ArrayList<UploadImage>();
				// Pictures are saved as a JSON list of UploadImage objects, each with a
				// one-element image array holding the path; this is the shape initPicture parses
				// back. Add-tile entries are skipped.
				int count = mAdapter.getRealCount();
				// 未上传的图片地址
				for (int i = 0; i < count; i++) {
					CouponDetailPicture picture = (CouponDetailPicture) mAdapter
							.queryDataHolder(i).getData();
					if (!picture.isAdd) {
						UploadImage response = new UploadImage();
						response.image = new String[1];
						response.image[0] = picture.path;
						pics.add(response);
					}
				}
				// 保存 图片
				if (!pics.isEmpty()) {
					// With no pictures, the key is removed instead of being stored as an empty
					// list.
					Gson gson = new Gson();
					String pic = gson.toJson(pics);
					PrefUtil.setString("EvaluateImg", pic);
				} else {
					PrefUtil.remove("EvaluateImg");
				}
				// The activity finishes only after all draft writes above are done.
				getActivity().finish();
			}
		});
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the camera and index 1 is the album, matching the order given to
		// setOtherButtonTitles.
		if (actionSheet == actionImage) {
			if (index == 1) {
				doSelectPhoto();
			} else if (index == 0) {
				doTakePhoto();
			}
		}
	}

	/***
	 * 从相册中取图片
	 */
	private void doSelectPhoto() {
		// Opens the picker with an empty picIds list under request code 100; onActivityResult
		// reads the chosen picture from the "url" extra.
		Intent getImg = new Intent(getActivity(), SelectPicActivity.class);
		getImg.putExtra("type", "gift");
		getImg.putExtra("from", "gift");
		ArrayList<String> picIds = new ArrayList<String>();
		getImg.putExtra("picIds", picIds);
		startActivityForResult(getImg, 100);
	}

	/**
	 * 拍照获取图片
	 */
	private void doTakePhoto() {
		// The camera writes its full-size picture to quavolia.jpg at the external storage root, so
		// it is started only when that storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "quavolia.jpg")));
			startActivityForResult(intent, PhotoUtil.REQUEST_CODE_CAPTURE);
		} else {
			Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
					.show();
		}
	}

	/*
	 * 三种情况：1.取出相册中图片的URI。2.拍照的图片URL，需要自己存入手机中才能得到uri。3.用剪辑将获得的图片存入sd卡中
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 (the picker) is checked before the switch, and its url goes straight to
		// upload.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			String url = data.getStringExtra("url");
			handleCaptureImage(url);
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PhotoUtil.REQUEST_CODE_PICK:
				try {
					// Album picks are sent to cropping rather than uploaded. Any failure getting
					// the Uri or starting the crop is swallowed and leaves the grid unchanged.
					Uri uriFromPick = PhotoUtil.getUriFromPick(data);
					PhotoUtil.startPhotoCrop(uriFromPick, getActivity());
				} catch (Exception e) {
				}
				break;
			case PhotoUtil.REQUEST_CODE_CAPTURE:
				// The camera result is read back through PhotoUtil.getUriFromCapture and turned
				// into a file path before the upload.
				Uri uri = PhotoUtil.getUriFromCapture();
				String path = FileUtils.getRealFilePath(getActivity(), uri);
				handleCaptureImage(path);
				break;
			}
		}
		// This check is independent of those above. A cropped bitmap is saved to a file and added
		// to the grid by its local path, with no upload and its type left unset.
		if (requestCode == PhotoUtil.REQUEST_CODE_CROP
				&& resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = PhotoUtil.getPicFromCrop(data);
			if (bitmap != null) {
				File bitmapFile = ImageUtil.saveBitmapFile(getActivity(),
						bitmap);
				final CouponDetailPicture picture = new CouponDetailPicture();
				picture.path = bitmapFile.getPath();
				mAdapter.add(picture);
			}
		}
	}

	/**
	 * 处理选取或拍照得到的图片并上传
	 * 
	 * @param path
	 *            图片
	 */
	private void handleCaptureImage(final String path) {
		// Each upload stores its loading dialog in the shared dialog field, so a second upload
		// started before the first ends replaces the reference.
		dialog = LoadingDialog.createLoadingDialog(getActivity(), "上传中");
		dialog.show();
		// Compression and file access run off the main thread. The result is kept in the field
		// file, and the upload starts back on the main thread, where its callbacks then run.
		new Thread() {
			@Override
			public void run() {
				super.run();
				// 图片大于200K,需要压缩
				if (BitmapUtils.isBitmapLargerThan(getActivity(), path,
						1024 * 200) > 0) {
					// The threshold is 1024 * 200 = 204800 bytes. A positive result from the size
					// check selects forced compression; anything else uses the original file.
					file = ImageUtil.getPhotoFileListForceCompress(
							getActivity(), path);
				} else {
					file = ImageUtil.getPhotoFileListOriginal(getActivity(),
							path);
				}
				// Requires the fragment to still be attached when compression ends, because
				// getActivity() supplies the UI thread the upload starts on.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						uploadCameraWork(file);
					}
				});
			}
		}.start();
	}

	/**
	 * 上传相机拍照获取图片操作
	 * 
	 * @param file
	 *            上传图片
	 */
	public void uploadCameraWork(File file) {
		try {
			// The file is sent as the multipart field "image" to API.host + "/v1/file".
			String url = API.host + "/v1/file";
			RequestParams params = new RequestParams();
			params.put("image", file);
			AsyncHttpClient client = new AsyncHttpClient();
			if (!TextUtils.isEmpty(AccountApi.getLocalToken())) // 有token
			{
				// The header encodes token + ":". For example, token "abc" becomes "abc:", then
				// "YWJjOg==", and the header "basic YWJjOg==". Base64.DEFAULT adds line breaks,
				// which is why the newlines are stripped.
				byte[] encode = Base64.encode(AccountApi.getLocalToken()
						.concat(":").getBytes(), Base64.DEFAULT);
				String token = "basic ".concat(new String(encode)).replaceAll(
						"\n", "");
				client.addHeader("Authorization", token);
			}
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// The dialog is dismissed regardless, but the failure toast only shows while
					// the fragment is attached.
					if (getActivity() != null && isAdded())
						UiUtil.ToastShort(getActivity(), "上传失败");
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// The body must parse as an UploadImage, and only its first image entry is
					// used. It is posted in a one-element list on "uploadPicture", so
					// uploadPicture adds it to the grid.
					if (content != null) {
						Gson gson = new Gson();
						UploadImage response = gson.fromJson(content,
								UploadImage.class);
						if (response.image != null
								&& response.image.length > 0) {
							ArrayList<String> data = new ArrayList<String>();
							data.add(response.image[0]);
							EventBus.getDefault().post(data, "uploadPicture");
						}
					}
				}

			});
		} catch (Exception e) {
			// An exception while building the request only dismisses the dialog; no toast is
			// shown.
			e.printStackTrace();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 向服务器提交评论
	 */

	private void postTopic() {
		String content = edFeel.getText().toString();
		String reason = edReason.getText().toString();
		String teacher = edTeacher.getText().toString();
		String environment = edEnvironment.getText().toString();
		String employment = edEmployment.getText().toString();
		String teaching_quality = edQuality.getText().toString();
		String rbEvaluateRating = String.valueOf(rbEvaluate.getRating());
		int count = mAdapter.getRealCount();
		// Submission is refused only when every text field is empty and count is below 2, the same
		// "no photo" reading used in onBackPressed. A rating on its own does not count.
		if (TextUtils.isEmpty(content) && count < 2
				&& TextUtils.isEmpty(reason) && TextUtils.isEmpty(teacher)
				&& TextUtils.isEmpty(environment)
				&& TextUtils.isEmpty(employment)
				&& TextUtils.isEmpty(teaching_quality)) {
			UiUtil.ToastShort(getActivity(), "您还未完成评价哦〜");
		} else {
			// Only real pictures' paths are sent. They go to the background step as one JSON array
			// string; for example, two paths become ["p1","p2"].
			List<String> pics = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				CouponDetailPicture picture = (CouponDetailPicture) mAdapter
						.queryDataHolder(i).getData();
				if (!picture.isAdd) {
					pics.add(picture.path);
				}
			}
			JSONArray jsonArray = new JSONArray(pics);

			// execute passes nine strings, read back as params[0] to params[8]. The constructor
			// separately receives the activity and the values onPostExecute later reads as objs.
			new AsyncWeakTask<String, String, EntityWrapper>(getActivity(),
					content, rbEvaluateRating, pics, reason, teacher,
					environment, employment, teaching_quality) {
				// This field shadows the fragment's upload dialog, so the sending dialog and the
				// upload dialog are dismissed independently.
				Dialog dialog;
				// The task reads these back through weak references: it holds them until it ends,
				// so a garbage collection in between can't drop the answer.
				final Object[] sent = {content, rbEvaluateRating, pics, reason, teacher,
						environment, employment, teaching_quality};

				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
					dialog = LoadingDialog.createLoadingDialog(getActivity(),
							"发送中");
					dialog.show();
				}

				@Override
				protected EntityWrapper doInBackgroundImpl(String... params)
						throws Exception {
					String content = params[0];
					String rbEvaluateRating = params[1];
					String pics = params[2];
					String reason = params[3];
					String teacher = params[4];
					String environment = params[5];
					String employment = params[6];
					String teaching_quality = params[7];
					// params[8] is the orderId passed to execute. The organization and course ids
					// are read directly from the fragment's fields.
					String orderId = params[8];

					return NetManager.submitEvaluate(
							organization_id, teaching_course_id,
							rbEvaluateRating, content, pics, reason, teacher,
							environment, employment, teaching_quality, null,
							null, orderId);
				}

				@Override
				protected void onPostExecute(Object[] objs, EntityWrapper result) {
					super.onPostExecute(objs, result);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// The casts read objs in constructor-argument order: index 0 is the activity,
					// then content, rating, the pictures List (not the JSON string), reason,
					// teacher, environment, employment and quality.
					Context context = (Context) objs[0];
					if (result.isSuccess()) {
						UiUtil.ToastShort(context, "发送成功");
						// 将自己提交的评论填加到 评论listview中
						String content = (String) objs[1];
						String rbEvaluateRating = (String) objs[2];
						List<String> pics = (List<String>) objs[3];
						String reason = (String) objs[4];
						String teacher = (String) objs[5];
						String environment = (String) objs[6];
						String employment = (String) objs[7];
						String teaching_quality = (String) objs[8];
						// The review is built from the local values plus the response's comment_id
						// and the current time in milliseconds. The user comes from the local
						// login: uid, name, and the 128 avatar URL placed in the avatar256 field.
						OrgEvaluate orgEvaluate = new OrgEvaluate();
						orgEvaluate.id = String.valueOf(result.comment_id);// 评论 ID
						orgEvaluate.orgId = organization_id;// 机构id
						orgEvaluate.courseId = teaching_course_id;// 课程id
						orgEvaluate.comprehensive_score = rbEvaluateRating;// 评分
						orgEvaluate.comment = content;// 评论内容
						orgEvaluate.choose_reason = reason;// 选择原因
						orgEvaluate.teachers_group = teacher;// 老师教学的态度
						orgEvaluate.teaching_quality = teaching_quality;// 教学质量
						orgEvaluate.teaching_env = environment;// 教学环境
						orgEvaluate.employ_service = employment;// 就业服务
						orgEvaluate.create_time = String.valueOf((System
								.currentTimeMillis()));
						orgEvaluate.pic_info = pics;
						orgEvaluate.userInfo = new UserInfo();
						LoginWrapper loginWrapper = UserApi.getLocalUserInfo();
						orgEvaluate.userInfo.uid = UserApi.getUid();
						orgEvaluate.userInfo.setNickname(loginWrapper.getName());
						orgEvaluate.userInfo.setAvatar256(loginWrapper
								.getAvatar128_url());
						EventBus.getDefault().post(orgEvaluate,
								ADD_COMMENT_SUCCESS_FOR_ORG_DETAIL);
						// The draft is cleared only on success. After a failure or an exception
						// the form stays open with its text, and nothing is saved.
						clearCache();
						((Activity) context).finish();
					} else {
						UiUtil.ToastShort(context, "发送失败");
					}
				}

				@Override
				protected void onException(Object[] objs, Exception e) {
					super.onException(objs, e);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					UiUtil.ToastShort((Context) objs[0], "发送失败");
				}
			}.execute(content, rbEvaluateRating, jsonArray.toString(), reason,
					teacher, environment, employment, teaching_quality, orderId);

		}
	}

	/**
	 * Receives the one-element list posted by uploadCameraWork. The path is the one the server
	 * returned, and type 1 matches the type of restored draft pictures.
	 */
	@Subscriber(tag = "uploadPicture")
	public void uploadPicture(ArrayList<String> data) {
		final CouponDetailPicture picture = new CouponDetailPicture();
		picture.path = data.get(0);
		picture.type = 1;
		mAdapter.add(picture);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView; an upload that completes after this point
		// no longer reaches the grid.
		EventBus.getDefault().unregister(this);
	}
}
