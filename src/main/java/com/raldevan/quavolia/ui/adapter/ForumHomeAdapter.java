/*
 * Feeds a list view with forum posts mixed with advertisement rows. getView picks one of two row
 * layouts from each item's type string, inflates the layout once and caches its child views in a
 * holder tag, then binds the row. Ad rows load a banner scaled to screen width and open an ad page
 * on tap. Post rows go through freshForumData, which fills avatar, text, first image, audio, time
 * and counts, then Listeners, which attaches handlers for toggling support with a Volley POST,
 * replying, sharing, enlarging the image and playing audio. One MediaPlayer field and one static
 * AnimationDrawable are shared by all rows, so starting a clip first releases the previous player
 * and stops the previous row's animation.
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
import android.view.WindowManager;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.ForumItem;
import com.raldevan.quavolia.network.entity.Img;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.activity.AdvertiseActivity;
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

public class ForumHomeAdapter extends BaseAdapter {
    public static final int TYPE_FORUM_LIST = 1;
    public static final int TYPE_FORUM_DETAIL = 2;

    /**
     * Holder types must stay 0 and 1, because getViewTypeCount returns 2 and BaseAdapter requires
     * every view type to lie in the range 0 to count minus 1.
     */
    public static final int HOLDERTYPE_AD = 0;
    public static final int HOLDERTYPE_FORUM = 1;
    private ForumFragment mFragment;
    /**
     * The adapter owns this list; setList and addToList copy element references into it, so later
     * structural changes to a caller's list do not alter the rows.
     */
    private List<ForumItem> list = new ArrayList<ForumItem>();
    private Context context;
    /**
     * Screen width in pixels, read once in the constructor; the ad banner listener uses it to
     * compute each banner's height.
     */
    private int screenWidth;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;
    private DisplayImageOptions silenceOptions;

    private int type;

    private SimpleImageLoadingListener thumbnailImageLoadingListener;

    private View.OnClickListener avatarListener;

    private RequestQueue mRequestQueue;
    /**
     * Static, so it is shared by every adapter instance; it holds the loading animation of the row
     * that started the latest clip, so the next tap or the completion callback can stop it.
     */
    private static AnimationDrawable animationDrawable = null;

    /**
     * The single active player, or null when none exists; each voice tap releases it before
     * creating a new one.
     */
    private MediaPlayer mediaPlayer;

    private SimpleImageLoadingListener simpleImageLoadingListener;

    /**
     * Shares a post through the one-key share dialog. The title and text are fixed strings, and
     * the link is built from the post id, so only the id and the optional image vary per post.
     */
    private void showOneKeyShare(String id, String title, String src, String content) {
        String ForumUrl="http://www.community.example/app.php/forum/detail/type/view/post_id/"+id;
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("示例设计社区");
        // titleUrl跳转链接
        oks.setTitleUrl(ForumUrl);
        // text是分享文本
        oks.setText("我在示例设计发现了一个好棒的问题，快来看看吧， "+ForumUrl);
        oks.setUrl(ForumUrl);
        // comment是对这条分享的评论
        oks.setComment("我在示例设计发现了一个好棒的问题，快来看看吧");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(ForumUrl);

        // imageUrl是图片的网络路径
        if (src != null) {
            oks.setImageUrl(src);
        }

        // 启动分享GUI
        oks.show(context);
    }


    /**
     * Replaces all rows but does not notify the list view, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setList(List<ForumItem> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * Appends a page of items with no duplicate check; the caller must still call
     * notifyDataSetChanged.
     */
    public void addToList(List<ForumItem> list) {
        this.list.addAll(list);
    }


    /**
     * isJump decides whether a tap on an avatar opens the user profile. context must be an
     * Activity, because several click handlers cast it to call overridePendingTransition.
     */
    public ForumHomeAdapter(Context context, final boolean isJump) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width is read only here, so a later rotation does not change the banner scaling.
        screenWidth = manager.getDefaultDisplay().getWidth();

        // Caches in memory and on disk and scales images exactly to the target view; used for
        // avatars and post thumbnails.
        silenceOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Resizes ad banners to full screen width while keeping the aspect ratio. Example: on a
        // 1080 px wide screen a 720x240 image gets 1080*240/720 = 360 px height. Multiplying first
        // matters, because 240/720 in integer arithmetic would be 0.
        simpleImageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView iv = (ImageView) view;

                int height = screenWidth * loadedImage.getHeight() / loadedImage.getWidth();
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                layoutParams.height = height;
                iv.setLayoutParams(layoutParams);
                iv.setImageBitmap(loadedImage);
            }
        };

        // Replaces the loader's default display with the bitmap returned by
        // BitmapUtils.getThumbnailBmp, given the current display width in pixels.
        thumbnailImageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView iv = (ImageView) view;
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                iv.setImageBitmap(BitmapUtils.getThumbnailBmp(loadedImage, dm.widthPixels, false));
            }
        };


        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        imageLoader = ImageLoader.getInstance();
        // One listener instance is shared by all avatar views; it reads the user id from the
        // tapped view's tag, which freshForumData sets. When isJump is false the tap does nothing.
        avatarListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isJump) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("ARG_TYPE", 0);
                    intent.putExtra("ARG_UID", String.valueOf(v.getTag()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        };

        mRequestQueue = ApiUtils.getRequestQueue();
    }


    /**
     * Caches the ad row's image view so recycled ad rows skip findViewById.
     */
    class AdHolder {
        private ImageView adImageView;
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
    public int getViewTypeCount() {
        // Two layouts, one for ads and one for posts, matching the two holder types.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than "advertisment" renders as a post row; a null type throws
        // NullPointerException here.
        ForumItem forum = list.get(position);
        String type = forum.getType();
        int holderType = 0;
        if (type.equals("advertisment")) {//广告
            holderType = HOLDERTYPE_AD;
        } else {//非广告
            holderType = HOLDERTYPE_FORUM;
        }
        return holderType;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int holderType = getItemViewType(position);
        Log.e("TYPE:", holderType + "");
        // The list view only hands back a recycled view of the same item view type, so the tag
        // read below is always the matching holder class.
        if (convertView == null) {
            switch (holderType) {
                case HOLDERTYPE_AD:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_forumhome_ad, null, false);
                    AdHolder adHolder = new AdHolder();
                    adHolder.adImageView = (ImageView) convertView.findViewById(R.id.ad_imageView);
                    convertView.setTag(adHolder);
                    break;
                case HOLDERTYPE_FORUM:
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
                    break;
            }
        }

        // Binding runs for new and recycled views alike, so every field a row shows must be set or
        // reset here.
        switch (holderType) {
            case HOLDERTYPE_AD:
                final AdHolder adHolder = (AdHolder) convertView.getTag();
                // Captured final so the click listener opens this ad; the listener is replaced on
                // each bind, so a recycled view never keeps an older ad.
                final ForumItem item = list.get(position);

                imageLoader.displayImage(item.getPic(), adHolder.adImageView, options,
                        simpleImageLoadingListener);

                adHolder.adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AdvertiseActivity.class);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("url", item.getContent_url());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                });
                break;
            case HOLDERTYPE_FORUM:
                ViewHolder holder = (ViewHolder) convertView.getTag();
                freshForumData(holder, position);
                break;
        }

        return convertView;
    }

    /**
     * Binds one post row. Most branches that show a view have a counterpart that hides or clears
     * it, because the same row view is reused for other posts. Finally Listeners attaches the
     * click handlers bound to this item.
     */
    private void freshForumData(ViewHolder holder, int position) {
        final ForumItem item = list.get(position);
        //信息存在性判断
        if (item.getUserInfo() != null) {
            // The uid tag is what avatarListener passes to the profile screen.
            holder.avatarView.setTag(item.getUserInfo().getUid());
            holder.avatarView.setOnClickListener(avatarListener);
        } else {
            // Without user info the avatar is cleared and made inert, so a recycled row does not
            // show or open another user.
            holder.avatarView.setOnClickListener(null);
            holder.avatarView.setImageDrawable(null);
            holder.nameView.setText("");
        }

            if (item.getUserInfo() != null && item.getUserInfo().getAvatar128() != null) {
                imageLoader.displayImage(item.getUserInfo().getAvatar128(), holder.avatarView, silenceOptions);
            }


            // An empty string is treated the same as absent content and hides the text view.
            if (item.getContent() != null && !item.getContent().equals("")) {
                holder.textView.setText(item.getContent());
                holder.textView.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setVisibility(View.GONE);
            }

            if (item.getImg() != null && item.getImg().size() > 0) {
                holder.imageView.setVisibility(View.VISIBLE);

                // Only the first image is shown; the item is stored as the tag so the enlarge
                // handler can find its source.
                imageLoader.displayImage(item.getImg().get(0).getSrc(), holder.imageView, silenceOptions,
                        thumbnailImageLoadingListener);
                holder.imageView.setTag( item);
            } else {
                holder.imageView.setImageDrawable(null);
                holder.imageView.setVisibility(View.GONE);
            }


            if (item.getUserInfo() != null && item.getUserInfo().getNickname() != null) {
                holder.nameView.setText(item.getUserInfo().getNickname());
            }
            if (item.getForumTitle() != null) {
                holder.classifyView.setText(item.getForumTitle());
            }

            holder.supportCountTextView.setTag(item.getForum_id());

            //判断音频
            if (item.getSound() != null) {
                // Duration gets two apostrophes appended, so 12 shows as 12''. The URL tag is read
                // by the voice click handler.
                holder.durationTextView.setText((item.getSound().getDuration() + "\'\'"));
                holder.VoiceLinearLayout.setTag(item.getSound().getUrl());
                holder.VoiceLinearLayout.setVisibility(View.VISIBLE);
            } else {
                holder.VoiceLinearLayout.setVisibility(View.GONE);
            }
            //时间

            if (item.getLast_reply_time() != 0) {
                if (item.getPos() != null) {
                    holder.timeLocView.setText(item.getPos() + "/" + TimeUtil.getRelativeTime(item.getLast_reply_time() + ""));
                } else {
                    holder.timeLocView.setText(TimeUtil.getRelativeTime(item.getLast_reply_time() + ""));
                }
            } else {
                if (item.getPos() != null) {
                    holder.timeLocView.setText(item.getPos() + "/" + TimeUtil.getRelativeTime(item.getCreate_time() + ""));
                } else {
                    holder.timeLocView.setText(TimeUtil.getRelativeTime(item.getCreate_time() + ""));
                }
            }
           //回复
            if (item.getReply_count() == 0) {
                holder.replyTextView.setText(context.getResources().getString(R.string.reply));
                holder.statusView.setText("未回答");
            } else {
                holder.replyTextView.setText(String.valueOf(item.getReply_count()));
                holder.statusView.setText("已回答");
            }
            //点赞
            if (item.getSupportCount() == 0) {
                holder.supportCountTextView.setText(context.getResources().getString(R.string.support));

            } else {
                holder.supportCountTextView.setText(String.valueOf(item.getSupportCount()));
            }

            Log.i("xeno",item.getIsSupportd()+"");
            // An isSupportd value of 0 picks the thum icon; any other value picks thums.
            if (item.getIsSupportd() == 0) {
                holder.supportCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.thum), null, null, null);
            } else {
                holder.supportCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.thums), null, null, null);
            }

            // Handlers are rebound on every bind because each one captures this row's item and
            // holder.
            Listeners(holder,item);

    }

    /**
     * Static, so it holds no reference to the adapter; it only caches child views of a post row.
     */
    private static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeLocView;//时间
        TextView statusView;//状态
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
     * Attaches the click handlers of one post row; every anonymous listener captures the given
     * holder and item, so handlers must be rebound whenever the row shows another item.
     */
    public void Listeners(final  ViewHolder holder,final    ForumItem item ){
    holder.supportCountTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A caller who is not logged in gets an early return and no request is sent.
            if (!DataManager.getInstance().isLoggedIn(context)) return;
            // The button stays disabled until the response or error callback re-enables it, so a
            // second tap cannot send a duplicate toggle.
            holder.supportCountTextView.setEnabled(false);

            //点赞
            String url = "";
            // The endpoint follows the current state: 0 sends a support request, any other value
            // undoes it.
            if (item.getIsSupportd() == 0) {
                url = "https://www.community.example/api.php?s=/Forum/doSupport";
            } else {
                url = "https://www.community.example/api.php?s=/Forum/undoSupport";
            }
            final Map<String, String> params = new HashMap<>();

            params.put("type", "post");

            // The post id identifies the target and the stored member session id authenticates the
            // request.
            params.put("id", String.valueOf(item.getPost_id()));
            params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());

            GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
                    Request.Method.POST, url,
                    EntityWrapper.class,
                    new Response.Listener<EntityWrapper>() {
                        @Override
                        public void onResponse(EntityWrapper response) {
                            holder.supportCountTextView.setEnabled(true);
                            // An error_code of 0 is success. The flag and count change only
                            // locally and then notifyDataSetChanged rebinds the row. Example:
                            // count 3 with flag 0 becomes count 4 with flag 1.
                            if (response != null && response.getError_code() == 0) {
                                UiUtils.ToastShort(context, response.getMessage());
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
                    holder.supportCountTextView.setEnabled(true);
                    Logger.logInfo(error.toString());
                }
            }, context) {
                // Volley sends the map returned here as the form body of the POST.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            mRequestQueue.add(request);
        }

    });

    //回复
    holder.replyTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //登录状态判断
            if (!DataManager.getInstance().isLoggedIn(context))
                return;
            // The detail screen receives the post id as a string extra named POSTID.
            Intent intent = new Intent(context, ForumDetailActivity.class);//已登录，跳转到详情页
            String tag2 = String.valueOf(item.getPost_id());
            intent.putExtra("POSTID", String.valueOf(item.getPost_id()));
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        }
    });

    //分享
    holder.shareImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each level is checked before reading the source, so any missing piece leads to a
            // share without an image.
            if (item.getImg() != null && item.getImg().size() > 0 && item.getImg().get(0) != null && item.getImg().get(0).getSrc() != null) {
                showOneKeyShare(item.getPost_id(), item.getTitle(), item.getImg().get(0).getSrc(), item.getContent());
            } else {
                showOneKeyShare(item.getPost_id(), item.getTitle(), null, item.getContent());
            }
        }
    });

    //图片放大
    holder.imageView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the item set in freshForumData; when a post has no image the view is
            // GONE and cannot receive this click.
            String imageurl = ((ForumItem) v.getTag()).getImg().get(0).getSrc();
            if (!TextUtils.isEmpty(imageurl)) {
                Intent intent = new Intent(context, AlbumBrowserActivity.class);
                intent.putExtra("position", 0);
                ArrayList<Uri> uriList = new ArrayList<Uri>();
                uriList.add(Uri.parse(imageurl));
                // The browser gets a one-element URI list and starts at position 0.
                intent.putExtra("ARG_URL", uriList);
                context.startActivity(intent);

            }

        }
    });

    holder.VoiceLinearLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {//mediaplayer的实例化放在这

            // The URL comes from the tag set while binding the audio section.
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                try {
                    // Only one player is kept. The previous player is released before a new
                    // player replaces the field.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // The previous row's animation is stopped and reset to frame index 2 as its
                    // resting frame.
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(2);
                    }
                    // setDataSource may throw; the exception is caught below, and the field then
                    // holds a player that was never prepared.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(context, uri);
                    if (mediaPlayer != null) {
                        // prepareAsync returns at once. Its callbacks arrive later through the
                        // main thread's looper, so the listeners registered after the try block
                        // still catch them.
                        mediaPlayer.prepareAsync();
                        // R.drawable.lloading must be an animation drawable, otherwise the cast on
                        // the next line fails.
                        holder.VoiceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.lloading));
                        animationDrawable = (AnimationDrawable) holder.VoiceImage.getDrawable();
                        // The start is posted so it runs on a later pass of the UI thread, after
                        // the new drawable is set on the view.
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
                if(mediaPlayer != null) {
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Playback begins only once preparation completes.
                            mp.start();
                        }
                    });

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.i("xeno", "onComplete");
                            // The finished player is released, and the field is cleared only if it
                            // still points to this player, since a newer tap may already have
                            // replaced it.
                            mp.release();
                            if (mediaPlayer == mp) mediaPlayer = null;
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
