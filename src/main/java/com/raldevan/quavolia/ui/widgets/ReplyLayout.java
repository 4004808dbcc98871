/*
 * Reply bar for a forum post that sends either typed text or a recorded voice clip to a remote
 * API. Text goes out through requestSendReply, which targets the post, or requestSendQuest, which
 * targets an earlier reply; the static type field, set to "quest" by setRqesut, picks between
 * them. Holding the record button starts a RecordUtil and a background thread that counts time in
 * 0.2 s steps and posts to mRecordHandler. Releasing the button, or the handler at maximum length,
 * stops the recorder and uploads the file, and the returned sound id is then sent through the same
 * two request methods.
 */
package com.raldevan.quavolia.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.UploadSoundWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.RecordUtil;
import com.drabevik.quavolia.utils.UiUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ReplyLayout extends LinearLayout {
	public interface IVoiceCoallBack {
		void onClickButton(String eventName, String lsg, boolean cancle);
	}

	private Context mContext;
	private EditText mEditText;
	private ImageView mVoiceImageView;
	private LinearLayout mVoiceLinearLayout;
	private TextView mSendBtn, mRecordTime;
	private ImageView mRecordLayout;

	/**
	 * Holds RECORD_NO, RECORD_ING or RECORD_ED; written on the UI thread and polled by the
	 * recording thread to end its loop.
	 */
	private int mRecord_State; 
	private static final int RECORD_NO = 0;
	private static final int RECORD_ING = 1;
	private static final int RECORD_ED = 2;

	/**
	 * Seconds, advanced by 0.2 on each pass of the recording thread and sent as the upload's
	 * duration.
	 */
	private float mRecord_Time;
	private double mRecord_Volume;
	/**
	 * 120 seconds; reaching it makes the recording thread ask the handler to stop and upload.
	 */
	private static final int MAX_TIME = 2 * 60;
	/**
	 * A release at or below one second counts as too short and uploads nothing.
	 */
	private static final int MIN_TIME = 1;
	private static final String PATH = "/sdcard/quavolia/Voice/";
	private RecordUtil mRecordUtil;
	private String mRecordPath;

	/**
	 * Pixel values converted from 4.5 dp and 65 dp in init; at a density of 2.0 they become 9 and
	 * 130.
	 */
	private int mMAXVolume, mMINVolume;

	private String mPostId;
	private String mVoiceId;
	private RequestQueue mRequestQueue;
	private SafeProgressDialog mProgressDialog;
	/**
	 * These three are static, so every ReplyLayout shares the routing that setRqesut sets up.
	 */
	private static String type;
	private static String replyid;
	private static String replys;

	public void setOnReplySuccessListener(OnReplySuccessListener listener) {
		this.mOnReplySuccessListener = listener;
	}

	private OnReplySuccessListener mOnReplySuccessListener = null;

	public interface OnReplySuccessListener {
		void onReplySuccess();
	}

	public ReplyLayout(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only this constructor inflates the layout and creates the request queue; the one-argument
	 * constructor leaves every view and the queue null.
	 */
	public ReplyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mRequestQueue = Volley.newRequestQueue(mContext);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_reply_layout, this);
		mEditText = (EditText) findViewById(R.id.editText);
		mVoiceImageView = (ImageView) findViewById(R.id.voiceImageView);
		mSendBtn = (TextView) findViewById(R.id.send_msg_btn);
		mVoiceLinearLayout = (LinearLayout) findViewById(R.id.voiceLinearLayout);
		mRecordTime = (TextView) findViewById(R.id.voice_record_time);
		mRecordLayout = (ImageView) findViewById(R.id.voice_record_btn);

		// A true tag means the voice panel is hidden; each click flips the tag and the icon.
		mVoiceImageView.setTag(true);
		mVoiceImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((Boolean) v.getTag()) {
					UiUtil.InputMethodManager(mContext, mVoiceLinearLayout);
					// The panel appears 40 ms after the UiUtil call rather than at once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mVoiceLinearLayout.setVisibility(View.VISIBLE);
							mVoiceImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.temp_key));
							mVoiceImageView.setTag(false);
							mRecordTime.setText("按住说话");
						}
					}, 40);
				} else {
					mVoiceLinearLayout.setVisibility(View.GONE);
					mVoiceImageView.setTag(true);
					mVoiceImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.temp_voice));
				}
			}
		});
		mEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text field collapses the voice panel; returning false lets the
				// EditText still handle the touch.
				mVoiceLinearLayout.setVisibility(View.GONE);
				mVoiceImageView.setTag(true);
				mVoiceImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.temp_voice));
				return false;
			}
		});
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME send action is consumed; any other action returns false so default
				// handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(mContext.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				if ("quest".equals(type)) {
					requestSendQuest(mEditText.getText().toString(), replyid, null);
				} else
					requestSendReply(mEditText.getText().toString(), null);
				// The field is cleared as soon as the request is queued, whatever the server later
				// answers.
				mEditText.setText("");
				return true;
				}
				return false;
			}
		});
		mSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("quest".equals(type)) {
					requestSendQuest(mEditText.getText().toString(), replyid,null);
				}else
				requestSendReply(mEditText.getText().toString(), null);
				mEditText.getText().clear();
			}
		});
		init();
		setListener();
	}

	private void init() {
		mMINVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources()
				.getDisplayMetrics());
		mMAXVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources()
				.getDisplayMetrics());
	}

	private void setListener() {
		mRecordLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.w("IVoiceLayout", "==" + event.getAction());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A second DOWN while a recording is running is ignored, so only one recorder
					// and one timer thread exist at a time.
					if (mRecord_State != RECORD_ING) {
						downY = event.getY();
						Log.w("IVoiceLayout", "ACTION_DOWN=" + downY);
						mRecordTime.setText("松开手指发送录音,向上滑动取消录音");
						mRecord_State = RECORD_ING;
						// Each gesture gets a fresh file named PATH plus a random UUID plus
						// ".amr".
						mRecordPath = PATH + UUID.randomUUID().toString() + ".amr";
						mRecordUtil = new RecordUtil(mRecordPath);
						// If start fails the exception is swallowed and the state stays
						// RECORD_ING, so the timer thread still runs.
						try {
							mRecordUtil.start();
							mRecord_Volume = mRecordUtil.getAmplitude();
							mRecord_Volume = 0;
						} catch (Exception ex) {

						}
						// Every 200 ms the thread adds 0.2 s and samples the amplitude; the loop
						// ends once release, cancel or the handler moves the state out of
						// RECORD_ING. Holding for about 1.0 s gives five passes, so mRecord_Time
						// is about 1.0 and the release is treated as too short.
						new Thread(new Runnable() {
							@Override
							public void run() {
								mRecord_Time = 0.0f;
								while (mRecord_State == ReplyLayout.RECORD_ING) {

									// Past the maximum length, ask the handler to stop and upload
									if (mRecord_Time >= ReplyLayout.MAX_TIME && ReplyLayout.MAX_TIME != 0) {
										mRecordHandler.sendEmptyMessage(0);
									} else {
										try {
											Thread.sleep(200);
											mRecord_Time += 0.2;
											if (mRecord_State == ReplyLayout.RECORD_ING) {
												mRecord_Volume = mRecordUtil.getAmplitude();
												mRecordHandler.sendEmptyMessage(1);
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}).start();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					float moveY = event.getY();
					// Sliding far enough upwards cancels the recording
					if (moveY < -200) {
						mRecordTime.setText("释放取消录音");
						isCan = false;
					}
					Log.w("IVoiceLayout", "ACTION_MOVE=" + moveY);

					break;

				case MotionEvent.ACTION_UP:
					if (mRecord_State == ReplyLayout.RECORD_ING) {
						Log.w("IVoiceLayout", "ACTION_UP");
						mRecord_State = ReplyLayout.RECORD_ED;
						mRecordTime.setText("");
						// A too-short clip returns the state to RECORD_NO, resets isCan and the
						// time, and stops the recorder without uploading; the break then leaves
						// the switch.
						if (mRecord_Time <= ReplyLayout.MIN_TIME) {
							mRecordTime.setText("录音时间过短");
							mRecord_State = ReplyLayout.RECORD_NO;
							isCan = true;
							mRecord_Time = 0;
							try {
								if (mRecordUtil != null)
									mRecordUtil.stop();
								mRecord_Volume = 0;
							} catch (Exception e) {

							}
							break;
						}
						try {
							if (mRecordUtil != null)
								mRecordUtil.stop();
							mRecord_Volume = 0;

							// Only an uncancelled gesture uploads; isCan is then reset so the next
							// gesture starts out uploadable.
							if (isCan) {
								Logger.logError("录音成功");

								mVoiceLinearLayout.setVisibility(View.GONE);
								requestUploadVoiceByAsyncHttpClient();
							} else {
								Logger.logError("录音成功，已取消");
								mRecordTime.setText("按住说话");
							}
							isCan = true;

						} catch (Exception e) {

						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture stops the recorder and leaves the state at RECORD_ED
					// without uploading.
					if (mRecord_State == ReplyLayout.RECORD_ING) {
						mRecord_State = ReplyLayout.RECORD_ED;
						mRecordLayout.setVisibility(View.VISIBLE);
						mRecordTime.setText("录音时间过短");
						try {
							if (mRecordUtil != null)
								mRecordUtil.stop();
							mRecord_Volume = 0;
						} catch (Exception e) {

						}
						Log.w("IVoiceLayout", "ACTION_CANCEL");
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private float downY;
	private boolean isCan = true;

	/**
	 * Posts the recorded file as the multipart part "file", with the session id and the recorded
	 * seconds in the URL. On a successful parse, the returned sound id is sent through
	 * requestSendQuest or requestSendReply depending on type.
	 */
	private void requestUploadVoiceByAsyncHttpClient() {
		mProgressDialog = UiUtil.DialogSystemLoading(mContext);
		final String url = "https://api.reply-service.example/api.php?s=/Forum/uploadsound" + "&session_id="
				+ DataManager.getInstance().getMemberEntity().getSession_id() + "&duration=" + mRecord_Time;
		RequestParams params = new RequestParams();
		try {
			// put throws FileNotFoundException when the file is missing, which dismisses the
			// dialog and shows a failure toast.
			params.put("file", new File(mRecordPath));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					mProgressDialog.dismiss();
					Toast.makeText(mContext, "上传失败！" + content, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					mProgressDialog.dismiss();
					// A null body only dismisses the dialog; nothing is sent.
					if (content != null) {
						Gson gson = new Gson();
						UploadSoundWrapper response = gson.fromJson(content, UploadSoundWrapper.class);
						Logger.logInfo("uploadImage:   " + response.getMessage());
						if (response.isSuccess()) {
							if ("quest".equals(type)) {
								requestSendQuest(null, replyid,response.getSound());
							}else
							requestSendReply(null, response.getSound());
						}
					}
				}
			});
		} catch (FileNotFoundException e1) {
			mProgressDialog.dismiss();
			Toast.makeText(mContext, "上传失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The replys value "lzl_reply" sends the id as to_f_lzl_id; any other value sends it as
	 * to_f_reply_id. content and voiceId are each optional, so text sends pass content with a null
	 * voiceId and voice sends do the reverse.
	 */
	private void requestSendQuest(String content , String id, String voiceId) {

		mProgressDialog = UiUtil.DialogSystemLoading(mContext);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
		if (replys.equals("lzl_reply")) {
			 params.put("to_f_lzl_id", id);
		}else{
			 params.put("to_f_reply_id", id);

		}
		if (content != null) {
			params.put("content", content);
		}
		if (voiceId != null) {
			params.put("sound", voiceId);
		}
		GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST,
				"https://api.reply-service.example/api.php?s=/Forum/doSendLZLReply",
				EntityWrapper.class, new Response.Listener<EntityWrapper>() {

					@Override
					public void onResponse(EntityWrapper response) {
						mProgressDialog.dismiss();
						if (response != null) {
							if (response.isSuccess()) {
								response.getMessage();
								UiUtil.ToastShort(mContext, "回复成功");
								mOnReplySuccessListener.onReplySuccess();
								// Clearing the shared routing fields after success makes the next
								// send go through requestSendReply again.
								type = null;
								replyid = null;
								replys = null;
							}
							if (response.getMessage() != null) {
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
					}
				}, mContext) {

			// Volley reads the form fields from the map built when the request was made.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

		};
		mRequestQueue.add(request);
	}

	/**
	 * Replies to the post id given to setPostId, carrying text, a sound id, or both when both are
	 * non-null.
	 */
	private void requestSendReply(String content, String voiceId) {

		mProgressDialog = UiUtil.DialogSystemLoading(mContext);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
		params.put("post_id", mPostId);
		if (content != null) {
			params.put("content", content);
		}
		if (voiceId != null) {
			params.put("sound", voiceId);
		}
		GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST,
				"https://api.reply-service.example/api.php?s=/Forum/doReply",
				EntityWrapper.class, new Response.Listener<EntityWrapper>() {

					@Override
					public void onResponse(EntityWrapper response) {
						mProgressDialog.dismiss();
						if (response != null) {
							if (response.isSuccess()) {
								mOnReplySuccessListener.onReplySuccess();
							}
							if (response.getMessage() != null) {
								// The toast shows a success text on success and the server's
								// message otherwise, and only when a message is present.
								UiUtil.ToastShort(mContext, response.isSuccess() ? "回复成功" : response.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
					}
				}, mContext) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

		};
		mRequestQueue.add(request);
	}

	/**
	 * Created on the thread that builds the view, so its work runs there. Message 0 comes from the
	 * recording thread at MAX_TIME; it acts only while recording, stops the recorder, uploads, and
	 * sets type to "reply" unless it is "quest".
	 */
	Handler mRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mRecord_State == ReplyLayout.RECORD_ING) {
					mRecord_State = ReplyLayout.RECORD_ED;
					try {
						mRecordUtil.stop();
						mRecord_Volume = 0;

					} catch (Exception e) {

					}
					mRecordLayout.setVisibility(View.VISIBLE);
					if (!"quest".equals(type)) {
						type = "reply";
					}
					requestUploadVoiceByAsyncHttpClient();
				}
				break;
			}
		}
	};
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The queue is null when the one-argument constructor was used, hence the checks; it runs
		// only while the view is attached.
		if (mRequestQueue != null) {
			mRequestQueue.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDetachedFromWindow();
	}

	IVoiceCoallBack icallBack = null;

	public void setOnItemClickListeners(IVoiceCoallBack iCallBack) {
		this.icallBack = iCallBack;
	}

	public void setPostId(String postId) {
		this.mPostId = postId;
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * Routes the next text or voice send to requestSendQuest. id names the reply being answered,
	 * and the reply value "lzl_reply" selects the lzl target field.
	 */
	public void setRqesut(String id, String reply) {
		replys = reply;
		replyid=id ;
		type = "quest";
	}
}
