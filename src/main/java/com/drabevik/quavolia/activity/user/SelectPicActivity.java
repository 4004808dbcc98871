/*
 * Lets the user pick images from the device and either returns one path to the caller or uploads
 * the picks and publishes the uploaded ids. getIntents reads the ids already attached and the
 * mode, findViews sets the adapter's selection limit, and initWindow wires the OK button and
 * starts GetImagesTask to fill the grid. In upload mode, OK prepares files on a worker thread and
 * messages the handler, whose confirm dialog starts requestSubmitImageByAsyncHttpClient. The
 * upload callbacks share count and picIds, and the last one to finish posts the list on the
 * EventBus tag "uploadPicture".
 */
package com.drabevik.quavolia.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.UploadImage;
import com.quavolia.model.entity.UploadImageWrapper;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.Config;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.adapter.SelectPicAdapter;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.ImageUtil;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.NavigationBar;
import com.drabevik.quavolia.widgets.SafeProgressDialog;

import java.io.File;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class SelectPicActivity extends BaseActivity implements SelectPicAdapter.OnSelectedChangedListener{

    private NavigationBar nav_bar;
    private GridView gv_pics;
    private TextView tv_number;
    private ImageButton btn_ok;
    private SafeProgressDialog mProgressDialog;

    private String latestPic;
    private Context context;

    /**
     * The adapter is built around this same list instance, so GetImagesTask refills it in place
     * rather than replacing it.
     */
    private ArrayList<String> picList;
    private ArrayList<String> selectedImages;
    /**
     * Rebuilt on each OK tap by the worker thread, then read by the confirm dialog that the
     * handler shows.
     */
    private ArrayList<File> files = null;
    private SelectPicAdapter adapter;
    /**
     * A non-empty value switches the screen to single-pick mode, where the chosen path goes back
     * through setResult instead of being uploaded.
     */
    private String from = null;
    private String type;
    /**
     * The field is initialised while the activity is constructed on the main thread, so
     * handleMessage runs there and may show dialogs; what == 1 means the worker thread has
     * finished filling files.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what==1){
                // With nothing selected the message is ignored and nothing is uploaded.
                if(selectedImages.size()>0){
                    UiUtils.DialogEnquire(SelectPicActivity.this, "原图大小超过限制，将上传压缩后图片，是否继续？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The upload runs on its own thread with callbacks bound to fields, so
                            // finishing the activity right away does not stop it.
                            requestSubmitImageByAsyncHttpClient(files);
                            finish();
                        }
                    });
                }

            }
        }
    };
    /**
     * Number of ids passed in through the intent; these lead picIds and are stripped off before
     * the list is posted.
     */
    private int orignalSize = 0;
    /**
     * Uploads still pending, shared by every success and failure callback.
     */
    private int count = 0;
    private ArrayList<String> picIds = new ArrayList<>();

    @Override
    public void getIntents() {
        // The caller may omit the extra, in which case the list is created empty below and
        // orignalSize stays 0.
        picIds = getIntent().getStringArrayListExtra("picIds");
        type = getIntent().getStringExtra("type");
        if(picIds!=null){
            orignalSize = picIds.size();
        }else{
            picIds = new ArrayList<>();
        }

        Intent intent = getIntent();
        if(intent.hasExtra("from")){
            from = intent.getStringExtra("from");
        }
    }

    @Override
    public void findViews() {
        context = this;
        setContentView(R.layout.activity_select_pic);

        nav_bar  = (NavigationBar) findViewById(R.id.nav_bar);
        gv_pics = (GridView) findViewById(R.id.gv_pics);
        tv_number = (TextView) findViewById(R.id.tv_number);
        btn_ok = (ImageButton) findViewById(R.id.btn_ok);
        picList = new ArrayList<String>();
        adapter = new SelectPicAdapter(picList, context);
        // findViews reads from and orignalSize, so getIntents must have run first. Example: with 2
        // ids passed in, the user may pick at most 6 - 2 = 4 more.
        if(!TextUtils.isEmpty(from)){
            adapter.setMax(1);
        }else{
            adapter.setMax(6-orignalSize);

        }

        gv_pics.setAdapter(adapter);
        adapter.setOnSelectedChangedListener(this);
    }

    @Override
    public void initWindow() {
        // Right after getIntents picIds still holds only the passed-in ids, so this first shows 0;
        // later counts come from onSecectedChanged.
        tv_number.setText("已选择了"+(picIds.size()-orignalSize)+"张图片");
        nav_bar.setTitle("选择图片");
        nav_bar.setLeftImage(R.drawable.nav_back);
        nav_bar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                if(button==1){
                    finish();
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedImages stays null until the first selection change, so a tap before any
                // pick does nothing.
                if(selectedImages != null){ //selectedImages 为当前用户所选图片的路径列表
                    if(!TextUtils.isEmpty(from)){
                        String url = null;
                        // Only the first selected path is used; with an empty selection url stays
                        // null and the result is still RESULT_OK.
                        for(String path : selectedImages){
                           url = path;
                           break;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        SelectPicActivity.this.setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        // Reading bitmaps and writing files runs off the main thread; the handler
                        // message brings control back to the UI.
                        new Thread(){
                            @Override
                            public void run() {
                                if(files==null){
                                    files = new ArrayList<File>();
                                }else{
                                    files.clear();
                                }
                                for(String path : selectedImages){
                                    // A positive result for the 200 * 1024 threshold picks the
                                    // forced-compression copy; otherwise a copy of the original is
                                    // used, so files keeps the same order as selectedImages.
                                    if(BitmapUtils.isBitmapLargerThan(SelectPicActivity.this,path,200 * 1024)>0){
                                        File file = ImageUtil.getPhotoFileListForceCompress(context,path);
                                        files.add(file);
                                    }else{
                                        File file = ImageUtil.getPhotoFileListOriginal(context,path);
                                        files.add(file);
                                    }
                                }
                                handler.sendEmptyMessage(1);
                            }

                        }.start();

                    }

                }
            }
        });
        // Loading starts after the adapter is attached, so onPostExecute only needs to refresh it.
        new GetImagesTask().execute();

    }

    @Override
    public void onSecectedChanged(String picList) {
        //选择状态发生改变时被调用
        selectedImages = adapter.getSelectedImage();
        // The callback argument is not used; the adapter's own selection list is the source for
        // both the field and the count.
        tv_number.setText("已选择了" + adapter.getSelectedImage().size()+"张图片");
    }


    /**
     * Starts one asynchronous POST per file from a worker thread and returns at once; the result
     * arrives only through the "uploadPicture" event once count reaches 0.
     */
    private void requestSubmitImageByAsyncHttpClient(final ArrayList<File> fs){

         // Each success and each failure lowers this by one. The event is posted when it
         // reaches 0.
         count = fs.size();
        new Thread(){
            @Override
            public void run() {
                for(File file : fs){

                    try {
                        String url = "";
                    com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
                    // "gift" posts to the API host with a token header, "work" posts to the forum
                    // endpoint with the session id in the URL; both send the file as the "image"
                    // part.
                    if ("gift".equals(type)) {
                        url = API.host + "/v1/file";
                        params.put("image", file);
                    }else if("work".equals(type)){
                        url = Config.BASE_API_URL + "/Forum/uploadpicture&session_id=" + UserApi.getSessionId();
                        params.put("image", file);
                    }
                    AsyncHttpClient client = new AsyncHttpClient();

                    if(!TextUtils.isEmpty(AccountApi.getLocalToken())&&"gift".equals(type)){
                        // The token is sent as Basic credentials with an empty password (token
                        // followed by ":"). Base64.DEFAULT ends its output with a newline, which
                        // is why newlines are removed before the header is set.
                        String authorization = AccountApi.getLocalToken()+":";
                        byte[] bytes = Base64.encode(authorization.getBytes(), Base64.DEFAULT);

                        String authHeader = "basic " + new String(bytes);
                        client.addHeader("Authorization", authHeader.replaceAll("\n", ""));

                    }

                    client.post(url, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(Throwable e, String stringBody) {
                            super.onFailure(e, stringBody);
                            System.out.println(stringBody + "ffffffff");
                            finishOneUpload();
                        }

                        @Override
                        public void onSuccess(int statusCode, String result) {
                            super.onSuccess(statusCode, result);

                            if (result != null) {
                                if("gift".equals(type)){
                                    Gson gson = new Gson();
                                    UploadImage uploadImage = gson.fromJson(result, UploadImage.class);
                                    // A reply with no image id is counted as finished without
                                    // adding anything, so the posted list can hold fewer ids than
                                    // files.
                                    if(uploadImage.image!=null&&uploadImage.image.length>0){

                                        picIds.add(uploadImage.image[0]);
                                        count--;
                                        if(count== 0){
                                            // Removing index 0 orignalSize times drops the
                                            // passed-in ids, which sit in front of the new ones.
                                            // Example: 2 passed in and 3 uploaded gives 5 entries,
                                            // of which 3 are posted.
                                            for (int i = 0; i < orignalSize;i++){
                                                picIds.remove(0);
                                            }
                                            EventBus.getDefault().post(picIds, "uploadPicture");
                                        }
                                    } else {
                                        finishOneUpload();
                                    }
                                }
                                else{
                                    Gson gson = new Gson();
                                    UploadImageWrapper uploadImageWrapper = gson.fromJson(result, UploadImageWrapper.class);
                                    if(uploadImageWrapper.isSuccess()){
                                        picIds.add(uploadImageWrapper.getPictures());
                                        count--;
                                        if(count== 0){
                                            for (int i = 0; i < orignalSize;i++){
                                                picIds.remove(0);
                                            }
                                            EventBus.getDefault().post(picIds, "uploadPicture");
                                        }
                                    } else {
                                        // A rejected upload still lowers count.
                                        finishOneUpload();
                                        UiUtil.ToastShort(context, uploadImageWrapper.getMessage());
                                    }
                                }

                            }
                        }
                    });

                } catch (Exception e) {
                        Log.e("e", String.valueOf(e.getMessage()), e);
                        // A file whose request could not even be built still counts down, so one
                        // bad file cannot keep the event from being posted.
                        finishOneUpload();
                }
            }
            }
        }.start();

    }

    /**
     * Shared countdown for failed or rejected uploads; it applies the same strip-and-post step as
     * the success paths when the last pending upload ends.
     */
    private void finishOneUpload() {
        count--;
        if (count == 0) {
            for (int i = 0; i < orignalSize; i++) {
                picIds.remove(0);
            }
            EventBus.getDefault().post(picIds, "uploadPicture");
        }
    }

    /**
     * Reads the device's image paths in the background and puts them into the grid on the main
     * thread.
     */
    class GetImagesTask extends AsyncTask<Void, Void, ArrayList<String>>{

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
             return  ImageUtil.getImagesFromDevice(context);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // A null result is treated as no images, which clears the grid instead of failing.
            if(result==null){
                result = new ArrayList<>();
            }
            picList.clear();
            picList.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

}
