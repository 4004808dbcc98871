/*
 * Turns a list of ForumItem entries into item_forum_list rows for a list view, showing the author
 * avatar, text, first image, optional voice clip, a time line, and reply and support counts.
 * getView reuses rows through a ViewHolder, fills every view from the item at that position, and
 * then calls Listeners to attach fresh click handlers bound to that holder and item. The support
 * toggle posts through the shared Volley queue, changes the item in place on success and calls
 * notifyDataSetChanged. After that it sets isSilenceRefresh so rebinding reloads images without a
 * fade. The reply, share and image handlers open other screens, and the voice handler plays clips
 * through one MediaPlayer that every row shares.
 */
package com.raldevan.quavolia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavolia.model.utils.ApiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.ForumItem;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.activity.AlbumBrowserActivity;
import com.raldevan.quavolia.ui.activity.ForumDetailActivity;
import com.raldevan.quavolia.ui.activity.UserInfoActivity;
import com.raldevan.quavolia.ui.fragment.ForumFragment;
import com.raldevan.quavolia.ui.widgets.DrawableCenterTextView;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.TimeUtil;
import com.drabevik.quavolia.utils.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumListAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated; the
     * holder is stored as the row view's tag and read back on every bind.
     */
    private static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeLocView;
        TextView statusView;
        TextView classifyView;
        LinearLayout contentContainer;
        TextView textView;
        ImageView imageView;
        DrawableCenterTextView replyTextView;
        DrawableCenterTextView supportCountTextView;
        ImageView shareImageView;
        LinearLayout VoiceLinearLayout;
        ImageView VoiceImage;
        TextView durationTextView;
    }

    /**
     * Starts empty so getCount returns 0 before setList is called; setList stores the caller's
     * reference, and addToList appends to whichever list is current.
     */
    private List<ForumItem> list = new ArrayList<>();
    private Context context;

    /**
     * Both option sets cache in memory and on disk, show the grey placeholder while loading and
     * scale exactly; this one adds a 200 ms fade-in.
     */
    private DisplayImageOptions fadeInOptions;
    /**
     * Used instead of the fade options while isSilenceRefresh is true, so rows rebound after a
     * support change do not replay the fade.
     */
    private DisplayImageOptions silenceOptions;
    private ImageLoader imageLoader;
    private View.OnClickListener avatarListener;
    private RequestQueue mRequestQueue;
    /**
     * Set to true whenever a support response arrives and never cleared in this class; only
     * setSilenceRefresh turns it back off.
     */
    private boolean isSilenceRefresh = false;
    private ForumFragment mFragment;
    /**
     * One player for the whole adapter: starting a clip in any row releases the one playing before
     * it.
     */
    private MediaPlayer mediaPlayer;
    public static final int TYPE_FORUM_LIST = 1;    // 问题列表
    public static final int TYPE_FORUM_DETAIL = 2;  // 问题详情
    /**
     * Picks the timestamp in getView: TYPE_FORUM_LIST shows the last reply time and
     * TYPE_FORUM_DETAIL the create time; any other value leaves timeLocView holding whatever text
     * the row had before.
     */
    private int type;

    /**
     * Replaces each loaded post image with a thumbnail from BitmapUtils that is sized against the
     * screen width in pixels, for example 1080 on a 1080-pixel-wide screen.
     */
    private SimpleImageLoadingListener thumbnailImageLoadingListener;

    /**
     * @param context
     * @param isJump  点击头像是否跳转至用户信息页
     * @param type    类型
     */
    public ForumListAdapter(final Context context, final boolean isJump, int type) {
        this.context = context;
        this.type = type;
        silenceOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.grey_f1).imageScaleType(ImageScaleType.EXACTLY).build();
        thumbnailImageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView iv = (ImageView) view;
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                iv.setImageBitmap(BitmapUtils.getThumbnailBmp(loadedImage, dm.widthPixels, false));
            }
        };
        fadeInOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(200)).showImageOnLoading(R.drawable.grey_f1).imageScaleType(ImageScaleType.EXACTLY).build();
        imageLoader = ImageLoader.getInstance();
        avatarListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isJump false the listener is still attached to every avatar but does
                // nothing.
                if (isJump) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("ARG_TYPE", 0);
                    // The uid comes from the avatar tag set in getView; String.valueOf turns a
                    // null tag into the text "null".
                    intent.putExtra("ARG_UID", String.valueOf(v.getTag()));
                    // The transition call after this casts context to Activity, so the adapter
                    // must be built with an Activity context whenever jumping is enabled.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        };
        // Shared Volley queue from ApiUtils; the support requests in Listeners are added to it.
        mRequestQueue = ApiUtils.getRequestQueue();
    }

    /**
     * 一键分享
     *
     * @param id
     * @param title
     * @param src
     * @param content
     */
    private void showOneKeyShare(String id, String title, String src, String content) {
        // The share link is the post detail address with the post id appended.
        String ForumUrl = "http://www.community.example/app.php/forum/detail/type/view/post_id/" + id;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle("画友社区");
        // 标题的网络链接
        oks.setTitleUrl(ForumUrl);
        // 分享文本
        if (content != null)
            oks.setText("我正在使用画友社区提问功能，点击查看问题详情. \n" + content);
        // The same detail link is used as the title link, the target link and the site link.
        oks.setUrl(ForumUrl);
        oks.setComment("我正在使用画友社区提问功能，点击查看问题详情.");
        // 分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl(ForumUrl);
        // An image is attached only when the caller found a first image with a non-null src;
        // otherwise the share has text and links only.
        if (src != null)
            oks.setImageUrl(src);
        // 启动分享GUI
        oks.show(context);
    }

    public boolean isSilenceRefresh() {
        return isSilenceRefresh;
    }

    public void setSilenceRefresh(boolean isSilenceRefresh) {
        this.isSilenceRefresh = isSilenceRefresh;
    }

    public void setList(List<ForumItem> list) {
        this.list = list;
    }

    public void addToList(List<ForumItem> list) {
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs only when no recycled row is offered; the holder lookups below therefore happen
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_list, null, false);

            ViewHolder holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.item_forum_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_forum_name);
            holder.timeLocView = (TextView) convertView.findViewById(R.id.item_forum_time_loc);
            holder.statusView = (TextView) convertView.findViewById(R.id.item_forum_status);
            holder.classifyView = (TextView) convertView.findViewById(R.id.item_forum_classify);
            holder.contentContainer = (LinearLayout) convertView.findViewById(R.id.item_forum_content);
            holder.textView = (TextView) convertView.findViewById(R.id.item_forum_content_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_forum_image);
            holder.replyTextView = (DrawableCenterTextView) convertView.findViewById(R.id.replyTextView);
            holder.supportCountTextView = (DrawableCenterTextView) convertView.findViewById(R.id.supportCountTextView);
            holder.shareImageView = (ImageView) convertView.findViewById(R.id.shareImageView);
            holder.VoiceLinearLayout = (LinearLayout) convertView.findViewById(R.id.VoiceLinearLayout);
            holder.VoiceImage = (ImageView) convertView.findViewById(R.id.myloading_image_id);
            holder.durationTextView = (TextView) convertView.findViewById(R.id.durationTextView);
            convertView.setTag(holder);
        }

        // A recycled row still shows the previous item's data, so each section below must set or
        // clear its view for the new item.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        ForumItem item = list.get(position);
        holder.avatarView.setTag(item.getUserInfo() != null ? item.getUserInfo().getUid() : null);
        holder.avatarView.setOnClickListener(avatarListener);

        if (item.getUserInfo() != null && item.getUserInfo().getAvatar128() != null) {
            if (isSilenceRefresh)
                imageLoader.displayImage(item.getUserInfo().getAvatar128(), holder.avatarView, silenceOptions);
            else
                imageLoader.displayImage(item.getUserInfo().getAvatar128(), holder.avatarView, fadeInOptions);
        } else {
            // Cancels a load that is still running for the row's previous item so it cannot land
            // on this recycled view, then clears the old avatar.
            imageLoader.cancelDisplayTask(holder.avatarView);
            holder.avatarView.setImageDrawable(null);
        }
        // Null or empty content hides the text view entirely instead of showing an empty line.
        if (item.getContent() == null || item.getContent().equals("")) {
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.textView.setText(item.getContent());
            holder.textView.setVisibility(View.VISIBLE);
        }


        // Only the first image is shown; its src is also stored as the view's tag for the image
        // click handler in Listeners.
        if (item.getImg() == null || item.getImg().size() <= 0) {
            holder.imageView.setImageDrawable(null);
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // 只显示第一张图
            if (isSilenceRefresh) {
                imageLoader.displayImage(item.getImg().get(0).getSrc(), holder.imageView, silenceOptions, thumbnailImageLoadingListener);
            } else {
                imageLoader.displayImage(item.getImg().get(0).getSrc(), holder.imageView, fadeInOptions, thumbnailImageLoadingListener);
            }
            holder.imageView.setTag(item.getImg().get(0).getSrc());
        }


        if (item.getUserInfo() != null && item.getUserInfo().getNickname() != null)
            holder.nameView.setText(item.getUserInfo().getNickname());
        else
            holder.nameView.setText("");

        if (item.getForumTitle() != null)
            holder.classifyView.setText(item.getForumTitle());

        holder.supportCountTextView.setTag(item.getForum_id());
        if (item.getSound() != null) {
            // The duration gets two single quotes appended, so 12 shows as 12''; the clip URL goes
            // into the container's tag for the voice click handler.
            holder.durationTextView.setText(item.getSound().getDuration() + "''");
            holder.VoiceLinearLayout.setTag(item.getSound().getUrl());
            holder.VoiceLinearLayout.setVisibility(View.VISIBLE);
        } else {
            holder.VoiceLinearLayout.setVisibility(View.GONE);
        }

        // With a position set, the line reads "<pos>/<relative time>"; without one it shows only
        // the relative time, and TimeUtil receives the timestamp as a string.
        if (type == TYPE_FORUM_LIST) {
            if (item.getPos() != null)
                holder.timeLocView.setText(item.getPos() + "/" + TimeUtil.getRelativeTime(String.valueOf(item.getLast_reply_time())));
            else
                holder.timeLocView.setText(TimeUtil.getRelativeTime(String.valueOf(item.getLast_reply_time())));

        } else if (type == TYPE_FORUM_DETAIL) {
            if (item.getPos() != null)
                holder.timeLocView.setText(item.getPos() + "/" + TimeUtil.getRelativeTime(String.valueOf(item.getCreate_time())));
            else
                holder.timeLocView.setText(TimeUtil.getRelativeTime(String.valueOf(item.getCreate_time())));
        }

        // Zero replies shows the reply label resource and the unanswered status; otherwise the
        // count itself, for example 3 shows "3", with the answered status.
        if (item.getReply_count() == 0) {
            holder.replyTextView.setText(context.getResources().getString(R.string.reply));
            holder.statusView.setText("未回答");
        } else {
            holder.replyTextView.setText(String.valueOf(item.getReply_count()));
            holder.statusView.setText("已回答");
        }

        // Zero supports shows the support label resource instead of the digit 0.
        if (item.getSupportCount() == 0) {
            holder.supportCountTextView.setText(context.getResources().getString(R.string.support));
        } else {
            holder.supportCountTextView.setText(String.valueOf(item.getSupportCount()));
        }

        Log.i("xeno", item.getIsSupportd() + "");
        // An isSupportd value of 0 picks the outline thumb drawable, and any other value the
        // filled one; the value is logged before the choice.
        if (item.getIsSupportd() == 0) {
            //not supportd
            holder.supportCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.thum), null, null, null);
        } else {
            holder.supportCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.thums), null, null, null);
        }

        // Handlers are recreated on every bind so they capture this row's holder and the item now
        // shown in it, not a recycled row's earlier item.
        Listeners(holder, item);
        return convertView;
    }

    private static AnimationDrawable animationDrawable = null;

    /**
     * Attaches this row's click handlers; getView calls it at the end of each bind, after the
     * views and tags they read have been set.
     */
    public void Listeners(final ViewHolder holder, final ForumItem item) {
        holder.supportCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Logged-out users get no request from this handler.
                if (DataManager.getInstance().isLoggedIn(context)) {
                    // The button stays disabled until either the response or the error callback
                    // re-enables it, which stops repeat taps from sending duplicate requests.
                    holder.supportCountTextView.setEnabled(false);
                    String url;
                    // The endpoint follows the item's current state: not yet supported sends
                    // doSupport, already supported sends undoSupport.
                    if (item.getIsSupportd() == 0) {
                        //支持
                        url = "https://www.community.example/api.php?s=/Forum/doSupport";
                    } else {
                        //已支持
                        url = "https://www.community.example/api.php?s=/Forum/undoSupport";
                    }
                    // The form body holds type "post", the post id and the logged-in member's
                    // session id; the getParams override below returns this map as the POST
                    // parameters.
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("type", "post");
                    params.put("id", String.valueOf(item.getPost_id()));
                    params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
                    final GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, url, EntityWrapper.class, new Response.Listener<EntityWrapper>() {
                        @Override
                        public void onResponse(EntityWrapper response) {
                            // Set before the result is checked, so every later rebind uses the
                            // silent image options even after a failed toggle.
                            isSilenceRefresh = true;
                            holder.supportCountTextView.setEnabled(true);
                            if (response != null && response.getError_code() == 0) {
                                UiUtils.ToastShort(context, response.getMessage());
                                // Local state flips only when error_code is 0; for example an
                                // unsupported item with 4 supports becomes supported with 5, and
                                // notifyDataSetChanged rebinds the rows to show it.
                                if (item.getIsSupportd() == 0) {
                                    item.setIsSupportd(1);
                                    item.setSupportCount(item.getSupportCount() + 1);
                                    notifyDataSetChanged();
                                } else {
                                    item.setIsSupportd(0);
                                    item.setSupportCount(item.getSupportCount() - 1);
                                    notifyDataSetChanged();
                                }

                            } else if (response != null) {
                                UiUtils.ToastShort(context, response.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error only re-enables the button and logs; the item's
                            // support state and count stay as they were.
                            holder.supportCountTextView.setEnabled(true);
                            Logger.logInfo(error.toString());
                        }
                    }, context) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            return params;
                        }
                    };
                    mRequestQueue.add(request);
                }
            }
        });

        holder.replyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (DataManager.getInstance().isLoggedIn(context)) {
                    // Opens the detail screen with the post id passed as a string extra under
                    // "POSTID".
                    Intent intent = new Intent(context, ForumDetailActivity.class);
                    String s = String.valueOf(item.getPost_id());

                    intent.putExtra("POSTID", String.valueOf(item.getPost_id()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });

        holder.shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Every link in the chain is checked so a missing image list, a null first entry
                // or a null src all fall back to sharing without an image.
                if (item.getImg() != null && item.getImg().size() > 0 && item.getImg().get(0) != null && item.getImg().get(0).getSrc() != null) {
                    showOneKeyShare(item.getPost_id(), item.getTitle(), item.getImg().get(0).getSrc(), item.getContent());
                } else {
                    showOneKeyShare(item.getPost_id(), item.getTitle(), null, item.getContent());
                }
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the src that getView stored in this view's tag.
                String imageurl = (String) arg0.getTag();
                if (!TextUtils.isEmpty(imageurl)) {
                    Intent intent = new Intent(context, AlbumBrowserActivity.class);
                    // The album browser gets a list holding exactly one Uri and starts at index 0.
                    intent.putExtra("position", 0);
                    ArrayList<Uri> uriList = new ArrayList<>();
                    uriList.add(Uri.parse(imageurl));

                    intent.putExtra("ARG_URL", uriList);
                    context.startActivity(intent);
                }
            }
        });

        holder.VoiceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the clip URL that getView stored in the container's tag.
                String url = (String) arg0.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    try {
                        // Stops the previous player if it is still playing and releases it before
                        // creating a new one, so only one clip plays at a time.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.release();
                        }
                        // The animation from the previously tapped row is stopped and reset to the
                        // frame at index 2.
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(2);
                        }
                        // If setDataSource throws, prepareAsync is skipped and the exception is
                        // only printed, so no playback starts for this tap.
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(context, uri);
                        if (mediaPlayer != null) {
                            // prepareAsync returns at once; playback begins in the onPrepared
                            // listener attached below.
                            mediaPlayer.prepareAsync();
                            // The loading drawable must be an AnimationDrawable for the cast on
                            // the next line; the static field keeps it so the next tap or the
                            // clip's completion can stop it.
                            holder.VoiceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.lloading));
                            animationDrawable = (AnimationDrawable) holder.VoiceImage.getDrawable();
                            // The start is posted to the view's message queue rather than called
                            // inline.
                            holder.VoiceImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    animationDrawable.start();
                                }
                            });
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (mediaPlayer != null) {
                        // Starts playback as soon as the asynchronous preparation finishes.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        // When the clip ends the player is stopped and the shared animation is
                        // stopped and reset to the frame at index 2.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Log.i("xeno", "onComplete");
                                mediaPlayer.stop();
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                    animationDrawable.selectDrawable(2);
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
