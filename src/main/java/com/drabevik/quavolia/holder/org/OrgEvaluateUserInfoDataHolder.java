/*
 * Builds and fills a list row for one evaluation: the reviewer's avatar and name, the time, a star
 * rating, a reply count and up to five tag rows. onCreateView inflates the layout and changes its
 * padding when the host is not OrgDetailActivity. It then stores sixteen views in a ViewHolder on
 * the view's tag and binds at once through onUpdateView, which reads the views back by index and
 * fills them from an OrgEvaluate. A typePage of "2" changes several parts of the row: the reply
 * count is hidden, tag texts may wrap, the tag separator line shows and a tap on the row does
 * nothing. Taps open the reviewer's personal page, a comment list or the evaluation detail, the
 * last two through GenericActivity with an Action.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.UserInfo;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.fragment.org.CommentListFragment;
import com.drabevik.quavolia.fragment.org.OrgEvaluateDetailFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.widgets.MyRatingBar;

public class OrgEvaluateUserInfoDataHolder extends DataHolder {


    public OrgEvaluateUserInfoDataHolder(Object data, int type) {
        super(data, type);
    }

    /**
     * Inflation uses a null parent, so the layout params declared on the root of the XML layout
     * are not applied by inflation.
     */
    @Override
    public View onCreateView(final Context context, int position, Object data) {

        View view = LayoutInflater.from(context).inflate(R.layout.org_evaluate_user_info_item, null);

        SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        MyRatingBar rbEvaluate = (MyRatingBar) view.findViewById(R.id.rbEvaluate);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        View llTags = view.findViewById(R.id.llTags);
        View llChooseReason = view.findViewById(R.id.llChooseReason);
        TextView tvTagNameChooseReason = (TextView) view.findViewById(R.id.tvTagNameChooseReason);
        View llTeachersGroup = view.findViewById(R.id.llTeachersGroup);
        TextView tvTagNameTeachersGroup = (TextView) view.findViewById(R.id.tvTagNameTeachersGroup);
        View llTeachingQuality = view.findViewById(R.id.llTeachingQuality);
        TextView tvTagNameTeachingQuality = (TextView) view.findViewById(R.id.tvTagNameTeachingQuality);
        View llTeachingEnv = view.findViewById(R.id.llTeachingEnv);
        TextView tvTagNameTeachingEnv = (TextView) view.findViewById(R.id.tvTagNameTeachingEnv);
        View llEmployService = view.findViewById(R.id.llEmployService);
        TextView tvTagNameEmployService = (TextView) view.findViewById(R.id.tvTagNameEmployService);

        // Outside OrgDetailActivity, the row gets this left padding, and the same pixel value
        // becomes the right padding of the rating bar's container and of the tag container.
        if (!(context instanceof OrgDetailActivity)) {
            int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.org_evaluate_user_info_item_padding_left);
            view.setPadding(paddingLeft, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());

            // This assumes the rating bar's parent is a View whose padding can be set.
            View viewSlot = (View) rbEvaluate.getParent();
            viewSlot.setPadding(viewSlot.getPaddingLeft(), viewSlot.getPaddingTop(), paddingLeft, viewSlot.getPaddingBottom());
            llTags.setPadding(llTags.getPaddingLeft(), llTags.getPaddingTop(), paddingLeft, llTags.getPaddingBottom());
        }

        // The argument order fixes the indices that onUpdateView reads (icon 0, name 1 and so on
        // up to 15), so any change here must be matched there.
        ViewHolder viewHolder = new ViewHolder(ivIcon, tvName, tvTime, rbEvaluate, tvNum,
                llTags,
                llChooseReason, tvTagNameChooseReason,
                llTeachersGroup, tvTagNameTeachersGroup,
                llTeachingQuality, tvTagNameTeachingQuality,
                llTeachingEnv, tvTagNameTeachingEnv,
                llEmployService, tvTagNameEmployService);
        view.setTag(viewHolder);
        // Binding right after creation means a new row shows its data without a separate update
        // call.
        onUpdateView(context, position, view, data);

        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        // This needs the ViewHolder tag set in onCreateView; a view built by another holder type
        // would fail this cast.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] params = viewHolder.getParams();

        SimpleDraweeView ivIcon = (SimpleDraweeView) params[0];
        TextView tvName = (TextView) params[1];
        TextView tvTime = (TextView) params[2];
        MyRatingBar rbEvaluate = (MyRatingBar) params[3];
        TextView tvNum = (TextView) params[4];

        View llTags = params[5];
        View llChooseReason = params[6];
        TextView tvTagNameChooseReason = (TextView) params[7];
        View llTeachersGroup = params[8];
        TextView tvTagNameTeachersGroup = (TextView) params[9];
        View llTeachingQuality = params[10];
        TextView tvTagNameTeachingQuality = (TextView) params[11];
        View llTeachingEnv = params[12];
        TextView tvTagNameTeachingEnv = (TextView) params[13];
        View llEmployService = params[14];
        TextView tvTagNameEmployService = (TextView) params[15];

        // The data must be an OrgEvaluate, or the cast throws a ClassCastException.
        final OrgEvaluate orgEvaluate = (OrgEvaluate) data;
        // When userInfo is null the name and avatar are cleared, and the click handlers
        // below do nothing.
        final UserInfo userInfo = orgEvaluate.userInfo;
        if (userInfo != null) {
            // An empty nickname is set to "" explicitly so that a reused view does not keep the
            // previous reviewer's name.
            if (!TextUtils.isEmpty(userInfo.getNickname()))
                tvName.setText(userInfo.getNickname());
            else
                tvName.setText("");
            FrescoUtil.showImg(ivIcon, userInfo.getAvatar256());
        } else {
            tvName.setText("");
            // The cast picks the Uri overload of setImageURI, so the null call is not ambiguous
            // with the String overload.
            ivIcon.setImageURI((Uri) null);
        }
        String time = Tools.getTopicDate(orgEvaluate.create_time);
        tvTime.setText(time);

        // The rating stays at 0 when comprehensive_score cannot be parsed: "4.5" gives 4.5 stars,
        // while "abc" or null throw inside the try and leave 0.
        float ratingScore = 0f;
        try {
            ratingScore = Float.valueOf(orgEvaluate.comprehensive_score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rbEvaluate.setRating(ratingScore);

        // The count shows only outside typePage "2" and when above zero; for example, 3 replies
        // give the text "共3条评论".
        if (!"2".equals(orgEvaluate.typePage) && orgEvaluate.childCommentCount > 0) {
            tvNum.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder("共");
            stringBuilder.append(orgEvaluate.childCommentCount);
            stringBuilder.append("条评论");
            tvNum.setText(stringBuilder);
            tvNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    // The evaluation's own id is sent under the key comment_id, together with its
                    // org and course ids.
                    action.put("comment_id", orgEvaluate.id);
                    action.put("orgId", orgEvaluate.orgId);
                    action.put("courseId", orgEvaluate.courseId);
                    action.type = CommentListFragment.class.getSimpleName();
                    intent.putExtra("android.intent.extra.TITLE_NAME", "评论");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    context.startActivity(intent);
                }
            });
        } else {
            tvNum.setVisibility(View.GONE);
            // Clearing the listener keeps a reused row from opening an earlier evaluation's
            // comments.
            tvNum.setOnClickListener(null);
        }

        // The separator line is looked up on each bind because it is not stored in the ViewHolder.
        View tagLine = view.findViewById(R.id.tagLine);
        if (orgEvaluate.isExistTag) {
            llTags.setVisibility(View.VISIBLE);
            if ("2".equals(orgEvaluate.typePage)) {
                tagLine.setVisibility(View.VISIBLE);
            } else {
                // Outside typePage "2" the line still takes up its space but is invisible, and its
                // top margin is set to 0.
                tagLine.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagLine.getLayoutParams();
                layoutParams.topMargin = 0;
            }

            // Each of the five tags follows the same rule: a non-empty text shows its row, and an
            // empty or null one hides it with GONE.
            if (!TextUtils.isEmpty(orgEvaluate.choose_reason)) {
                llChooseReason.setVisibility(View.VISIBLE);
                tvTagNameChooseReason.setText(orgEvaluate.choose_reason);

                if ("2".equals(orgEvaluate.typePage)) {
                    // In typePage "2" the tag text may wrap over several lines.
                    tvTagNameChooseReason.setSingleLine(false);
                }
            } else {
                llChooseReason.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orgEvaluate.teachers_group)) {
                llTeachersGroup.setVisibility(View.VISIBLE);
                tvTagNameTeachersGroup.setText(orgEvaluate.teachers_group);
                if ("2".equals(orgEvaluate.typePage)) {
                    tvTagNameTeachersGroup.setSingleLine(false);
                }
            } else {
                llTeachersGroup.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orgEvaluate.teaching_quality)) {
                llTeachingQuality.setVisibility(View.VISIBLE);
                tvTagNameTeachingQuality.setText(orgEvaluate.teaching_quality);
                if ("2".equals(orgEvaluate.typePage)) {
                    tvTagNameTeachingQuality.setSingleLine(false);
                }
            } else {
                llTeachingQuality.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orgEvaluate.teaching_env)) {
                llTeachingEnv.setVisibility(View.VISIBLE);
                tvTagNameTeachingEnv.setText(orgEvaluate.teaching_env);
                if ("2".equals(orgEvaluate.typePage)) {
                    tvTagNameTeachingEnv.setSingleLine(false);
                }
            } else {
                llTeachingEnv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orgEvaluate.employ_service)) {
                llEmployService.setVisibility(View.VISIBLE);
                tvTagNameEmployService.setText(orgEvaluate.employ_service);
                if ("2".equals(orgEvaluate.typePage)) {
                    tvTagNameEmployService.setSingleLine(false);
                }
            } else {
                llEmployService.setVisibility(View.GONE);
            }

        } else {
            // With no tags, both the tag block and its separator are removed from the layout.
            llTags.setVisibility(View.GONE);
            tagLine.setVisibility(View.GONE);
        }

        // userInfo is captured when the row is bound, so a null reviewer makes both the avatar tap
        // and the name tap return at once.
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                Intent intent = new Intent(context, PersonalPageActivity.class);
                intent.putExtra("ARG_UID", userInfo.uid);
                context.startActivity(intent);
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                Intent intent = new Intent(context, PersonalPageActivity.class);
                intent.putExtra("ARG_UID", userInfo.uid);
                context.startActivity(intent);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap opens the detail only outside typePage "2"; there the listener is
                // still set but does nothing.
                if (!"2".equals(orgEvaluate.typePage)) {
                    Action action = new Action();
                    action.type = OrgEvaluateDetailFragment.class.getSimpleName();
                    // The detail screen gets the id under evaluateId, while the comment list above
                    // gets the same id under comment_id.
                    action.put("evaluateId", orgEvaluate.id);
                    action.put("orgId", orgEvaluate.orgId);
                    action.put("courseId", orgEvaluate.courseId);

                    Intent intent = new Intent(context, GenericActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "评价详情");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    context.startActivity(intent);
                }
            }
        });
    }
}
