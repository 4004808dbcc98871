/*
 * Binds a list of ForumItem posts to item_forum_list rows for a HiAdapter list, showing avatar,
 * nickname, time and location, reply and support counts, and any images or sound through
 * NinePicsView. getView fills a recycled ViewHolder and then calls Listeners, which wires the
 * row's taps: support toggles through a Volley POST, reply opens ForumDetailActivity, and share
 * opens a OnekeyShare dialog. A support response mutates the ForumItem in place and calls
 * notifyDataSetChanged, so the list redraws without reloading. isSilenceRefresh decides which
 * avatar load options getView uses, and every support response sets it to true.
 */
package com.drabevik.quavolia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.quavolia.hilistview.HiAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.activity.user.UserInfoActivity;
import com.drabevik.quavolia.fragment.ForumFragment;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.TimeUtil;
import com.drabevik.quavolia.utils.UiUtils;
import com.quavolia.widgets.DrawableCenterTextView;
import com.drabevik.quavolia.widgets.NinePicsView;
import com.quavolia.model.utils.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumListAdapter extends HiAdapter {
    /**
     * Row i in getView is list.get(i). The list starts empty, so getCount is 0 until setList or
     * addToList runs.
     */
    private List<ForumItem> list = new ArrayList<>();


    // 加载网络图片的参数变量
    private DisplayImageOptions silenceOptions;
    private ImageLoader imageLoader;
    /**
     * Holds the shared Volley queue from ApiUtils; support requests are added here and their
     * callbacks are delivered on the main thread.
     */
    private RequestQueue mRequestQueue;
    /**
     * One listener instance serves every row; it reads the clicked avatar's uid from the view tag
     * that getView sets.
     */
    private View.OnClickListener avatarListener;
    /**
     * Adds a 200 ms fade and a grey placeholder while loading; getView uses these options whenever
     * isSilenceRefresh is false.
     */
    private DisplayImageOptions fadeInOptions;
    /**
     * Once a support response sets this to true, it stays true until setSilenceRefresh(false) is
     * called.
     */
    private boolean isSilenceRefresh = false;

    private SimpleImageLoadingListener thumbnailImageLoadingListener;

    /**
     * The type passed to the constructor picks the row timestamp: TYPE_FORUM_LIST shows
     * last_reply_time and TYPE_FORUM_DETAIL shows create_time; any other value leaves the time
     * view unset.
     */
    public static final int TYPE_FORUM_LIST = 1;
    public static final int TYPE_FORUM_DETAIL = 2;

    private int type;


    public boolean isSilenceRefresh() {
        return isSilenceRefresh;
    }

    public void setSilenceRefresh(boolean isSilenceRefresh) {
        this.isSilenceRefresh = isSilenceRefresh;
    }

    public void setList(List<ForumItem> list) {
        // Keeps the caller's list object rather than copying it, so a later addToList appends into
        // that same list.
        this.list = list;
    }

    public void addToList(List<ForumItem> list) {
        this.list.addAll(list);
    }

    private Context context;

    private ForumFragment mFragment;

    /**
     * Static, so it is shared by every adapter instance; it is handed to NinePicsView.addImages
     * along with mediaPlayer.
     */
    private static AnimationDrawable animationDrawable = null;//声音播放图片
    private MediaPlayer mediaPlayer; //声音播放

    /**
     * context must be an Activity, because the avatar and reply handlers cast it to call
     * overridePendingTransition. When isJump is false, avatar taps do nothing. All adapters share
     * one Volley queue built on the application context.
     */
    public ForumListAdapter(Context context, boolean isJump, int type) {
        super();
        this.context = context;
        this.type = type;
        // Uses memory and disk caching with exact scaling but no displayer or placeholder, so a
        // cached avatar appears at once during a silent refresh.
        silenceOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Replaces the loaded bitmap with a thumbnail that BitmapUtils builds from the screen
        // width in pixels.
        thumbnailImageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView iv = (ImageView) view;
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                iv.setImageBitmap(BitmapUtils.getThumbnailBmp(loadedImage, dm.widthPixels, false));
            }
        };
        fadeInOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(200))
                .showImageOnLoading(R.drawable.grey_f1)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        imageLoader = ImageLoader.getInstance();

        avatarListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isJump) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("ARG_TYPE", 0);
                    intent.putExtra("ARG_UID", String.valueOf(v.getTag()));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        };
        mRequestQueue = ApiUtils.getRequestQueue();
    }

    /**
     * Caches the findViewById results and is stored as the row view's tag, so recycled rows skip
     * the lookups.
     */
    private static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeLocView;
        TextView statusView;
        TextView classifyView;
        LinearLayout contentContainer;
        TextView textView;
        NinePicsView ninePicsView;
        DrawableCenterTextView replyTextView,supportCountTextView;
        ImageView shareImageView;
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
        // Every row reports id 0, so rows have no distinct ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new layout is inflated only when no recycled view is offered; otherwise the holder is
        // taken from its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_list, null, false);
            ViewHolder holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.item_forum_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_forum_name);
            holder.timeLocView = (TextView) convertView.findViewById(R.id.item_forum_time_loc);
            holder.statusView = (TextView) convertView.findViewById(R.id.item_forum_status);
            holder.classifyView = (TextView) convertView.findViewById(R.id.item_forum_classify);
            holder.contentContainer = (LinearLayout) convertView.findViewById(R.id.item_forum_content);
            holder.textView = (TextView) convertView.findViewById(R.id.item_forum_content_text);
            holder.ninePicsView = (NinePicsView) convertView.findViewById(R.id.item_nine_imgs);
            holder.replyTextView = (DrawableCenterTextView) convertView.findViewById(R.id.replyTextView);
            holder.supportCountTextView = (DrawableCenterTextView) convertView.findViewById(R.id.supportCountTextView);
            holder.shareImageView = (ImageView)convertView.findViewById(R.id.shareImageView);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final ForumItem item = list.get(position);
        // The uid tag is reset on each bind because a recycled view still carries the previous
        // row's uid.
        holder.avatarView.setTag(item.getUserInfo().getUid());
        holder.avatarView.setOnClickListener(avatarListener);
        holder.ninePicsView.setFocusable(false);
        holder.ninePicsView.setOtherSize(32);

        // Both branches set visibility because a recycled row keeps its last state; the grid shows
        // when the item has images or sound.
        if (item.getImg() == null && item.getSound() == null) {
            holder.ninePicsView.setVisibility(View.GONE);
        }else {
            holder.ninePicsView.setVisibility(View.VISIBLE);
            holder.ninePicsView.addImages(item,animationDrawable,mediaPlayer);
        }
        if (item.getUserInfo()!= null && item.getUserInfo().getAvatar128() != null) {
            // The only difference here is the options: silent mode skips the fade and placeholder.
            if (isSilenceRefresh) {
                imageLoader.displayImage(item.getUserInfo().getAvatar128(), holder.avatarView, silenceOptions);
            } else {
                imageLoader.displayImage(item.getUserInfo().getAvatar128(), holder.avatarView, fadeInOptions);
            }
        }

        // Null or empty content hides the text view rather than showing a blank line.
        if (item.getContent() != null && !item.getContent().equals("")) {
            holder.textView.setText(item.getContent());
            holder.textView.setVisibility(View.VISIBLE);
        }else {
            holder.textView.setVisibility(View.GONE);
        }

        if (item.getUserInfo()!=null && item.getUserInfo().getNickname()!= null) {
            holder.nameView.setText(item.getUserInfo().getNickname());
        }
        if (item.getForumTitle() !=null){
            holder.classifyView.setText(item.getForumTitle());
        }

        holder.supportCountTextView.setTag(item.getForum_id());

        // Prefixes the location when present. For example, pos "A" gives "A/" followed by the
        // relative time from TimeUtil.
        if (type == TYPE_FORUM_LIST) {
            if (item.getPos() != null) {
                holder.timeLocView.setText(item.getPos()+"/"+TimeUtil.getRelativeTime(String.valueOf(item.getLast_reply_time())));
            }else {
                holder.timeLocView.setText(TimeUtil.getRelativeTime(String.valueOf(item.getLast_reply_time())));
            }
        } else if (type == TYPE_FORUM_DETAIL) {
            if (item.getPos() != null) {
                holder.timeLocView.setText(item.getPos()+"/"+ TimeUtil.getRelativeTime(String.valueOf(item.getCreate_time())));
            }else {
                holder.timeLocView.setText(TimeUtil.getRelativeTime(String.valueOf(item.getCreate_time())));
            }
        }

        // A count of 0 shows the R.string.reply label with the first status text; any other count
        // shows the number with the second status text.
        if (item.getReply_count() == 0) {
            holder.replyTextView.setText(context.getResources().getString(R.string.reply));
            holder.statusView.setText("未回答");
        }else {
            holder.replyTextView.setText(String.valueOf(item.getReply_count()));
            holder.statusView.setText("已回答");
        }


        // Same pattern as the reply count: 0 shows the R.string.support label, otherwise the
        // number.
        if (item.getSupportCount() == 0) {
            holder.supportCountTextView.setText(context.getResources().getString(R.string.support));
        }else {
            holder.supportCountTextView.setText(String.valueOf(item.getSupportCount()));
        }
        Log.i("xeno",item.getIsSupportd()+"");
        // An isSupportd of 0 shows the outline icon; any other value shows the pressed icon.
        if (item.getIsSupportd()== 0) {
            holder.supportCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_zan_line),null,null,null);
        }else {
            holder.supportCountTextView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_zan_press),null,null,null);
        }

        // Listeners are rebound on every bind because each closure captures this row's holder and
        // item.
        Listeners(holder,item);
        return convertView;
    }

    /**
     * Attaches the support, reply and share tap handlers for one row; the handlers act on the
     * captured item, not on the position.
     */
    public void Listeners(final ViewHolder holder,final ForumItem item) {
        holder.supportCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When isLoggedIn returns false, the tap sends nothing.
                if (DataManager.getInstance().isLoggedIn(context)) {
                    final String url;
                    // Disabling the button blocks a second request while this one is in flight;
                    // both callbacks re-enable it.
                    holder.supportCountTextView.setEnabled(false);
                    //if isSupport is true , undosupport . else dosupport
                    if (item.getIsSupportd() == 0) {
                        url = "https://www.forum-app.example/api.php?s=/Forum/doSupport";
                    } else {
                        url = "https://www.forum-app.example/api.php?s=/Forum/undoSupport";
                    }

                    // These form fields are sent as the POST body through getParams below: type
                    // "post", the post id, and the logged-in member's session id.
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("type", "post");
                    params.put("id", String.valueOf(item.getPost_id()));
                    params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());

                    // GsonRequest parses the response body into an EntityWrapper before onResponse
                    // runs.
                    GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
                            Request.Method.POST,
                            url,
                            EntityWrapper.class,
                            new Response.Listener<EntityWrapper>() {
                                @Override
                                public void onResponse(EntityWrapper response) {
                                    // Set before notifyDataSetChanged so the redraw reloads
                                    // avatars without the fade.
                                    isSilenceRefresh = true;
                                    holder.supportCountTextView.setEnabled(true);
                                    // A null response or a nonzero error_code leaves the item
                                    // unchanged; a message is shown only when a response exists.
                                    if (response == null || response.getError_code() != 0 ) {
                                        if (response != null) {
                                            UiUtils.ToastShort(context, response.getMessage());
                                        }
                                    } else {
                                        UiUtils.ToastShort(context, response.getMessage());
                                        // On success the local state flips to match the server.
                                        // For example, isSupportd 0 with count 4 becomes 1 with
                                        // count 5; the undo path goes from 1 and 5 back to 0 and
                                        // 4.
                                        if (item.getIsSupportd() == 0) {
                                            item.setIsSupportd(1);
                                            item.setSupportCount(item.getSupportCount()+1);
                                            notifyDataSetChanged();
                                        }else {
                                            item.setIsSupportd(0);
                                            item.setSupportCount(item.getSupportCount()-1);
                                            notifyDataSetChanged();
                                        }
                                    }

                                }

                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On a network or parse failure the button comes back and the
                                    // error is only logged, with no change to the item.
                                    holder.supportCountTextView.setEnabled(true);
                                    Logger.logInfo(error.toString());
                                }
                            },context) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley calls this to build the form-encoded POST body from the map
                            // above.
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
                    // Opens the detail screen with the post id as a string under "POSTID" and the
                    // author uid under "UID".
                    Intent intent = new Intent(context, ForumDetailActivity.class);
                    String PostId = String.valueOf(item.getPost_id());
                    intent.putExtra("POSTID",String.valueOf(item.getPost_id()));
                    intent.putExtra("UID",item.getUserInfo().getUid());
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });

        //设置一键分享
        holder.shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A null or empty img list shares no image. Otherwise the first image's src becomes
                // the share image.
                if (item.getImg()!= null && !item.getImg().isEmpty() && item.getImg().get(0) != null && item.getImg().get(0).getSrc() != null) {
                    showOneKeyShare(item.getPost_id(), item.getTitle(), item.getImg().get(0).getSrc(), item.getContent());
                } else {
                    showOneKeyShare(item.getPost_id(), item.getTitle(), null, item.getContent());
                }
            }
        });
    }

    /**
     * Builds a detail link by appending the id to a fixed prefix, then uses it as the title URL,
     * page URL and site URL. The share text is a fixed prefix, then content, then the link.
     */
    private void showOneKeyShare(String id, String title, String src, String content) {
        String ForumUrl = "http://www.forum-app.example/app.php/forum/detail/type/view/post_id/" + id;

        OnekeyShare oks = new OnekeyShare();
    // 关闭sso授权
         oks.disableSSOWhenAuthorize();
        oks.setTitle("嘿设汇社区");
        oks.setTitleUrl(ForumUrl);
        oks.setText("我正在使用嘿设汇社区提问功能，点击查看问题详情. \n" + content + ForumUrl);
        oks.setUrl(ForumUrl);
        oks.setComment("我正在使用嘿设汇社区提问功能，点击查看问题详情.");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(ForumUrl);
        // An image is attached only when the caller found a first image src; otherwise the share
        // has no image.
        if (src != null) {
            oks.setImageUrl(src);
        }

    // 启动分享GUI
        oks.show(context);
    }
}
