/*
 * Shows the company header card: logo, name, website, optional industry and scale rows, tag chips
 * in a FlowLayout, and a send-resume button whose look follows companyInfo.is_delivery. A tap on
 * the button, when the user is logged in and no send is in progress, sets the sending flag and
 * starts a two-step request. First profileComplete asks the server whether the user's resume
 * profile is complete. Only then does deliveryResume send the resume while a loading dialog is
 * shown. The flag is cleared whenever the flow stops before a successful delivery. A success marks
 * the shared CompanyInfo as delivered, so later binds draw the sent state.
 */
package com.drabevik.quavolia.holder.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.CompanyApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ProfileComplete;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.ProfileActivity;
import com.drabevik.quavolia.manager.entity.CompanyInfo;
import com.drabevik.quavolia.manager.entity.Mark;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.widgets.FlowLayout;

import java.util.List;

public class CompanyDetailDataHolder extends DataHolder {

    /**
     * Blocks repeat taps while the two asynchronous calls are running. It is per holder instance
     * and stays true after a successful delivery.
     */
    private boolean sending;

    public CompanyDetailDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_company_detail, null);
        SimpleDraweeView ivCompanyImg = (SimpleDraweeView) view.findViewById(R.id.ivCompanyImg);
        TextView tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
        TextView tvCompanyDetail = (TextView) view.findViewById(R.id.tvCompanyDetail);
        TextView tvSend = (TextView) view.findViewById(R.id.tvSend);
        TextView tvPeople = (TextView) view.findViewById(R.id.tvPeople);
        TextView tvIndustry = (TextView) view.findViewById(R.id.tvIndustry);
        FlowLayout flCompanyTag = (FlowLayout) view.findViewById(R.id.flCompanyTag);
        View rlIndustry = view.findViewById(R.id.rlIndustry);
        View rlPeople = view.findViewById(R.id.rlPeople);

        // This argument order sets the indices 0 to 8 that onUpdateView reads back.
        ViewHolder holder = new ViewHolder(ivCompanyImg, tvCompanyName, tvCompanyDetail, tvSend, tvPeople, tvIndustry, flCompanyTag, rlIndustry, rlPeople);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        SimpleDraweeView ivCompanyImg = (SimpleDraweeView) views[0];
        TextView tvCompanyName = (TextView) views[1];
        TextView tvCompanyDetail = (TextView) views[2];
        final TextView tvSend = (TextView) views[3];
        TextView tvPeople = (TextView) views[4];
        TextView tvIndustry = (TextView) views[5];
        FlowLayout flCompanyTag = (FlowLayout) views[6];
        View rlIndustry = views[7];
        View rlPeople = views[8];

        final CompanyInfo companyInfo = (CompanyInfo) data;

        FrescoUtil.showImg(ivCompanyImg, companyInfo.picture);
        // An empty name or website leaves the TextView's current text as it is.
        if (!TextUtils.isEmpty(companyInfo.name)) {
            tvCompanyName.setText(companyInfo.name);
        }
        if (!TextUtils.isEmpty(companyInfo.website)) {
            tvCompanyDetail.setText(companyInfo.website);
        }
        // Industry and scale use GONE when empty, so their rows take no space in the card.
        if (!TextUtils.isEmpty(companyInfo.industry)) {
            tvIndustry.setText(companyInfo.industry);
            tvIndustry.setVisibility(View.VISIBLE);
            rlIndustry.setVisibility(View.VISIBLE);
        } else {
            tvIndustry.setVisibility(View.GONE);
            rlIndustry.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(companyInfo.scale)) {
            tvPeople.setVisibility(View.VISIBLE);
            rlPeople.setVisibility(View.VISIBLE);
            tvPeople.setText(companyInfo.scale);
        } else {
            tvPeople.setVisibility(View.GONE);
            rlPeople.setVisibility(View.GONE);
        }

        Drawable drawable = null;
        // A delivered company gets a disabled button with white text and the pressed shape.
        // Otherwise the button is enabled, with #212121 text and the other background.
        if(companyInfo.is_delivery){
            tvSend.setEnabled(false);
            tvSend.setText("已投递");
            tvSend.setTextColor(Color.parseColor("#ffffff"));
            drawable = context.getResources().getDrawable(R.drawable.company_delivery_pressed_shape);
            tvSend.setBackgroundDrawable(drawable);
        }else{
            tvSend.setEnabled(true);
            tvSend.setText("投递简历");
            tvSend.setTextColor(Color.parseColor("#212121"));
            drawable = context.getResources().getDrawable(R.drawable.bg_intension_black);
            tvSend.setBackgroundDrawable(drawable);
        }

        List<Mark> marks = companyInfo.marks;
        // Old chips are cleared first, so rebinding a recycled view does not stack tags from an
        // earlier company.
        flCompanyTag.removeAllViews();
        if (marks != null && !marks.isEmpty()) {
            for (int i = 0; i < marks.size(); i++) {
                // The chip is inflated against flCompanyTag for layout params but is not attached.
                // It is added only when mark.value is non-empty.
                TextView tvAdvantage = (TextView) LayoutInflater.from(context).inflate(R.layout.generic_recruit_filter_item, flCompanyTag, false);
                Mark mark = marks.get(i);
                if (!TextUtils.isEmpty(mark.value)) {
                    tvAdvantage.setText(mark.value);
                    tvAdvantage.setTextColor(Color.parseColor("#808080"));
                    drawable = context.getResources().getDrawable(R.drawable.bg_expect_red);
                    tvAdvantage.setBackgroundDrawable(drawable);
                    flCompanyTag.addView(tvAdvantage);
                }
            }
        }
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the request is sent, so a second tap during the network
                // calls does nothing.
                if (AccountApi.isLogin(true) && !sending) {
                    sending = true;
                    profileComplete(companyInfo, tvSend, context);
                }
            }
        });
    }

    private void profileComplete(final CompanyInfo companyInfo, final TextView tvSend, final Context context) {
        CompanyApi.profileComplete(UserApi.getUid(),new ApiListener<ProfileComplete>() {
            @Override
            public void onSuccess(ProfileComplete result) {
                // Clears the flag whenever the flow will not go on to deliveryResume: on a failed
                // response or when the profile is incomplete.
                if (!result.isSuccess() || !result.isComplete()) sending = false;
                if (result.isSuccess()) {
                    if (result.isComplete()) {
                        deliveryResume(companyInfo, tvSend, context);
                    } else {
                        // For an incomplete profile, a dialog shows the server's message. A click
                        // on any view other than the cancel id opens ProfileActivity.
                        UiUtil.DialogProfil(context, "请完善简历", result.getMessage(), "去完善", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() != R.id.cancel) {
                                    Intent intent = new Intent(context, ProfileActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFaile() {
                sending = false;
            }
        });
    }

    /**
     * The loading dialog is shown before the request and dismissed in both callbacks.
     */
    private void deliveryResume(final CompanyInfo companyInfo, final TextView tvSend, final Context context) {
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在投递");
        dialog.show();
        CompanyApi.LoadSendResume(null, companyInfo.id, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper result) {
                dialog.dismiss();
                if (result.isSuccess()) {
                    // Updating the model lets later binds show the sent state. The button is
                    // changed here by hand to match that bind logic. sending stays true, so the
                    // button stays blocked.
                    companyInfo.is_delivery = true;
                    tvSend.setText("已投递");
                    tvSend.setEnabled(false);
                    tvSend.setTextColor(Color.parseColor("#ffffff"));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.company_delivery_pressed_shape);
                    tvSend.setBackgroundDrawable(drawable);
                    Toast.makeText(context, "投递成功", Toast.LENGTH_SHORT).show();
                } else {
                    // A rejected delivery clears the flag, so the user can try again.
                    sending = false;
                    Toast.makeText(context, "投递失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFaile() {
                sending = false;
                dialog.dismiss();
            }
        });
    }
}
