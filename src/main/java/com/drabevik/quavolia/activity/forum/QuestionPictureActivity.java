/*
 * Lets the user pick device images in a grid for a post that may already hold some, with a cap
 * that keeps the total at nine. Paths already chosen arrive in the "pathList" extra and set the
 * cap. The device image list is loaded off the main thread into the adapter's list. Each selection
 * change copies the adapter's selection into selectedImages, which the OK button returns under
 * "pathList" with RESULT_OK.
 */
package com.drabevik.quavolia.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.adapter.SelectPicAdapter;
import com.drabevik.quavolia.utils.ImageUtil;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.io.File;
import java.util.ArrayList;

public class QuestionPictureActivity extends BaseActivity implements
        SelectPicAdapter.OnSelectedChangedListener {

    private NavigationBar nav_bar;
    private GridView gv_pics;
    private SelectPicAdapter adapter;
    private Context context;
    private ArrayList<String> picList;
    private TextView tv_number;
    private ImageButton btn_ok;
    private ArrayList<String> selectedImages;

    private ArrayList<File> files = null;
    /**
     * Number of paths the caller passed in; set in getIntents and used for the cap.
     */
    private int orignalSize = 0;
    private ArrayList<String> picIds = new ArrayList<>();
    @Override
    public void getIntents() {
        picIds = getIntent().getStringArrayListExtra("pathList");
        // The extra is read without a null check, so callers must always pass a "pathList" list.
        orignalSize = picIds.size();
    }

    @Override
    public void findViews() {
        context = this;
        setContentView(R.layout.activity_select_pic);
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        gv_pics = (GridView) findViewById(R.id.gv_pics);
        tv_number = (TextView) findViewById(R.id.tv_number);
        btn_ok = (ImageButton) findViewById(R.id.btn_ok);

        picList = new ArrayList<String>();
        adapter = new SelectPicAdapter(picList, context);
        // Example: three images passed in leave room for 9 - 3 = 6 more. This needs getIntents to
        // have set orignalSize first.
        adapter.setMax(9 - orignalSize);
        gv_pics.setAdapter(adapter);
        adapter.setOnSelectedChangedListener(this);
    }

    @Override
    public void initWindow() {

        // Both counts come from the same list, so this starts at zero; later updates come from
        // onSecectedChanged.
        tv_number.setText("已选择了" +(picIds.size()-orignalSize)+ "张图片");
        nav_bar.setTitle("选择图片");
        nav_bar.setLeftImage(R.drawable.nav_back);
        nav_bar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 1) {
                    finish();
                }
            }
        });

        // 初始化数据
        new GetImagesTask().execute();

        // 选择
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // If no selection change has happened yet, selectedImages is still null and null
                // is put under "pathList".
                i.putStringArrayListExtra("pathList", selectedImages);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public void onSecectedChanged(String picList) {
        // The string argument is unused; the list and count are read again from the adapter.
        selectedImages = adapter.getSelectedImage();
        tv_number.setText("已选择了" + adapter.getSelectedImage().size() + "张图片");
    }

    /**
     * 获取图片
     *
     */
    class GetImagesTask extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            return ImageUtil
                    .getImagesFromDevice(context);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // A null result counts as no images; picList is refilled in place because it is the
            // list handed to the adapter.
            if (result == null) {
                result = new ArrayList<String>();
            }
            picList.clear();
            picList.addAll(result);
            adapter.notifyDataSetChanged();
        }

    }
}
