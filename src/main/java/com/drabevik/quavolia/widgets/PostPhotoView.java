/*
 * Shows up to nine picked photos in a grid, followed by an add tile, and hands the chosen photos
 * to the posting screen. mImageList is the one backing list: photo paths in order, with a trailing
 * null for the add tile whenever fewer than nine photos are held. Each method that changes it
 * keeps that shape and then calls notifyDataSetChanged so the inner adapter redraws from it. Mode
 * switches between ADD, where taps open the album browser or the host's picker popup, and EDIT,
 * where photo tiles show delete badges. The hosting context must be a QuestionsActivity, because
 * tile clicks cast it to that type.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.AlbumBrowserActivity;
import com.drabevik.quavolia.activity.forum.QuestionsActivity;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.UiUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PostPhotoView extends MyGridView {

    /**
     * Photo paths, either file paths or content URIs, in display order; a null entry is the add
     * tile and sits only at the end.
     */
    private ArrayList<String> mImageList = new ArrayList<String>();
    private PostPhotoViewAdapter mAdapter;
    private DisplayImageOptions options;
    /**
     * Set to true only when addPhoto fills the ninth slot, leaving nine photos and no add tile;
     * deletePhoto clears it.
     */
    public boolean isFull = false;

    /**
     * Static, so calling setThumbWidth on one instance changes the value for every PostPhotoView.
     */
    private static int photoWidth = 100;
    private Context context;
    /**
     * Caps the list at nine entries; with eight photos, the ninth entry is the add tile.
     */
    public static final int PHOTO_NUM_LIMIT = 9;
    private Vibrator vibrator;
    private LayoutInflater inflater;
    public Mode mode = Mode.ADD;  //是否是编辑模式，也就是删除模式

    public void setThumbWidth(int width) {
        photoWidth = width;
    }

    public PostPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initView();
    }

    /**
     * Returns a new list holding only the photo paths, without the add tile; for example [a, b,
     * null] gives [a, b].
     */
    public ArrayList<String> getPhotoPathList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i) != null) {
                list.add(mImageList.get(i));
            }
        }
        return list;
    }

    public ArrayList<File> getPhotoFileList() {
        ArrayList<File> list = new ArrayList<File>();
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i) != null) {
                File file = new File(mImageList.get(i));
                list.add(file);
            }
        }
        return list;
    }

    /**
     * 用于压缩强制压缩图片，500k
     *
     * @return
     */
    public ArrayList<File> getPhotoFileListForceCompress() {
        ArrayList<File> list = new ArrayList<File>();
        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i) != null) {
                Uri uri;
                // Strings that begin with "content" are already content URIs and are parsed as
                // they are; anything else is treated as a file path and wrapped with Uri.fromFile.
                if (!mImageList.get(i).startsWith("content")) {
                    uri = Uri.fromFile(new File(mImageList.get(i)));
                } else {
                    uri = Uri.parse(mImageList.get(i));
                }
                Bitmap bitmap = BitmapUtils.getThumbnail(getContext(), uri);
                if (null != bitmap) {
                    // Compresses toward a target of 500 * 1024 = 512000 bytes before the file is
                    // written.
                    Bitmap compressed = BitmapUtils.loopCompress(bitmap, (long) 500 * 1024);
                    File file = saveBitmapFile(compressed);
                    // A photo whose thumbnail fails to decode or whose file fails to write is left
                    // out, so this list can be shorter than getPhotoPathList and its positions
                    // need not line up.
                    if (null != file) {
                        list.add(file);
                    }
                    // Frees the decoded thumbnail once its compressed copy has been handled.
                    bitmap.recycle();
                }
            }
        }
        return list;
    }


    private File saveBitmapFile(Bitmap bitmap) {
        // Name is the SD path plus "/quavolia" plus a random UUID plus ".jpg", so repeated saves
        // never collide. The bitmap passed in is recycled here, and null is returned if writing
        // fails.
        File file = new File(FileUtils.getSDPath(getContext()) + "/quavolia" + UUID.randomUUID() + ".jpg");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Writes JPEG at quality 70 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
            bos.close();
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            // Closes the stream when an exception skipped the close inside the try; after a
            // successful write this is a second close, and any IOException it raises is ignored.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }

    private void initView() {
        // RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT lets the loader
        // decode at an integer fraction of full size, which keeps thumbnails small in memory.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        mAdapter = new PostPhotoViewAdapter();
        // Adds the add tile before the adapter is attached, so an empty grid still shows one tile
        // to tap.
        mImageList.add(null);
        setAdapter(mAdapter);
    }

    public void refresh(ArrayList<String> list) {
        // The caller's list object becomes the backing list and gets the null appended, so later
        // changes here also show up in the caller's list.
        mImageList = list;
        // A list of exactly nine photos gets no add tile; any other size gets one.
        if (list.size() != PHOTO_NUM_LIMIT) {
            mImageList.add(null);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addPhoto(String Path) {
        // Once full, the toast is shown and the method ends without changing the list.
        if (isFull) {
            UiUtils.ToastShort(context, "最多9张图片");
            return;
        }
        // With room left, the path takes the add tile's slot and a new add tile is appended, so
        // [a, null] becomes [a, b, null].
        if (mImageList.size() < PHOTO_NUM_LIMIT) {
            mImageList.set(mImageList.size() - 1, Path);
            mImageList.add(null);
        } else {  //因为加号必须要有，所以这里size需要减一
            // With eight photos plus the add tile (size nine), the path replaces the add tile at
            // index eight and no new one is added, leaving nine photos.
            mImageList.set(PHOTO_NUM_LIMIT - 1, Path);
            isFull = true;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 批量添加图片
     *
     * @param list
     */
    public void addImageList(List<String> list) {
        // Removes the trailing add tile before appending, so the new paths follow the existing
        // photos.
        mImageList.remove(mImageList.size() - 1);
        mImageList.addAll(list);
        // Adds the add tile back only while there is room; for example, three photos plus five new
        // ones make eight entries, and a null brings the size to nine.
        if (mImageList.size() < PHOTO_NUM_LIMIT) {
            mImageList.add(null);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addToList(String Path) {
    }

    public ArrayList<String> getImageList() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(mImageList);
        // Drops the add tile from the copy so callers get only photos; a full list of nine photos
        // is returned whole.
        if (null == arrayList.get(arrayList.size() - 1)) {
            arrayList.remove(arrayList.size() - 1);
        }
        return arrayList;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    /**
     * 删除图片
     *
     * @param position
     */
    public void deletePhoto(int position) {
        // Any removal leaves room for at least one more photo.
        isFull = false;
        mImageList.remove(position);
        // Only a full list lacks the add tile, so after one of nine photos is removed the last
        // entry is a photo and a null is appended to bring the add tile back.
        if (mImageList.get(mImageList.size() - 1) != null) {
            mImageList.add(mImageList.size(), null);
        }
        // A size of one means only the add tile is left, so edit mode ends because no tile has a
        // delete badge.
        if (mImageList.size() == 1) {
            mode = Mode.ADD;
        }
        mAdapter.notifyDataSetChanged();
    }

    public enum Mode {
        EDIT, ADD
    }

    /*
     * 调整编辑模式或者是添加模式
     */
    public void setEditMode(Mode mode) {
        // Sets the mode and redraws, so the delete badges appear or disappear at once.
        this.mode = mode;
        mAdapter.notifyDataSetChanged();
    }

    public class PostPhotoViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new item on every call instead of reusing convertView, so each tile gets
            // listeners bound to its own position.
            convertView = inflater.inflate(R.layout.view_product_item, parent, false);
            SquareImageView imageView = (SquareImageView) convertView.findViewById(R.id.item_product_image);
            ImageView iv_delete = (ImageView) convertView.findViewById(R.id.item_prouct_delete);

            if (mImageList.get(position) != null) {
                if (mImageList.get(position).startsWith("content")) {
                    ImageLoader.getInstance().displayImage(mImageList.get(position), imageView, options);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + mImageList.get(position), imageView, options);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView.setImageResource(R.drawable.add_photo);
            }

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode, a tap on any tile, photo or add tile, leaves edit mode instead
                    // of opening anything.
                    if (mode == Mode.EDIT) {
                        setEditMode(Mode.ADD);
                        notifyDataSetChanged();
                    } else {
                        if (getItem(position) != null) {
                            ArrayList<String> list = getPhotoPathList();
                            Intent intent = new Intent(context, AlbumBrowserActivity.class);
                            // The browser gets only the photo paths, without the add tile, and a
                            // 1-based index, so tapping the third tile (position 2) passes 3.
                            intent.putExtra("ARG_URL", list);
                            intent.putExtra("ARG_CURRENT_POSITION", position + 1);
                            context.startActivity(intent);
                        } else {
                            ((QuestionsActivity) context).showPopUpWindow();
                        }
                    }
                }
            });

            iv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list changes first, so the host's refreshPicList already sees the photo
                    // removed.
                    deletePhoto(position);
                    ((QuestionsActivity) context).refreshPicList();
                }
            });

            //添加长按删除图片
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mImageList.get(position) != null) {
                        long pattern[] = {20, 100};
                        // Waits 20 ms, then vibrates for 100 ms; a repeat index of -1 plays the
                        // pattern once.
                        vibrator.vibrate(pattern, -1);
                        if (mode == Mode.ADD) {
                            setEditMode(Mode.EDIT);
                        } else {
                            setEditMode(Mode.ADD);
                        }
                        // Consuming the long press on a photo stops the tap listener from firing
                        // as well.
                        return true;
                    }
                    // On the add tile, returning false leaves the event unconsumed, so the click
                    // listener can still run when the finger lifts.
                    return false;
                }
            });


            // Delete badges show only in edit mode, and only on photo tiles, never on the add
            // tile.
            if (mode == Mode.ADD) {
                iv_delete.setVisibility(GONE);
            } else {
                if (getItem(position) != null) {
                    iv_delete.setVisibility(VISIBLE);
                } else {
                    iv_delete.setVisibility(GONE);
                }
            }

            return convertView;
        }
    }
}
