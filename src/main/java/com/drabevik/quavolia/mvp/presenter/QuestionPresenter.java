/*
 * Drives a compose-a-post screen: it restores a draft from preferences when built, tracks the
 * chosen tag and voice recording, and on send uploads any photos, then the voice clip, then posts
 * the text with the collected picture and sound ids. Photos are compressed on a worker thread and
 * handed back through the handler, and each image upload decrements a shared counter; only when
 * that counter reaches zero does the chain move to the voice upload or the final post. A failed
 * post, voice upload or first image failure saves the form with saveTmp and posts a null payload
 * under "addForumSuccess". A successful post clears the draft and posts the sub-tag id instead,
 * while Baidu location fixes fill in the city.
 */
package com.drabevik.quavolia.mvp.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.mvp.ipresenter.IQuestionPresenter;
import com.drabevik.quavolia.mvp.iview.IQuestionView;
import com.quavolia.model.entity.UploadImageWrapper;
import com.quavolia.model.entity.UploadSoundWrapper;
import com.drabevik.quavolia.utils.DataManager;
import com.quavolia.model.utils.PrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;

public class QuestionPresenter implements IQuestionPresenter {
    private IQuestionView iQuestionView;
    private AsyncHttpClient client;
    /**
     * Picture ids returned by the image upload endpoint, filled in response order from upload
     * callbacks under the presenter's lock and joined with commas into "pictures" by submit.
     */
    private List<String> picIdList;
    private LocationClient mLocationClient;
    private String currentTagName;
    private String currentSubTagId;
    private int currentPosition;
    private int currentSubPosition;
    private int mRecordLengthInt;
    private String mRecordPath;
    private String content;
    private String voiceId;
    private String pos;
    private List<String> imgPathList;
    /**
     * Compressed photo files produced on the worker thread in submit1 and read by the handler when
     * message 1 arrives.
     */
    private List<File> bitmapFiles=new ArrayList<>();
    private String toId;
    private String toName;
    /**
     * The default of 1 is always replaced by the constructor argument; submit sends it as a
     * string.
     */
    private int at_type=1;
    /**
     * Images still waiting for a successful upload: set to the file count in uploadImages,
     * reaching 0 moves on to the next step, and -1 marks that a failure has already saved the
     * draft.
     */
    private int count;
    public QuestionPresenter(String toId,String toName,int at_type,IQuestionView iQuestionView) {
        this.toId=toId;
        this.toName=toName;
        this.at_type=at_type;
        this.iQuestionView = iQuestionView;
        picIdList=new ArrayList<>();
        client=new AsyncHttpClient();
        iQuestionView.setToName(toName);
        // Must run after iQuestionView is assigned because it pushes restored values into the
        // view; it also clears the stored draft, so a draft is restored only once.
        getTemp();
        // Only configures the client; no fixes arrive until startLocation is called.
        initLocation();
    }

    @Override
    public void setRecordData(int mRecordLengthInt,String mRecordPath) {
        this.mRecordLengthInt=mRecordLengthInt;
        this.mRecordPath=mRecordPath;

    }

    @Override
    public void setTagData(String mCurrentSubTagId, String mCurrentTagName, int mCurrentPosition, int mCurrentSubPosition) {
        this.currentSubTagId=mCurrentSubTagId;
        this.currentTagName=mCurrentTagName;
        this.currentPosition=mCurrentPosition;
        this.currentSubPosition=mCurrentSubPosition;
    }

    @Override
    public void getTemp() {
        // Reads the keys saveTmp writes and pushes each non-empty value into the view.
        this.currentSubTagId= PrefUtil.getString("currentSubTagId");
        this.currentTagName=PrefUtil.getString("currentTagName");
        this.currentPosition=PrefUtil.getInt("currentPosition");
        this.currentSubPosition=PrefUtil.getInt("currentSubPosition");
        if (!TextUtils.isEmpty(this.currentTagName)){
            iQuestionView.setTag(currentTagName);
        }
        this.mRecordPath=PrefUtil.getString("mRecordPath");
        this.mRecordLengthInt=PrefUtil.getInt("mRecordLengthInt");
        // A stored path whose file is gone is dropped along with its length, so submit1 (which
        // checks the path) and doClickBack (which checks the length) both treat the draft as
        // having no voice.
        if (this.mRecordPath==null||!(new File(this.mRecordPath).exists())){
            this.mRecordPath=null;
            this.mRecordLengthInt=0;
        }else{
            iQuestionView.setRecord(mRecordLengthInt);
        }
        this.content=PrefUtil.getString("content");
        if (!TextUtils.isEmpty(this.content))
            iQuestionView.setContent(content);
        this.pos=PrefUtil.getString("pos");
        // The position is shown only when it differs from the literal compared here.
        if (!TextUtils.isEmpty(this.pos)&&!pos.equals("所在位置"))
            iQuestionView.setPosition(pos);

        String img_paths=PrefUtil.getString("img_path");
        if (!TextUtils.isEmpty(img_paths)){
            // saveTmp joins paths with '#', so "a.jpg#b.jpg" becomes two entries; the list from
            // Arrays.asList has a fixed size.
            imgPathList= Arrays.asList(img_paths.split("#"));
            if (imgPathList!=null&&imgPathList.size()>0)
                iQuestionView.setImages(imgPathList);
        }

        // Removing the keys here means a later launch starts empty unless saveTmp writes again.
        cleanTemp();
    }

    @Override
    public void cleanTemp() {
        PrefUtil.remove("currentSubTagId");
        PrefUtil.remove("currentTagName");
        PrefUtil.remove("currentPosition");
        PrefUtil.remove("currentSubPosition");
        PrefUtil.remove("mRecordLengthInt");
        PrefUtil.remove("mRecordPath");
        PrefUtil.remove("pos");
        PrefUtil.remove("content");
        PrefUtil.remove("img_path");
    }

    @Override
    public void saveTmp() {
        PrefUtil.setString("currentSubTagId",currentSubTagId);
        PrefUtil.setString("currentTagName",currentTagName);
        PrefUtil.setInt("currentPosition",currentPosition);
        PrefUtil.setInt("currentSubPosition",currentSubPosition);
        PrefUtil.setString("mRecordPath",mRecordPath);
        PrefUtil.setInt("mRecordLengthInt",mRecordLengthInt);
        PrefUtil.setString("pos",iQuestionView.getPostion());
        PrefUtil.setString("content",iQuestionView.getContent());
        StringBuffer sb=new StringBuffer();
        ArrayList<File> photoFileList = iQuestionView.getPhotoFileList();
        if (photoFileList!=null&&photoFileList.size()>0){
            for (File file:photoFileList) {
                // Paths that start with "content" are stored as given, and others are made
                // absolute; two files give "/x/a.jpg#/x/b.jpg".
                if (!file.getPath().startsWith("content"))
                    sb.append(file.getAbsolutePath()).append("#");
                else
                    sb.append(file.getPath()).append("#");
            }
            // Drops the trailing '#'; the list is non-empty here, so at least one was appended.
            sb.deleteCharAt(sb.length() - 1);
            PrefUtil.setString("img_path",sb.toString());
        }
    }

    @Override
    public void submit1() {
        // Sending stays disabled through the chain and is re-enabled by the validation branches
        // below or by the upload callbacks.
        iQuestionView.setSendBtnEnable(false);
        if (TextUtils.isEmpty(currentSubTagId)){
            iQuestionView.showToast("请先选择标签");
            iQuestionView.setSendBtnEnable(true);
        }else if (iQuestionView.getContent().length()<1&&iQuestionView.getPhotoFileList().size()==0&&mRecordPath==null){
            iQuestionView.showToast("请输入内容");
            iQuestionView.setSendBtnEnable(true);
        }else{
            // The view is told to go back before any upload starts, and results are then reported
            // only through the EventBus posts.
            iQuestionView.goBackWithResul();
            if (iQuestionView.getPhotoFileList().size() > 0) {
                // Compression runs off the main thread, and the result comes back as message 1, so
                // uploadImages starts on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        bitmapFiles = iQuestionView.getPhotoFileListForceCompress();
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }).start();
            } else {
                if (!TextUtils.isEmpty(mRecordPath)) {
                    uploadVoice(mRecordLengthInt);
                } else {
                    submit();
                }
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the presenter; what 2 re-enables sending and shows the too-large dialog.
     */
    Handler handler =new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                uploadImages(bitmapFiles, mRecordLengthInt);
            }else if (msg.what==2){
                iQuestionView.setSendBtnEnable(true);
                iQuestionView.showBitmapToLargeDialog();
            }
        }
    };

    /**
     * Sends each file in its own request and moves on only after every one succeeds.
     */
    private void uploadImages(final List<File> files, final int duration) {
        count=files.size();
        StringBuffer sb=new StringBuffer();
        for (File file : files) {
            sb.append(file.getAbsolutePath()).append("#");
        }
        if (sb.length()>1)
            sb.deleteCharAt(sb.length()-1);
        final String path= "https://www.forum-service.example/api.php?s=/Forum/uploadpicture&session_id="+ DataManager.getInstance().getMemberEntity().getSession_id();
        final AsyncHttpClient client1 = new AsyncHttpClient();
        new Thread() {
            @Override
            public void run() {
                // Requests are issued from a plain thread, and their results arrive through the
                // async client's callbacks.
                for (File file : files) {
                    RequestParams params = new RequestParams();
                    try {
                        params.put("files", file);
                        client1.post(path, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                iQuestionView.setSendBtnEnable(true);
                                onImageUploadFailed();
                            }

                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                iQuestionView.setSendBtnEnable(true);
                                if (content != null) {
                                    try {
                                        Gson gson = new Gson();
                                        UploadImageWrapper response = gson.fromJson(content, UploadImageWrapper.class);
                                        if (response.isSuccess()) {
                                            boolean done;
                                            // Callbacks for different files can interleave, so the
                                            // decrement, append and zero test share the lock that
                                            // onImageUploadFailed uses; with 3 files, count goes
                                            // 3, 2, 1, 0, and only the third success continues.
                                            synchronized (QuestionPresenter.this) {
                                                count--;
                                                picIdList.add(response.getPictures());
                                                done = count == 0;
                                            }
                                            if (done)
                                                submitVoiceOrNot(duration);
                                        } else {
                                            iQuestionView.showToast(response.getMessage());
                                            onImageUploadFailed();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (FileNotFoundException e) {
                    }
                }

            }

        }.start();

    }
    /**
     * After the first failure count is -1, so later failures skip this; a late success then
     * decrements it to -2, never reaches 0 and stops the chain.
     */
    private synchronized void onImageUploadFailed() {
        if (count > 0) {
            count = -1;
            saveTmp();
            EventBus.getDefault().post(null, "addForumSuccess");
        }
    }

    /**
     * Shared next step after all images succeed: upload the voice clip if one is recorded,
     * otherwise post directly.
     */
    private void submitVoiceOrNot(int duration){

                if (!TextUtils.isEmpty(mRecordPath)) {
                    uploadVoice(duration);
                } else {
                    submit();
                }

    }


    private void uploadVoice(int duration) {
        // The recording length is passed to the server as the duration query parameter.
        String path ="https://www.forum-service.example/api.php?s=/Forum/uploadsound&session_id="+DataManager.getInstance().getMemberEntity().getSession_id()+"&duration="+duration;

        RequestParams params=new RequestParams();
        try {
            params.put("file",new File(mRecordPath));
            client.post(path, params, new AsyncHttpResponseHandler(){
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    iQuestionView.setSendBtnEnable(true);
                    saveTmp();
                    EventBus.getDefault().post(null, "addForumSuccess");
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    iQuestionView.setSendBtnEnable(true);
                    if (content!=null){
                        Gson gson=new Gson();
                        UploadSoundWrapper response = gson.fromJson(content, UploadSoundWrapper.class);
                        if (response.isSuccess()){
                            // Stores the returned sound id so submit adds it as "sound".
                            voiceId = response.getSound();
                            submit();
                        } else {
                            saveTmp();
                            EventBus.getDefault().post(null, "addForumSuccess");
                        }
                    }
                }
            });
        } catch (FileNotFoundException e) {
        }
    }

    @Override
    public void submit() {
        // Builds the final post from the tag, the view text and the ids gathered by the upload
        // steps; optional fields are added only when non-empty.
        RequestParams params=new RequestParams();
        params.put("session_id", DataManager.getSessionId());
        params.put("forum_id",currentSubTagId);
        params.put("at_type",String.valueOf(at_type));
        if (!TextUtils.isEmpty(iQuestionView.getContent())){
            params.put("content",iQuestionView.getContent());
        }
        if (!TextUtils.isEmpty(toId))
            params.put("atUids",toId);
        if (picIdList.size()>0){
            StringBuffer sb=new StringBuffer();
            for (String picId : picIdList) {
                sb.append(picId).append(",");
            }
            // Removes the trailing comma, so ids p1 and p2 give "p1,p2".
            sb.deleteCharAt(sb.length()-1);
            params.put("pictures",sb.toString());
        }
        pos = iQuestionView.getPostion();
        // The position is sent only when it differs from the quiz_position string resource.
        if (!TextUtils.isEmpty(pos)&&!pos.equals(QuavoliaApplication.context.getString(R.string.quiz_position)))
            params.put("pos", pos);
        if (!TextUtils.isEmpty(voiceId))
            params.put ("sound",voiceId);
        String url= "https://www.forum-service.example/api.php?s=/Forum/dopost";
        Log.e("volley", "reques:" + url);
        client.post(url, params, new AsyncHttpResponseHandler(){
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                saveTmp();
                EventBus.getDefault().post(null, "addForumSuccess");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if (content != null) {
                    // A 401 reply with a body leaves the draft stored and posts no event.
                    if (statusCode != 401) {
                        cleanTemp();
                        EventBus.getDefault().post(currentSubTagId + "", "addForumSuccess");
                    }
                }
            }
        });

    }


    //BDLocations
    @Override
    public void initLocation() {
        mLocationClient = new LocationClient(QuavoliaApplication.context);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS or network fixes update the position, and other result types are
                // ignored.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    iQuestionView.setPosition(location.getCity());
                }
            }
        });
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("gcj02");
        // Asks for a repeated fix every 5000 ms while the client is started.
        mOption.setScanSpan(5000);
        mOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(mOption);
    }

    @Override
    public void startLocation() {
        mLocationClient.start();
    }

    @Override
    public void stopLocation() {
        mLocationClient.stop();
    }
    //Locations

    @Override
    public void doClickTag() {
        // Passes the remembered tag indices to the tag chooser.
        iQuestionView.goToChooseTagActivity(currentPosition,currentSubPosition);
    }

    @Override
    public void doClickVoice() {
        iQuestionView.showVoicePopUpWindow(mRecordPath,mRecordLengthInt);
    }

    @Override
    public void doClickBack() {
        // The draft counts as worth saving if it has text, a recording length above 0 or any
        // photo; otherwise the screen closes without asking.
        boolean hasContent;
        if (TextUtils.isEmpty(iQuestionView.getContent())){
            hasContent=false;
        }else
            hasContent=true;
        boolean hasVoice;
        if (mRecordLengthInt>0){
            hasVoice=true;
        }else
            hasVoice=false;
        boolean hasPics;
        if (iQuestionView.getPhotoFileList().size()>0){
            hasPics=true;
        }else
            hasPics=false;
        if (hasContent||hasVoice||hasPics)
            iQuestionView.showSaveDialog();
        else
            iQuestionView.goBack();

    }
}
