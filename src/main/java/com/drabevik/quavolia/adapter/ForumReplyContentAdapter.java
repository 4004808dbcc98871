/*
 * Shows the replies to a post, each as text or as a tappable voice clip, and picks one of two row
 * layouts by whether the reply's author uid equals the uid given to the constructor.
 * getItemViewType chooses the layout, getView inflates or reuses a holder of that type and fills
 * it, and setListener attaches a click handler that streams the clip's URL. Playback state is
 * shared across rows: the adapter has one MediaPlayer field, and one static AnimationDrawable
 * serves all instances. Starting a clip releases the previous player and resets the previous
 * animation first.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.UiUtils;
import com.quavolia.model.entity.LzlListItem;

import java.util.ArrayList;
import java.util.List;

public class ForumReplyContentAdapter extends BaseAdapter {
    /**
     * Holds a copy of the constructor's list, so later changes to the caller's list are not seen;
     * a null argument leaves it empty.
     */
    private List<LzlListItem> lzlList = new ArrayList<>();
    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Type values 0 and 1 must stay within [0, getViewTypeCount()), as the list requires.
     */
    private final int TYPE_REPLY = 0; // 普通回复条目
    private final int TYPE_LZLREPLY = 1; // uid 本人的回复条目
    private String uid;

    /**
     * Static, so it holds the animation of the last started clip across all instances; the next
     * tap or a playback completion stops it.
     */
    private static AnimationDrawable animationDrawable = null;//声音播放图片

    public ForumReplyContentAdapter(List<LzlListItem> lzlList, Context context,String uid) {
        super();
        if (lzlList != null) {
            this.lzlList.addAll(lzlList);
        }
        this.uid = uid;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TYPE_LZLREPLY only when the reply has userInfo, uid is non-null and the two uids
        // are equal. For example, uid "7" with a reply by "7" gives 1; a null uid gives 0.
        int type = TYPE_REPLY;
        LzlListItem lzlListItem;
        if (lzlList != null) {
            lzlListItem = lzlList.get(position);
            if (lzlListItem.getUserInfo() != null  && uid != null) {
                if (uid.equals(lzlListItem.getUserInfo().getUid())) {
                    type = TYPE_LZLREPLY;
                }
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matching the two type values, so the list recycles a view only into a row
        // of the same type.
        return 2;
    }

    /**
     * One holder class serves both layouts; its fields point into whichever layout was inflated.
     */
    private static class ViewHolder {
        RelativeLayout contentContainer;
        TextView textView;
        ImageView VoiceImage;
        TextView durationTextView;
        LinearLayout VoiceLinearLayout;
    }

    @Override
    public int getCount() {
        return lzlList.size();
    }

    @Override
    public Object getItem(int position) {
        return lzlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only one of holder and holder2 is set per call, the one matching type; later branches
        // read only that one.
        ViewHolder holder = null;
        ViewHolder holder2 = null;
        final int type = getItemViewType(position);
        if (convertView == null) {
            if (type == TYPE_LZLREPLY) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_lzlreply_content, null, false);
                holder2 = new ViewHolder();
                holder2.contentContainer = (RelativeLayout) convertView.findViewById(R.id.item_forum_lzlcontent);
                holder2.textView = (TextView) convertView.findViewById(R.id.item_forum_content_lzltext);
                holder2.VoiceLinearLayout = (LinearLayout)convertView.findViewById(R.id.lzlVoiceLinearLayout);
                holder2.VoiceImage = (ImageView) convertView.findViewById(R.id.myloading_image_lzlid);
                holder2.durationTextView = (TextView) convertView.findViewById(R.id.lzldurationTextView);
                convertView.setTag(holder2);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_reply_content, null, false);
                holder = new ViewHolder();
                holder.contentContainer = (RelativeLayout) convertView.findViewById(R.id.item_forum_content);
                holder.textView = (TextView) convertView.findViewById(R.id.item_forum_content_text);
                holder.VoiceLinearLayout = (LinearLayout)convertView.findViewById(R.id.VoiceLinearLayout);
                holder.VoiceImage = (ImageView) convertView.findViewById(R.id.myloading_image_id);
                holder.durationTextView = (TextView) convertView.findViewById(R.id.durationTextView);
                convertView.setTag(holder);
            }

        } else {
            // The recycled view has the same type as this row, so its tag holder matches the
            // branch.
            switch (type) {
                case TYPE_REPLY:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_LZLREPLY:
                    holder2 = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        if (type == TYPE_LZLREPLY) {
            LzlListItem lzlListItem = lzlList.get(position);
            if (lzlListItem != null) {
                if (lzlListItem.getContent() != null) {
                    holder2.textView.setText(lzlListItem.getContent());
                } else {
                    holder2.textView.setText("");
                }
                // With sound, the duration is shown with two single quotes after it, so 12 becomes
                // "12''". The clip URL is stored on the voice layout's tag and the text is hidden.
                // Both branches set visibility because rows are recycled.
                if (lzlListItem.getSound() != null){
                    holder2.durationTextView.setText(String.valueOf(lzlListItem.getSound().getDuration()+"''"));
                    holder2.VoiceLinearLayout.setTag(lzlListItem.getSound().getUrl());
                    holder2.VoiceLinearLayout.setVisibility(View.VISIBLE);
                    holder2.textView.setVisibility(View.GONE);
                }else {
                    holder2.VoiceLinearLayout.setVisibility(View.GONE);
                    holder2.textView.setVisibility(View.VISIBLE);
                }
                // Rebinding on each getView points the listener at this row's holder and type.
                setListener(holder2,type);
            }
        } else {
            LzlListItem lzlListItem = lzlList.get(position);

            if (lzlListItem.getContent() != null) {
                holder.textView.setText(lzlListItem.getContent());
            } else {
                holder.textView.setText("");
            }
            // Same as the other branch: sound replaces the text with the voice layout, and the URL
            // goes on its tag.
            if (lzlListItem.getSound() != null){
                holder.durationTextView.setText(String.valueOf(lzlListItem.getSound().getDuration()+"''"));
                holder.VoiceLinearLayout.setTag(lzlListItem.getSound().getUrl());
                holder.VoiceLinearLayout.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
            }else {
                holder.VoiceLinearLayout.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
            }
            setListener(holder,type);
        }

        return convertView;
    }

    /**
     * Plays the clip whose URL is in the tapped view's tag; the type picks which loading animation
     * to show.
     */
    void setListener(final ViewHolder holder, final int type) {
        holder.VoiceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at tap time, so a recycled row plays the URL from its latest
                // bind.
                String url = (String) v.getTag();
                // A null or empty URL makes the tap do nothing: no player is created and no toast
                // is shown.
                if (!TextUtils.isEmpty(url)) {
                    final Uri uri = Uri.parse(url);
                    try {
                        // mediaPlayer is one field for all rows; the previous player is released
                        // before the next one is created.
                        releasePlayer();
                        // Stops the previous row's animation and leaves it on the frame at index
                        // 2.
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(2);
                        }

                        // setDataSource may throw for a bad URI; each catch below releases the
                        // player, which leads to the toast.
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(context, uri);

                        if (mediaPlayer != null) {
                            // prepareAsync returns right away; playback starts later in the
                            // onPrepared callback set below.
                            mediaPlayer.prepareAsync();
                            if (type == TYPE_LZLREPLY) {
                                // The layout type picks the drawable: rloading for the uid's own
                                // replies, lloading for others. The cast below needs both to be
                                // animation drawables.
                                holder.VoiceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rloading));
                            } else {
                                holder.VoiceImage.setImageDrawable(context.getResources().getDrawable(R.drawable.lloading));
                            }

                            animationDrawable = (AnimationDrawable) holder.VoiceImage.getDrawable();
                            // start is posted to the view's message queue, so it runs after this
                            // click handler returns.
                            holder.VoiceImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    animationDrawable.start();
                                }
                            });
                        }

                    } catch (IllegalArgumentException e) {
                        // Each catch releases the player and leaves the field null, which the
                        // check after the try turns into a toast.
                        e.printStackTrace();
                        releasePlayer();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        releasePlayer();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        releasePlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                        releasePlayer();
                    }
                    // A non-null player means setup succeeded, so the callbacks are attached to
                    // it.
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Starts playback once the asynchronous prepare finishes.
                                mp.start();
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The finished player stays in the field until the next tap
                                // releases it; only the animation is reset here.
                                mp.stop();
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                    animationDrawable.selectDrawable(2);
                                }
                            }
                        });
                    } else {
                        // The player was released in a catch above: nothing plays.
                        UiUtils.ToastShort(context, "语音无法播放");
                    }


                }
            }
        });
    }

    /**
     * Safe to call repeatedly; nulling the field lets the later checks know that no player exists.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
