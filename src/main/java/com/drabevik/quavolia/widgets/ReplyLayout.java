/*
 * Collects a reply as typed text or as a voice clip and posts it to the server. Text goes out on
 * the keyboard's send action or through sendRequest. Voice is recorded to a file while the record
 * button is held, uploaded as a multipart POST, and the returned sound id is posted like a text
 * reply. When type is "quest" (set by setRqesut or setParams) the post targets an existing reply
 * through requestSendQuest; otherwise requestSendReply posts to mPostId. The target fields, the
 * reply_text prefix and teacherToStudent are read at send time and cleared by success handlers or
 * clear().
 */
package com.drabevik.quavolia.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ReplyItem;
import com.quavolia.model.entity.UploadSoundWrapper;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.quavolia.model.utils.GsonRequest2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.RecordUtil;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.utils.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Only the two-argument constructor inflates the child views and installs the listeners, so the
 * view is meant to be created from XML.
 */
public class ReplyLayout extends LinearLayout {

    /**
     * Assigned only in the two-argument constructor; both send methods enqueue their Volley
     * requests here.
     */
    private RequestQueue mRequestQueue;
    private OnReplySuccessListener mOnReplySuccessListener = null;
    private OnReplyFailedListener mOnReplyFailedListener = null;
    /**
     * Compared with "lzl_reply" in requestSendQuest to choose between the to_f_lzl_id and
     * to_f_reply_id keys.
     */
    private String replys;
    /**
     * Id of the reply being answered, sent under whichever key replys selects.
     */
    private String replyid;
    /**
     * Holds "quest" after setRqesut or setParams, which routes sends to requestSendQuest; null
     * routes them to requestSendReply.
     */
    private String type;
    /**
     * Prefix put in front of the typed text. Null means no prefix, while setRqesut and setParams
     * set it to "", which is non-null but adds nothing.
     */
    private String reply_text = null;
    /**
     * Volatile because the UI thread writes it and the timer thread polls it to know when to stop
     * counting.
     */
    private volatile int mRecord_State = RECORD_NO;
    private Context mContext;
    public EditText editText;
    /**
     * Sent as toUid on plain replies only when it is neither null nor empty.
     */
    private String toUid;
    private double mRecord_Volume;// 麦克风获取的音量值
    /**
     * Volatile because the timer thread adds to it while the UI thread reads it on release and
     * puts it into the upload URL.
     */
    private volatile float mRecord_Time;// 录音的时间
    /**
     * Cleared by an upward slide during recording; on release it decides between uploading and
     * discarding.
     */
    private boolean keepRecording = true;
    /**
     * A new recorder is made for each press, bound to that press's file path.
     */
    private RecordUtil mRecordUtil;

    private float downY;
    /**
     * Pixel sizes converted from dp in init().
     */
    private int mMAXVolume;
    private int mMINVolume;
    /**
     * Stored by setParams.
     */
    private ReplyItem mReplyItem;

    /**
     * Invoked at the start of every send request, before the progress dialog is shown.
     */
    IClickCallBack iClickCallBack = null;
    private String mPostId;
    /**
     * These three values also serve as message codes for mRecordHandler.
     */
    private static final int RECORD_NO = 0;// 不在录音
    private static final int RECORD_ING = 1;// 正在录音
    private static final int RECORD_ED = 2;// 完成录音
    /**
     * Each recording gets a random UUID file name with an .amr extension under this folder.
     */
    private static final String PATH = "/sdcard/quavolia/Voice/";// 路径
    /**
     * A release at or below this many seconds discards the clip instead of uploading it.
     */
    private static final int MIN_TIME = 1;// 最短录音时间，单位秒
    private static final int MAX_TIME = 120;// 最长录音时间，单位秒

    private LinearLayout mVoiceLinearLayout;
    private ImageView mRecordLayout, mVoiceImageView;
    private TextView mRecordTime;

    private String mVoiceId;
    /**
     * Set on each press and read by the upload to attach the file.
     */
    private String mRecordPath;
    private String mType;
    /**
     * Replaced by each upload or send and dismissed in that request's callbacks.
     */
    private SafeProgressDialog mProgressDialog;
    private int mPlayCurrentPosition;
    private boolean mPlayState;

    /**
     * Does not inflate the layout or set listeners, so the child views and the request queue stay
     * null.
     */
    public ReplyLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Inflates view_reply_layout into this layout, binds the child views, wires the voice toggle
     * and text listeners, then computes sizes and installs the record-button touch handling.
     */
    public ReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mRequestQueue = ApiUtils.getRequestQueue();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_reply_layout, this);

        editText = (EditText) findViewById(R.id.editText);
        mVoiceImageView = (ImageView) findViewById(R.id.voiceImageView);
        mVoiceLinearLayout = (LinearLayout) findViewById(R.id.voiceLinearLayout);
        mRecordTime = (TextView) findViewById(R.id.voice_record_time);
        mRecordLayout = (ImageView) findViewById(R.id.voice_record_btn);

        // A true tag means the voice panel is hidden and the next click opens it; false means the
        // next click closes it.
        mVoiceImageView.setTag(true);
        mVoiceImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do nothing unless AccountApi.isLogin(true) returns true.
                if (AccountApi.isLogin(true)) {
                    if ((Boolean) v.getTag()) {
                        // The panel, icon and tag are changed 40 ms after this call, on a Handler
                        // created here, rather than in the same pass.
                        UiUtil.InputMethodManager(mContext, mVoiceLinearLayout);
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
                        // Closes the voice panel and restores the voice icon so the next click
                        // opens it again.
                        mVoiceLinearLayout.setVisibility(View.GONE);
                        mVoiceImageView.setTag(true);
                        mVoiceImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.temp_voice));
                    }
                }
            }
        });
        // Touching the text field collapses the voice panel; returning false lets the EditText
        // still take focus and place the cursor.
        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVoiceLinearLayout.setVisibility(View.GONE);
                mVoiceImageView.setTag(true);
                mVoiceImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.temp_voice));
                return false;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; any other editor action returns false and
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideBoard(v);
                    // sendRequest must run before clear(false), because clear nulls type, replyid
                    // and replys, and the quest request reads them while it builds its parameters.
                    sendRequest();
                    clear(false);// 收起软键盘并发送请求,并清楚text
                    return true;
                }
                return false;
            }
        });
        init();
        setListener();
    }

    /**
     * The success listener is called only when the server response reports success, on either send
     * path.
     */
    public void setOnReplySuccessListener(OnReplySuccessListener listener) {
        mOnReplySuccessListener = listener;
    }


    /**
     * The failure listener is called on a Volley error from either send path; upload failures show
     * a toast instead.
     */
    public void setOnReplyFailedListener(OnReplyFailedListener listener) {
        mOnReplyFailedListener = listener;
    }
    /**
     * The callback fires at the start of each send request, for text and voice replies alike.
     */
    public void setOnItemClickListeners(
            IClickCallBack iClickCallBack) {
        this.iClickCallBack = iClickCallBack;
    }

    /**
     * Sends the typed text, with reply_text put in front when it is non-null. For example, prefix
     * "Re: " and text "ok" give content "Re: ok". Empty text only shows a toast and keeps the
     * prefix for the next attempt.
     */
    public void sendRequest() {
        if (AccountApi.isLogin(true)) {
            if (editText.getText().length() == 0) {
                UiUtils.ToastShort(getContext(), "内容不能为空");
            } else {
                // Same routing as the voice path: "quest" answers the reply in replyid, anything
                // else posts to mPostId.
                if ("quest".equals(type)) {
                    if (reply_text == null)
                        requestSendQuest(editText.getText().toString(), replyid, null);
                    else
                        requestSendQuest(reply_text+editText.getText().toString(), replyid, null);
                } else {
                    if (reply_text == null)
                        requestSendReply(editText.getText().toString(), null);
                    else
                        requestSendReply(reply_text+editText.getText().toString(), null);
                }
                // The prefix is used once. The text field is cleared after its content has already
                // been copied with toString into the request.
                reply_text = null;
                editText.getText().clear();
            }
        }
    }

    /**
     * With copyHint true the current hint becomes the prefix for the next send; with false the
     * prefix and the teacher-to-student flag are both cleared.
     */
    public void addReplyText(boolean copyHint) {
        if (copyHint)
            reply_text = editText.getHint().toString();
        else {
            reply_text = null;
            teacherToStudent = false;
        }
    }

    /**
     * Converts dp to pixels for the current screen; at density 2.0, 4.5 dp becomes 9 px and 65 dp
     * becomes 130 px.
     */
    private void init() {
        mMINVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources().getDisplayMetrics());
        mMAXVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
    }

    /**
     * Handler() binds to the Looper of the thread that builds the view, so messages from the timer
     * thread are handled on that thread, where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The timer thread sends this every 200 ms while recording; it is ignored here.
                case RECORD_ING:
                    break;
                case RECORD_NO: // 停止录音
                    // This path is reached only when the 120 s limit is hit. It acts only while
                    // still recording, so repeated RECORD_NO messages upload once. It keeps type,
                    // so a pending "quest" target still applies to the upload.
                    if (mRecord_State == RECORD_ING) {
                        mRecord_State = RECORD_ED;
                        try {
                            // Errors from stopping the recorder are swallowed and the upload is
                            // still attempted.
                            mRecordUtil.stop();
                            mRecord_Volume = 0;
                        } catch (Exception e) {
                        }
                        mRecordLayout.setVisibility(View.VISIBLE);
                        requestUploadVoiceByAsyncHttpClient();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drives recording from raw touch events on the record button: a press starts a recorder and a
     * timer thread, a slide up marks the clip for discarding, and a release either uploads it or
     * drops it.
     */
    private void setListener() {
        mRecordLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.w("IVoiceLayout", "==" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A second down event while already recording is ignored, so no second
                        // recorder or timer thread starts.
                        if (mRecord_State != RECORD_ING) {
                            downY = event.getY();
                            Log.w("IVoiceLayout", "ACTION_DOWN=" + downY);
                            mRecordTime.setText("松开手指发送录音,向上滑动取消录音");
                            // The state is set before starting the recorder; if start throws, the
                            // catch restores RECORD_NO and the break skips starting the timer
                            // thread.
                            mRecord_State = RECORD_ING;
                            // Gives a path of the form PATH + uuid + ".amr", unique for each
                            // press.
                            mRecordPath = PATH + UUID.randomUUID().toString() + ".amr";
                            mRecordUtil = new RecordUtil(mRecordPath);
                            try {
                                mRecordUtil.start();
                                mRecord_Volume = mRecordUtil.getAmplitude();
                                mRecord_Volume = 0;
                            } catch (Exception e) {
                                mRecord_State = RECORD_NO;
                                mRecordTime.setText("按住说话");
                                UiUtils.ToastShort(getContext(), "录音失败");
                                break;
                            }

                            // Reset before the timer thread starts so that each clip's duration
                            // counts from zero.
                            mRecord_Time = 0;
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // The timer counts 0.2 s per 200 ms sleep, so about 600 passes
                                    // reach MAX_TIME. After that the loop sends RECORD_NO once and
                                    // ends.
                                    while (mRecord_State == RECORD_ING) {
                                        if (mRecord_Time >= MAX_TIME) {
                                            mRecordHandler
                                                    .sendEmptyMessage(RECORD_NO);
                                            break;
                                        } else {
                                            try {
                                                Thread.sleep(200);
                                                mRecord_Time = (float) (mRecord_Time + 0.2);
                                                if (mRecord_State == RECORD_ING) {
                                                    // The volume is sampled only if recording is still
                                                    // running after the sleep, so a release during the
                                                    // sleep does not read from a stopped recorder.
                                                    mRecord_Volume = mRecordUtil
                                                            .getAmplitude();
                                                    mRecordHandler
                                                            .sendEmptyMessage(RECORD_ING);
                                                }
                                            } catch (InterruptedException e) {
                                                // On interrupt that pass adds no time and the loop
                                                // checks the state again.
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
                        // getY is relative to the button, so a value below -200 means the finger
                        // is more than 200 px above its top edge. keepRecording stays false after
                        // the finger moves back. It returns to true at the end of the ACTION_UP.
                        if (moveY < -200) {
                            mRecordTime.setText("释放取消录音");
                            keepRecording = false;
                        }
                        Log.w("IVoiceLayout", "ACTION_MOVE=" + moveY);
                        break;
                    // A cancelled gesture stops the recorder and shows the too-short message
                    // without uploading. The state is left at RECORD_ED, which still lets the next
                    // press start recording.
                    case MotionEvent.ACTION_CANCEL:
                        if (mRecord_State == RECORD_ING) {
                            mRecord_State = RECORD_ED;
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
                    case MotionEvent.ACTION_UP:
                        if (mRecord_State == RECORD_ING) {
                            Log.w("IVoiceLayout", "ACTION_UP");
                            // Setting RECORD_ED first ends the timer thread's loop at its next
                            // check. If the 120 s limit already stopped recording, the state is no
                            // longer RECORD_ING and this release does nothing.
                            mRecord_State = RECORD_ED;
                            mRecordTime.setText("");
                            // For example, a release after 0.8 s is discarded and the state
                            // returns to RECORD_NO, while a release after 3 s goes on to the
                            // upload branch.
                            if (mRecord_Time <= MIN_TIME) {
                                mRecordTime.setText("录音时间过短");
                                mRecord_State = RECORD_NO;
                                mRecord_Time = 0;
                                keepRecording = true;
                                try {
                                    if (mRecordUtil != null)
                                        mRecordUtil.stop();
                                    mRecord_Volume = 0;

                                } catch (Exception e) {
                                }

                            } else {
                                try {
                                    if (mRecordUtil != null)
                                        mRecordUtil.stop();
                                    mRecord_Volume = 0;
                                    if (keepRecording) { // 录音上传
                                        Logger.logError("录音成功");
                                        // The voice panel is hidden before the upload starts.
                                        mVoiceLinearLayout.setVisibility(View.GONE);
                                        requestUploadVoiceByAsyncHttpClient();
                                    } else {
                                        Logger.logError("录音成功，已取消");
                                        mRecordTime.setText("按住说话");
                                    }
                                    // Reset after every release of a long enough clip, so the next
                                    // press uploads by default.
                                    keepRecording = true;
                                } catch (Exception e) {
                                }

                            }
                        }

                        break;

                    default:
                        break;
                }
                // Returning false leaves the event to the view's own handling.
                return false;
            }
        });
    }


    /**
     * When true, plain replies carry toStudent=1. Each plain reply resets it once the response or
     * error arrives.
     */
    private boolean teacherToStudent = false;

    //异步请求
    private void requestUploadVoiceByAsyncHttpClient() {
        if (AccountApi.isLogin(true)) {
            editText.setHint("点击输入文本");
            mProgressDialog = UiUtil.DialogSystemLoading(mContext);
            String url = Config.FORUM_SUBMIT_VOICE + "&session_id=" + UserApi.getSessionId() + "&duration=" + mRecord_Time;
            RequestParams mParam = new RequestParams();
            try {
                // RequestParams.put with a File throws FileNotFoundException when the file is
                // missing, which the catch below turns into a failure toast.
                mParam.put("file", new File(mRecordPath));
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(url, mParam, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mProgressDialog.dismiss();
                        // The response body is appended to the failure toast.
                        Toast.makeText(mContext, "上传失败！" + content, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        mProgressDialog.dismiss();
                        // With a null body only the dialog is dismissed and nothing is posted.
                        if (content != null) {
                            Gson gson = new Gson();
                            UploadSoundWrapper response = gson
                                    .fromJson(content, UploadSoundWrapper.class);
                            Logger.logInfo("uploadImage:   " + response.getMessage());

                            // Only the prefix goes out as text with the sound id; the typed text
                            // is not included. A response that does not report success ends
                            // silently.
                            if (response.isSuccess()) {
                                if ("quest".equals(type)) {
                                    if (reply_text == null)
                                        requestSendQuest(null, replyid, response.getSound());
                                    else
                                        requestSendQuest(reply_text, replyid, response.getSound());
                                } else {
                                    if (reply_text == null)
                                        requestSendReply(null, response.getSound());
                                    else
                                        requestSendReply(reply_text, response.getSound());
                                }
                            }
                        }
                    }
                });
            } catch (FileNotFoundException e) {
                mProgressDialog.dismiss();
                Toast.makeText(mContext, "上传失败！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts an answer to an existing reply to REPLY_SEND_URL as form parameters. Content is
     * omitted when it is null or empty, so a voice reply with the "" prefix sends only the sound
     * id.
     */
    private void requestSendQuest(String content, String id, String voiceId) {
        if (AccountApi.isLogin(true)) {
            iClickCallBack.onClickButton();
            editText.setHint("点击输入文本");
            mProgressDialog = UiUtil.DialogSystemLoading(mContext);
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("session_id", UserApi.getSessionId());
            // "lzl_reply" addresses the id as to_f_lzl_id; any other value uses to_f_reply_id.
            if (replys.equals("lzl_reply")) {
                params.put("to_f_lzl_id", id);
            } else {
                params.put("to_f_reply_id", id);
            }
            if (!TextUtils.isEmpty(content)) {
                params.put("content", content);
            }
            if (voiceId != null) {
                params.put("sound", voiceId);
            }
            // The anonymous subclass supplies the form body through getParams, returning the map
            // built above.
            GsonRequest2<EntityWrapper> request2 = new GsonRequest2<EntityWrapper>(Request.Method.POST,
                    Config.REPLY_SEND_URL, EntityWrapper.class, new Response.Listener<EntityWrapper>() {

                @Override
                public void onResponse(EntityWrapper response) {
                    mProgressDialog.dismiss();
                    if (response != null) {
                        // A reported success clears the target and prefix, so the next send
                        // becomes a plain reply. Other responses only dismiss the dialog.
                        if (response.isSuccess()) {
                            response.getMessage();
                            UiUtil.ToastShort(mContext, "回复成功");
                            mOnReplySuccessListener.onReplySuccess();
                            type = null;
                            replyid = null;
                            replys = null;
                            reply_text = null;
                        }
                        if (response.getMessage() != null) {
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressDialog.dismiss();
                    // On error the target fields are kept, so a retry still answers the same
                    // reply.
                    mOnReplyFailedListener.onReplyFaied();
                }
            }, mContext) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            mRequestQueue.add(request2);
        }
    }

    /**
     * Posts a reply to the post in mPostId to REPLY_QUESTION_URL. Unlike requestSendQuest, content
     * is checked only for null, so an empty string is still sent.
     */
    private void requestSendReply(String content, String voiceId) {
        if (AccountApi.isLogin(true)) {
            iClickCallBack.onClickButton();
            editText.setHint("点击输入文本");
            mProgressDialog = UiUtil.DialogSystemLoading(mContext);
            final HashMap<String, String> params = new HashMap<String, String>();
            if (teacherToStudent) {
                params.put("toStudent", "1");
            }
            params.put("session_id", UserApi.getSessionId());
            params.put("post_id", mPostId);
            if (content != null) {
                params.put("content", content);
            }
            if (voiceId != null) {
                params.put("sound", voiceId);
            }
            // TextUtils.isEmpty covers both null and "", so either leaves toUid out.
            if (!TextUtils.isEmpty(toUid)) {
                params.put("toUid", toUid);
            }
            // A fixed version value is sent with every plain reply.
            params.put("version", "2.96");
            GsonRequest<EntityWrapper> mGsonRequest = new GsonRequest<EntityWrapper>(Request.Method.POST,
                    Config.REPLY_QUESTION_URL, EntityWrapper.class,
                    new Response.Listener<EntityWrapper>() {

                        @Override
                        public void onResponse(EntityWrapper response) {
                            mProgressDialog.dismiss();
                            if (response != null) {
                                if (response.isSuccess()) {
                                    mOnReplySuccessListener.onReplySuccess();
                                }
                                // A toast shows only when the server gives a message. On success
                                // it shows a fixed text; otherwise it shows that message.
                                if (response.getMessage() != null) {
                                    UiUtil.ToastShort(mContext, response.isSuccess() ? "回复成功" : response.getMessage());
                                }
                            }
                            // Called on both the response and error paths, so the
                            // teacher-to-student flag lasts for one request.
                            setTeacherAnswerStudent(false);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressDialog.dismiss();
                    mOnReplyFailedListener.onReplyFaied();
                    setTeacherAnswerStudent(false);
                }
            }, mContext) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            mRequestQueue.add(mGsonRequest);
        }
    }

    /**
     * Read by requestSendReply as post_id when the request is built, so it must be set before a
     * plain reply is sent.
     */
    public void setPostId(String postId) {
        mPostId = postId;
    }

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * Sets the reply to answer, switches routing to requestSendQuest with an empty prefix, and
     * toggles the soft keyboard.
     */
    public void setRqesut(String id, String reply) {
        replys = reply;
        replyid = id;
        type = "quest";
        reply_text = "";
        showBoard();
    }

    /**
     * Same as setRqesut but also stores the item.
     */
    public void setParams(ReplyItem item, String id, String reply) {
        mReplyItem = item;
        replys = reply;
        replyid = id;
        type = "quest";
        reply_text = "";
        showBoard();
    }

    /**
     * Drops the reply target, empties the hint and text, and toggles the keyboard. reply_text and
     * teacherToStudent are left as they are.
     */
    public void clear() {
        replys = null;
        replyid = null;
        type = null;
        editText.setHint("");
        editText.setText("");
        showBoard();
    }

    /**
     * Same reset as clear() except the keyboard is toggled only when showKeyboard is true.
     */
    public void clear(boolean showKeyboard) {
        replys = null;
        replyid = null;
        type = null;
        editText.setHint("");
        editText.setText("");
        if (showKeyboard) {
            showBoard();
        }
    }

    public void setToUid(String uid) {
        toUid = uid;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Sets the prefix used on the next send, not the text shown in the field.
     */
    public void setText(String str) {
        reply_text = str;
    }

    /**
     * toggleSoftInput toggles, so if the keyboard is already showing this call can hide it.
     */
    public void showBoard() {
        InputMethodManager m = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hides the keyboard using the given view's window token, and only when the input method
     * manager reports itself active.
     */
    public void hideBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Returns "quest" while a reply target is set, otherwise null.
     */
    public String getType() {
        return type;
    }

    public void setTeacherAnswerStudent(boolean b) {
        teacherToStudent = b;
    }

    /**
     * Reports whether the next plain reply will carry toStudent=1.
     */
    public boolean getTeacherAnserStudent() {
        return teacherToStudent;
    }

    /**
     * Returns the prefix, which is null when none is set.
     */
    public String getReply_text() {
        return reply_text;
    }

    /**
     * Implemented by the host and called at the start of each send request.
     */
    public interface IClickCallBack {
        public void onClickButton();
    }

    /**
     * Called when a send's server response reports success.
     */
    public interface OnReplySuccessListener {
        void onReplySuccess();
    }

    /**
     * Called when a send request fails with a Volley error.
     */
    public interface OnReplyFailedListener {
        void onReplyFaied();
    }

}
