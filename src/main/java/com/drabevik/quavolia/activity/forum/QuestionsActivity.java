/*
 * Runs the compose screen for a question post, with text, an optional @ target, a tag, a location,
 * a voice clip and photos. It is the view side of a presenter pair. onCreate builds a
 * QuestionPresenter from the intent extras, and clicks, back presses and results are forwarded to
 * it. The presenter calls back through the IQuestionView methods to fill in fields, read the
 * content and photos, and close the screen. Photos come back through onActivityResult from the
 * picture picker, the camera or a crop, are appended to PostPhotoView, and then refreshPicList
 * resizes the horizontal grid and scrolls it to the newest item.
 */
package com.drabevik.quavolia.activity.forum;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.soundcloud.android.crop.Crop;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseFragmentActivity;
import com.drabevik.quavolia.mvp.ipresenter.IQuestionPresenter;
import com.drabevik.quavolia.mvp.iview.IQuestionView;
import com.drabevik.quavolia.mvp.presenter.QuestionPresenter;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.ForumPostVoiceWindow;
import com.drabevik.quavolia.widgets.NavigationBar;
import com.drabevik.quavolia.widgets.PostPhotoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the ActionSheet listener for two sheets, the photo-source sheet kept in actionImage
 * and the location sheet kept in actionSheet, and onOtherButtonClick tells them apart by
 * reference.
 */
public class QuestionsActivity extends BaseFragmentActivity implements IQuestionView, ActionSheet.ActionSheetListener {

    /**
     * Camera request code; the photo picker uses the literal 291 instead, and onActivityResult
     * checks both.
     */
    public static final int REQUEST_CODE_CAPTURE = 2;
    public static final int REQUEST_CODE_SELECT_TAG = 4;

    /**
     * Intent extra holding the id of the user to @, passed straight to the presenter.
     */
    public static final String ARG_AT_UID = "ARG_AT_UID";

    private NavigationBar mNavBar;
    private EditText mContentEditText;
    private TextView mContentCountTextView;
    private TextView mContentNameTextView;
    private TextView mSelectTextView;
    private TextView mPositionTextView;
    private TextView mVoiceTextView;
    private PostPhotoView mPostPhotoView;
    private IQuestionPresenter iQuestionPresenter;
    /**
     * Location sheet; onOtherButtonClick treats any sheet that is not actionImage as this one.
     */
    private ActionSheet actionSheet;
    private ForumPostVoiceWindow mVoiceWindow;
    /**
     * MediaStore row created before the camera starts; it is the fallback source when the camera
     * result carries no data URI.
     */
    private Uri photoUri;
    AlertDialog enquireDialog;
    private ActionSheet actionImage;
    /**
     * onActivityResult and goToChooseTagActivity use this same key as a string literal.
     */
    public static final String ARG_CURRENT_POSITION = "ARG_CURRENT_POSITION";
    public static final String ARG_URL = "ARG_URL";
    private HorizontalScrollView hsv_pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mContentEditText = (EditText) findViewById(R.id.contentEditText);
        mContentCountTextView = (TextView) findViewById(R.id.contentCountTextView);//还可以编辑的字数
        mContentNameTextView = (TextView) findViewById(R.id.contentNameTextView);//@的人的名字
        mSelectTextView = (TextView) findViewById(R.id.selectTextView);//选择标签
        mPositionTextView = (TextView) findViewById(R.id.positionTextView);//定位
        mVoiceTextView = (TextView) findViewById(R.id.voiceTextView);//录音按钮
        mPostPhotoView = (PostPhotoView) findViewById(R.id.forum_post_photo_grid);
        hsv_pics = (HorizontalScrollView) findViewById(R.id.hsv_pics);
        mSelectTextView.setOnClickListener(this);
        mPositionTextView.setOnClickListener(this);
        mVoiceTextView.setOnClickListener(this);
        initWindow();
        // at_type falls back to 1 when the caller does not supply it.
        String toId = getIntent().getStringExtra(ARG_AT_UID);
        String toName = getIntent().getStringExtra("name");
        int at_type = getIntent().getIntExtra("at_type", 1);
        // Created after initWindow, which is still correct because the listeners there read
        // iQuestionPresenter only when a click arrives, after onCreate has finished.
        iQuestionPresenter = new QuestionPresenter(toId, toName, at_type, this);
        // Sizes the grid for whatever PostPhotoView holds at start.
        refreshPicList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onClick disables the tag label before opening the tag picker so a second tap cannot open
        // it twice; onStart runs again on return and re-enables it.
        mSelectTextView.setEnabled(true);
    }

    public void initWindow() {
        mNavBar.setTitle(getString(R.string.questions));
        mNavBar.setRightText(getString(R.string.send));
        mNavBar.setLeftImage(R.drawable.nav_back);
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // 1 是左侧返回按钮
                if (button == 1) {
                    iQuestionPresenter.doClickBack();
                } else {
                    (iQuestionPresenter).submit1();
                }

            }
        });

        mContentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the remaining count against a limit of 140, for example 25 characters
                // gives "115"; this runs after each edit, so it replaces the value set in
                // beforeTextChanged.
                mContentCountTextView.setText((140 - s.length()) + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Estimates from the edit position rather than the final length, for example start
                // 10 and after 3 gives 127; onTextChanged corrects it straight away in the same
                // edit.
                mContentCountTextView.setText((140 - start - after) + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //刷新图片列表布局
    public void refreshPicList() {
        // Each photo takes 105dp, a 100dp column plus spacing, so with density 2 and 3 photos the
        // grid is 630px wide and each column is 200px.
        int photoCount = mPostPhotoView.getCount();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        final int allWidth = (int) (photoCount * 105 * density);
        int itemWidth = (int) (100 * density);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPostPhotoView.getLayoutParams();
        params.width = allWidth;
        mPostPhotoView.setLayoutParams(params);
        mPostPhotoView.setColumnWidth(itemWidth);
        // This spacing is in raw pixels, not dp.
        mPostPhotoView.setHorizontalSpacing(10);
        mPostPhotoView.setStretchMode(GridView.NO_STRETCH);
        mPostPhotoView.setNumColumns(photoCount);
        // Waits 100 ms so the new width is laid out before scrolling; HorizontalScrollView clamps
        // the scroll, so scrolling to allWidth lands at the right end and shows the last photo.
        hsv_pics.postDelayed(new Runnable() {
            @Override
            public void run() {
                hsv_pics.scrollTo(allWidth, 0);
            }
        }, 100);
    }

    @Override
    public void setToName(String name) {
        // A null name hides the @ label entirely.
        if (name == null) {
            mContentNameTextView.setVisibility(View.GONE);
        } else {
            mContentNameTextView.setVisibility(View.VISIBLE);
            mContentNameTextView.setText("@" + name);
        }
    }

    @Override
    public void setContent(String content) {
        mContentEditText.setText(content);
    }

    @Override
    public String getContent() {
        // Returned trimmed, so text made only of spaces reads as empty.
        return mContentEditText.getText().toString().trim();
    }

    @Override
    public void setPosition(String position) {
        mPositionTextView.setText(position);
        mPositionTextView.setTextColor(getResources().getColor(R.color.position_text_color));
    }

    @Override
    public String getPostion() {
        // Returns the label text itself, which after a location is deleted is the quiz_position
        // placeholder, not a real place.
        return mPositionTextView.getText().toString().trim();
    }

    @Override
    public void setTag(String tag) {
        mSelectTextView.setText(tag);
        mSelectTextView.setTextColor(getResources().getColor(R.color.position_text_color));
    }


    @Override
    public void onAddQuestionSuccess() {
        UiUtils.ToastShort(this, "发帖成功");
    }

    @Override
    public void onAddQuestionFail() {
        UiUtils.ToastShort(this, "发帖失败,已保存至草稿箱");
    }

    @Override
    public void goBack() {
        // finish() already sets a transition; calling overridePendingTransition after it replaces
        // that with the slide-back pair.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void goBackWithResul() {
        // RESULT_OK tells the caller a post went through; goBack leaves the result unset.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void setSendBtnEnable(boolean enable) {
        mNavBar.setRightEnable(enable);
    }

    @Override
    public void setRecord(int length) {
        mVoiceTextView.setText(length + "秒");
        mVoiceTextView.setTextColor(getResources().getColor(R.color.position_text_color));
    }

    @Override
    public void setImages(List<String> pathList) {
        mPostPhotoView.addImageList(pathList);
        refreshPicList();
    }


    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public ArrayList<File> getPhotoFileList() {
        return mPostPhotoView.getPhotoFileList();
    }

    @Override
    public ArrayList<File> getPhotoFileListForceCompress() {
        // Delegates to PostPhotoView, which compresses each photo regardless of size.
        return mPostPhotoView.getPhotoFileListForceCompress();
    }

    @Override
    public void showBitmapToLargeDialog() {
        UiUtils.DialogEnquire(this, "原图大小超过限制，将上传压缩后图片，是否继续？", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Stops location updates whenever the screen leaves view, so locating does not continue in
        // the background.
        iQuestionPresenter.stopLocation();
    }

    public void showPopUpWindow() {
        // The theme must be set before the builder runs for the sheet to take the iOS-style look.
        setTheme(R.style.ActionSheetStyleIOS7);
        // Button index 0 is take photo and 1 is choose from album; onOtherButtonClick maps them.
        actionImage = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel))
                .setOtherButtonTitles("拍照", "从相册中选择")
                .setCancelableOnTouchOutside(true).setListener(this).show();

    }

    @Override
    public void showVoicePopUpWindow(String recordPath, int recordLength) {
        // A new window is built on each call, bound to the given recording so it can play or
        // replace it.
        mVoiceWindow = new ForumPostVoiceWindow(this, recordPath, recordLength);
        mVoiceWindow.setOnRecordDeleteListener(new ForumPostVoiceWindow.OnRecordDeleteListener() {

            @Override
            public void onRecordDelete() {
                // Deleting the clip resets the label and clears the presenter's record data with
                // length 0 and a null path.
                mVoiceTextView.setText("添加语音");
                // Opaque dark grey, the label's default colour.
                mVoiceTextView.setTextColor(0xff333333);
                iQuestionPresenter.setRecordData(0, null);
            }
        });

        mVoiceWindow.setOnRecordSuccessListener(new ForumPostVoiceWindow.OnRecordSuccessListener() {

            @Override
            public void onRecordSuccess(int length, String path) {
                (iQuestionPresenter).setRecordData(length, path);
                // The presenter stores the clip first, then the label shows its length in seconds.
                setRecord(length);
            }
        });
        mVoiceWindow.showPopupWindow(mNavBar);
    }

    //选择相册
    private void doSelectPhoto() {
        Intent selectPics = new Intent(this, QuestionPictureActivity.class);
        // Passes the current list so the picker can show what is already selected; it returns the
        // result under the same "pathList" key.
        selectPics.putExtra("pathList", mPostPhotoView.getImageList());
        startActivityForResult(selectPics, 291);
    }

    //开启相机
    private void doTakePhoto() {
        // Runs only with external storage mounted, because the camera writes into the external
        // MediaStore images table.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // The title uses the yyyy_MM_dd_HH_mm_ss pattern of the current time.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String filename = timeStampFormat.format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, filename);
            // Inserts an empty image row and gives its URI to the camera as EXTRA_OUTPUT, so the
            // full-size picture is written there.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE);
        } else {
            Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the tag branch requires non-null data; the photo branches below check resultCode
        // alone.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                //选择标签
                case REQUEST_CODE_SELECT_TAG:
                    // 获取标签选择结果
                    int mCurrentPosition = data.getIntExtra(
                            "ARG_CURRENT_POSITION", 0);
                    // Both positions default to 0 when the picker omits them.
                    int mCurrentSubPosition = data.getIntExtra(
                            "ARG_CURRENT_SUB_POSITION", 0);
                    String mCurrentTagName = data.getStringExtra("ARG_TAG_NAME");
                    String mCurrentSubTagId = data.getStringExtra("ARG_SUB_TAG_ID");
                    // The presenter receives the selection even when the tag name is empty; the
                    // label changes only when a name is present.
                    iQuestionPresenter.setTagData(mCurrentSubTagId, mCurrentTagName,
                            mCurrentPosition, mCurrentSubPosition);
                    if (!TextUtils.isEmpty(mCurrentTagName)) {
                        mSelectTextView.setText(mCurrentTagName);
                        mSelectTextView.setTextColor(getResources().getColor(R.color.position_text_color));
                        setTag(mCurrentTagName);
                    }
                    break;
                default:
                    break;
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 291) {
                // A missing extra or null data throws here, gets printed and leaves the photo list
                // as it was.
                try {
                    //获取返回列表
                    mPostPhotoView.addImageList(data.getStringArrayListExtra("pathList"));
                    //刷新图片列表
                    refreshPicList();
                } catch (Exception exception) {
                    System.err.print(exception.getMessage());
                }
            } else if (requestCode == REQUEST_CODE_CAPTURE) {
                Bundle bundle = null;
                String path = null;
                try {
                    Uri uri;
                    // If the camera returned a URI, that URI and its extras are used; otherwise
                    // the picture went into photoUri.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                        bundle = data.getExtras();
                    } else {
                        uri = photoUri;
                    }

                    // A bundle means only a thumbnail bitmap came back under "data". It is rotated
                    // by the angle read from the source file, saved to the gallery, and that new
                    // entry's path is used.
                    if (bundle != null) {
                        Bitmap photo = (Bitmap) bundle.get("data"); //get bitmap
                        // 判断旋转角度
                        int degree = BitmapUtils.readPictureDegree(FileUtils
                                .getRealFilePath(this, uri));
                        // 旋转图片
                        Bitmap newbitmap = BitmapUtils.rotaingImageView(degree,
                                photo);
                        // The original bitmap is recycled once the rotated one exists.
                        photo.recycle();
                        //保存相机拍摄的图片到系统的相册中
                        Uri uriImageData = Uri.parse(MediaStore.Images.Media
                                .insertImage(getContentResolver(), newbitmap, null, null));
                        // insertImage returns a content URI string, which uriToPath turns into a
                        // file path.
                        path = uriToPath(uriImageData);
                    } else {
                        path = uriToPath(uri);
                    }
                } catch (Exception e) {
                    // A failed query or a null bitmap ends up here.
                    e.printStackTrace();
                    return;
                }

                // If any step above throws, no photo is added.
                mPostPhotoView.addPhoto(path);
                refreshPicList();
            }
        }
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            try {
                // Crop output is added as a URI string, not the file path the other branches add.
                Uri uri = Crop.getOutput(data);
                mPostPhotoView.addPhoto(uri.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row.
     * getColumnIndexOrThrow throws when the column is missing, and the camera branch catches that.
     * managedQuery ties the cursor to the activity's lifecycle.
     */
    private String uriToPath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        return actualimagecursor.getString(actual_image_column_index);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // On the photo sheet, 1 opens the album picker and 0 the camera.
        if (actionSheet == actionImage) {
            if (index == 1) {
                doSelectPhoto();
            } else if (index == 0) {
                doTakePhoto();
            }
        } else {
            // On the location sheet, 0 relocates, and 1 stops locating and restores the
            // placeholder text and colour that onClick checks for.
            if (index == 0) {
                iQuestionPresenter.startLocation();
            } else if (index == 1) {
                iQuestionPresenter.stopLocation();
                mPositionTextView.setText(getString(R.string.quiz_position));
                mPositionTextView.setTextColor(getResources().getColor(R.color.home_title_text));
            }
        }
    }

    @Override
    public void finish() {
        // Every finish gets this forward-slide transition unless the caller overrides it
        // afterwards.
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onClick(View v) {
        if (v == mSelectTextView) {
            mSelectTextView.setEnabled(false);
            iQuestionPresenter.doClickTag();
        } else if (v == mPositionTextView) {
            // The placeholder text means no location is set yet, so locating starts at once;
            // otherwise the relocate and delete sheet is offered.
            if (mPositionTextView.getText().equals(getString(R.string.quiz_position))) {
                iQuestionPresenter.startLocation();
            } else {
                setTheme(R.style.ActionSheetStyleIOS7);
                actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle(getString(R.string.cancel))
                        .setOtherButtonTitles("重新定位", "删除位置")
                        .setCancelableOnTouchOutside(true).setListener(this).show();
            }
        } else if (v == mVoiceTextView) {
            iQuestionPresenter.doClickVoice();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the photo sheet if one was ever built, then the presenter decides whether
        // to leave or ask about saving; super.onKeyDown is not called, and false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (actionImage != null) {
                actionImage.dismiss();
            }
            iQuestionPresenter.doClickBack();
        }
        return false;
    }


    @Override

    public void goToChooseTagActivity(int mCurrentPosition, int mCurrentSubPosition) {
        // 跳转至标签选择(提问)
        Intent intent = new Intent(this, SelectTagActivity.class);
        // Passes the current selection so the tag picker can preselect it; the result returns
        // under REQUEST_CODE_SELECT_TAG.
        intent.putExtra("ARG_CURRENT_POSITION", mCurrentPosition);
        intent.putExtra("ARG_CURRENT_SUB_POSITION", mCurrentSubPosition);
        startActivityForResult(intent, REQUEST_CODE_SELECT_TAG);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void showSaveDialog() {
        // The dialog is shown first and its window content then replaced with the custom layout,
        // so the views below are looked up in that layout.
        enquireDialog = new AlertDialog.Builder(this).show();
        enquireDialog.getWindow().setContentView(R.layout.dialog_enquire);
        enquireDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = (TextView) enquireDialog.findViewById(R.id.content);
        textView.setText("是否保存到草稿箱？");
        Button cancel = (Button) enquireDialog.findViewById(R.id.cancel);
        Button confirm = (Button) enquireDialog.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves without saving.
                enquireDialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });


        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enquireDialog.dismiss();
                // Confirm saves the draft through the presenter before closing.
                iQuestionPresenter.saveTmp();
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

            }
        });
    }
}
