/*
 * Shows one competition: an enrol button, a web view with its content and, unless type_id is "5",
 * a second tab listing submitted works. doBackgroundLoad takes the competition id, keeps it in
 * competition_id and fetches the CompetitionDetail. onCreateViewCompletely casts its result to
 * that type and sets up the enrol button, title, web view, tabs and the host activity's share
 * button. The works tab adds a MatchWorkListFragment for the same id the first time it opens. A
 * successful appointment from the dialog marks the detail as enrolled and locks the button.
 */
package com.drabevik.quavolia.fragment.find;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolia.model.api.AccountApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.CompetitionDetail;
import com.drabevik.quavolia.utils.ShareApi;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.widgets.HiWebView;
import com.drabevik.quavolia.widgets.MatchDetailAppointmentDialog;

import java.io.Serializable;

public class MatchDetailFragment extends BaseLoadFragment {

    private TextView tvTitle;
    private HiWebView webView;
    private View rlMatch;
    private View rlWork;
    private TextView tvMatch;
    private TextView tvWork;
    private ImageView ivMatch;
    private ImageView ivWork;
    private FrameLayout workContent;
    private CompetitionDetail competitionDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up on the host activity at creation and may be null, which is why each use below
        // checks it.
        tvTitle = (TextView) getActivity().findViewById(R.id.tvTitle);
    }

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_match_detail_fragment, null);
        competitionDetail = (CompetitionDetail) result;
        final TextView tvApply = (TextView) v.findViewById(R.id.tvApply);
        // When is_enroll is "1" the button is greyed and gets no click listener, so it cannot open
        // the dialog.
        if ("1".equals(competitionDetail.is_enroll)) {
            tvApply.setBackgroundColor(Color.parseColor("#BDBDBD"));
            tvApply.setText("您已报名");
        } else {
            tvApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only when AccountApi.isLogin(true) returns true; otherwise
                    // the tap does nothing here.
                    if (AccountApi.isLogin(true)) {
                        createAppointmentDialog(tvApply);
                    }
                }
            });
        }
        View tabs = v.findViewById(R.id.tabs);
        // type_id "5", the same value AllActivitiesFragment gives its second tab, hides the tab
        // bar so only the web view is reachable, and picks the other title.
        if ("5".equals(competitionDetail.type_id)) {
            tabs.setVisibility(View.GONE);
            if (tvTitle != null) {
                tvTitle.setText("活动详情");
            }
        } else {
            if (tvTitle != null) {
                tvTitle.setText("比赛详情");
            }
        }
        webView = (HiWebView) v.findViewById(R.id.webView);
        webView.loadUrl(competitionDetail.content_url);
        // initTab opens page 1, which reads webView, so webView must be found before this call.
        initTab(v);
        ImageButton imageButton = (ImageButton) getActivity().findViewById(R.id.btnShare);
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a share_url a toast is shown instead of the share sheet; pic_path and
                // title fill in the rest.
                if (TextUtils.isEmpty(competitionDetail.share_url)) {
                    UiUtil.ToastShort(getActivity(), "获取分享链接失败");
                } else {
                    ShareApi.showOneKeyShare(getActivity(), competitionDetail.share_url, competitionDetail.pic_path,
                            competitionDetail.title);
                }
            }
        });
        return v;
    }

    private void initTab(View v) {
        rlMatch = v.findViewById(R.id.rlMatch);
        rlWork = v.findViewById(R.id.rlWork);
        tvMatch = (TextView) v.findViewById(R.id.tvMatch);
        tvWork = (TextView) v.findViewById(R.id.tvWork);
        ivMatch = (ImageView) v.findViewById(R.id.ivMatch);
        ivWork = (ImageView) v.findViewById(R.id.ivWork);
        workContent = (FrameLayout) v.findViewById(R.id.workContent);
        rlMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });
        rlWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(2);
            }
        });
        showPage(1);
    }

    /**
     * Only 1 and 2 are handled; any other value leaves the tabs as they are. The works list is
     * created once and found again by its "MatchWork" tag on later visits.
     */
    private void showPage(int i) {
        if (i == 1) {
            webView.setVisibility(View.VISIBLE);
            workContent.setVisibility(View.GONE);
            ivMatch.setVisibility(View.VISIBLE);
            ivWork.setVisibility(View.INVISIBLE);
            tvMatch.setTextColor(Color.parseColor("#212121"));
            tvWork.setTextColor(Color.parseColor("#808080"));
        } else if (i == 2) {
            webView.setVisibility(View.GONE);
            workContent.setVisibility(View.VISIBLE);
            ivMatch.setVisibility(View.INVISIBLE);
            ivWork.setVisibility(View.VISIBLE);
            tvMatch.setTextColor(Color.parseColor("#808080"));
            tvWork.setTextColor(Color.parseColor("#212121"));
            if (getChildFragmentManager().findFragmentByTag("MatchWork") == null) {
                MatchWorkListFragment matchWorkListFragment = new MatchWorkListFragment();
                matchWorkListFragment.setSerializable(competition_id);
                getChildFragmentManager().beginTransaction().add(R.id.workContent, matchWorkListFragment, "MatchWork")
                        .commit();
            }
        }
    }

    /**
     * Assigned only in doBackgroundLoad; showPage(2) and createAppointmentDialog read it and get
     * null if that load has not run.
     */
    private String competition_id;

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        competition_id = (String) serializable;
        return NetManager.getCompetitionDetail(competition_id);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }

    private void createAppointmentDialog(final TextView tv_apply) {
        MatchDetailAppointmentDialog dialog = new MatchDetailAppointmentDialog(getActivity(), competition_id);
        // Gravity is set on the dialog's window before show, so it appears anchored bottom-left.
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialog.show();
        dialog.setOnAppointmentSuccessListener(new MatchDetailAppointmentDialog.OnAppointmentSuccessListener() {

            @Override
            public void onAppointmentSuccessListener() {
                // Updating is_enroll keeps the stored detail in line with the button;
                // setEnabled(false) is what stops further taps, since the click listener stays
                // attached.
                competitionDetail.is_enroll = "1";
                tv_apply.setText("您已报名");
                tv_apply.setBackgroundColor(Color.parseColor("#BDBDBD"));
                tv_apply.setEnabled(false);
            }
        });
    }
}
