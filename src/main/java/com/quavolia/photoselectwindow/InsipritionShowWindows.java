/*
 * Shows one inspiration image full screen in a popup with a like button and a download button.
 * showPopupWindow loads the image into the pager, stores its url and pic_id, and asks
 * InspirationApi for details that set isFavorite and the like icon. The button handlers read these
 * fields, so showPopupWindow must run before the buttons are used. After a login check, the like
 * button calls DoFavorite or UnDoFavorite depending on isFavorite, and each success posts an
 * InspirationImgItem under the EventBus tag "Gallery". The download button fetches the decoded
 * bitmap through Fresco, asks for confirmation, writes a PNG under external storage and has the
 * media scanner index it.
 */
package com.quavolia.photoselectwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavolia.Util.MediaScanner;
import com.drabevik.quavolia.utils.UiUtil;
import com.quavolia.lib.R;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.InspirationApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.InspirationDetail;
import com.quavolia.model.entity.InspirationDetailWrapper;
import com.quavolia.model.entity.InspirationImgItem;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.photodraweeview.impl.DraweePagerAdapter;
import com.quavolia.photodraweeview.impl.MultiTouchViewPager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simple.eventbus.EventBus;

/**
 * 灵感界面窗口
 */
public class InsipritionShowWindows extends PopupWindow {


    private Context context;
    private DraweePagerAdapter adapter;
    /**
     * Holds only the single item currently shown; showPopupWindow clears and refills it.
     */
    private List<PhotoItem> mList = new ArrayList<>();
    private MultiTouchViewPager view_pager;
    /**
     * Picture address of the shown item; doDownload fetches the bitmap from it.
     */
    private String url;
    private ImageView view_like;
    /**
     * Id sent with every API call here and put into the Gallery events.
     */
    private String pic_id;
    /**
     * Starts false and changes only on a success reply; it decides whether the like button likes
     * or unlikes.
     */
    private boolean isFavorite;
    private ImageView view_download;

    /**
     * Builds the views and listeners at once, so the window is ready before showPopupWindow runs.
     */
    public InsipritionShowWindows(Context context) {

        this.context = context;
        initWindow();
    }

    private void initWindow() {
        // Inflated with no parent, so the size comes from the MATCH_PARENT settings below rather
        // than from the layout root.
        View view = LayoutInflater.from(context).inflate(R.layout.insipritionselectwimdow, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Translucent black background: alpha 0x66 is 102 of 255, about 40% opacity.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
        setBackgroundDrawable(dw);
        // Focusable, so the window takes key input and the Back key dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.photo_show_style);
        view_pager = (MultiTouchViewPager) view.findViewById(R.id.view_pager);
        view_like = (ImageView) view.findViewById(R.id.view_like);
        view_download = (ImageView) view.findViewById(R.id.view_download);
        initListener();


    }

    private void initListener() {
        view_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless AccountApi.isLogin(true) returns true; the current
                // isFavorite then picks unlike or like.
                if (AccountApi.isLogin(true)) {
                    if (isFavorite) {
                        UnDoFavorite();
                    } else {
                        DoFavorite();
                    }
                }
            }
        });

        view_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDownload();
            }
        });
    }

    /**
     * Fresco decodes the image at url, the bitmap it hands over is copied at once, and saving
     * waits for the user to confirm in a dialog.
     */
    private void doDownload() {
        Uri uri = Uri.parse(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, context);
        // UiThreadImmediateExecutorService runs the subscriber on the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(final Bitmap bitmap) {
                // Fresco releases the callback's bitmap once onNewResultImpl returns, so a copy is
                // kept for the later dialog click.
                final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                UiUtil.DialogEnquire(context, "保存图片到本地？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String SDpath = getSDPath(context);
                        // A random UUID gives a new name on each save, e.g.
                        // <sd>/quavolia/image_save/quavolia_download<uuid>.png, so no earlier file is
                        // overwritten.
                        String filePath = SDpath + "/quavolia/image_save/quavolia_download" + UUID.randomUUID() + ".png";
                        // The scan and the saved toast run only when the write finished without an
                        // IOException; a failure is only printed.
                        try {
                            saveBitmapToFile(copy, filePath);
                            notifySystemScanFile(context, filePath);
                            UiUtil.ToastShort(context, "图片已保存");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            // A failed fetch is ignored: no dialog or message appears.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        }, UiThreadImmediateExecutorService.getInstance());
    }


    /**
     * Replaces the shown item, stores url and pic_id, starts the detail request and shows the
     * window along the bottom of parent's window.
     */
    public void showPopupWindow(View parent, PhotoItem photoItem, String picId) {
        mList.clear();
        mList.add(photoItem);
        url = photoItem.getPicture();
        // A new adapter on each call, whose onClick dismisses the window when the image is tapped.
        adapter = new DraweePagerAdapter(mList) {
            @Override
            public void onClick() {
                dismiss();
            }
        };
        view_pager.setAdapter(adapter);
        // pic_id must be set before getInspirationDetail, which reads it for the request.
        this.pic_id = picId;
        getInspirationDetail();
        // The window opens at once; the detail reply arrives later and may update the like icon
        // while the window is showing.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取指定灵感详情
     */
    private void getInspirationDetail() {
        // Sends pic_id with the current uid from UserApi; onFaile does nothing, so the icon and
        // isFavorite keep their earlier values.
        InspirationApi.getInspirationDetail(pic_id, UserApi.getUid(), new ApiListener<InspirationDetailWrapper>() {
            @Override
            public void onSuccess(InspirationDetailWrapper o) {
                InspirationDetail inspirationDetail = o.getData();
                // Icon and isFavorite change only on a success reply; otherwise both keep their
                // previous values.
                if (o.isSuccess()) {
                    if (inspirationDetail.isFavorite()) {
                        isFavorite = true;
                        view_like.setImageResource(R.drawable.view_islike_press);
                    } else {
                        view_like.setImageResource(R.drawable.view_like_press);
                        isFavorite = false;

                    }
                }
            }

            @Override
            public void onFaile() {
            }
        });
    }

    /**
     * 取消灵感喜欢接口
     */
    private void UnDoFavorite() {
        // Raw ApiListener type, so onSuccess receives Object and must check that it is an
        // EntityWrapper before reading isSuccess.
        InspirationApi.UnDoFavorite(pic_id, new ApiListener() {

            @Override
            public void onSuccess(Object o) {
                // Only a success reply marks the image not liked and posts the id with isFavorite
                // false under the "Gallery" tag for its subscribers.
                if (o instanceof EntityWrapper && ((EntityWrapper) o).isSuccess()) {
                    view_like.setImageResource(R.drawable.view_like_press);
                    isFavorite = false;
                    InspirationImgItem item = new InspirationImgItem();
                    item.setId(pic_id);
                    item.setIsFavorite(false);
                    EventBus.getDefault().post(item, "Gallery");
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    /**
     * Likes the image: a success reply sets isFavorite true, shows the liked icon and posts the id
     * with isFavorite true under "Gallery", while failures change nothing.
     */
    public void DoFavorite() {
        InspirationApi.DoFavorite(pic_id, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
                if (entityWrapper.isSuccess()) {
                    isFavorite = true;
                    view_like.setImageResource(R.drawable.view_islike_press);
                    InspirationImgItem item = new InspirationImgItem();
                    item.setId(pic_id);
                    item.setIsFavorite(true);
                    EventBus.getDefault().post(item, "Gallery");
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    /**
     * Returns the canonical external storage root, or null after a short toast when the state
     * isn't MEDIA_MOUNTED; an IOException while resolving the path is rethrown unchecked.
     */
    public static String getSDPath(Context context) {
        String sdPath = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "储存器不可用", Toast.LENGTH_SHORT).show();
        } else {
            try {
                sdPath = Environment.getExternalStorageDirectory().getCanonicalPath();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sdPath;
    }

    /**
     * 实现bitmap 转为文件的储存
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        BufferedOutputStream os = null;
        try {
            File file = new File(path);
            // The parent directory is everything before the last separator, e.g.
            // /sd/quavolia/image_save for /sd/quavolia/image_save/a.png. The path must contain a
            // separator, since -1 here makes substring throw.
            int end = path.lastIndexOf(File.separator);
            String parentPath = path.substring(0, end);
            File parentDir = new File(parentPath);
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            // If the file already exists this does nothing, and the stream below overwrites its
            // content.
            file.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            // Close runs even if creating or compressing threw; an error from close is printed
            // rather than thrown.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通知相册，刷新相册
     */
    public static void notifySystemScanFile(Context context, String path) {
        MediaScanner mediaScanner = new MediaScanner(context);
        mediaScanner.scanFile(path, "media/*");

    }

    private void loadImage(String url) {
    }
}
