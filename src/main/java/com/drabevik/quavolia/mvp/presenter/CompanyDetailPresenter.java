/*
 * Drives the company detail screen: it loads the company's info, a paged list of its recruitment
 * posts and a paged list of its hot topics, and it handles sending a resume to the company.
 * loadFirstPage and loadNextPage pick the request from the Page tab, resetting or advancing that
 * tab's page counter before the request goes out. Each request hands its data to the view through
 * setInfo, setRecruit or setTopic, and both of its callbacks then call loadCompleted. Delivery
 * takes two steps. doDelivery checks that the profile is complete and shows a dialog; confirming
 * the dialog calls deliveryResume, and each outcome toggles the view's delivery button.
 */
package com.drabevik.quavolia.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.drabevik.quavolia.activity.discovery.CompanyDetailActivity;
import com.drabevik.quavolia.activity.user.ProfileActivity;
import com.drabevik.quavolia.mvp.ipresenter.ICompanyDetailPresenter;
import com.drabevik.quavolia.mvp.iview.ICompanyDetailView;
import com.quavolia.model.api.CompanyApi;
import com.drabevik.quavolia.network.entity.Company;
import com.drabevik.quavolia.network.entity.CompanyDetailWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.ForumListWrapper;
import com.quavolia.model.entity.ProfileComplete;
import com.drabevik.quavolia.network.entity.RecruitmentWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.List;

import org.simple.eventbus.EventBus;

public class CompanyDetailPresenter implements ICompanyDetailPresenter {
    private ICompanyDetailView iCompanyView;
    /**
     * Page size sent with both the recruitment and the topic requests.
     */
    private final int COUNT = 10;
    /**
     * Only loadTopic sends this value, and it is null until setSession_id is called;
     * deliveryResume reads its own session id from DataManager instead.
     */
    private String session_id;
    /**
     * The Activity hosts the profile dialogs, shows the toasts and starts ProfileActivity.
     */
    private Activity mContext;
    /**
     * Both counters are 1-based. loadFirstPage resets them to 1 and loadNextPage increments them
     * before the request is sent; a failed next-page request steps them back.
     */
    private int recruit_page = 1;
    private int topic_page = 1;
    private String mCompanyId = null;


    /**
     * companyView is kept only as the Activity context, and iCompanyView receives all results. The
     * company id is fixed for the life of the presenter and used by every load.
     */
    public CompanyDetailPresenter(CompanyDetailActivity companyView, ICompanyDetailView iCompanyView, String companyId) {
        this.iCompanyView = iCompanyView;
        mCompanyId = companyId;
        mContext = companyView;

    }


    @Override
    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    @Override
    public String getSession_id() {
        return session_id;
    }

    @Override
    public int getTopic_page() {
        return topic_page;
    }

    @Override
    public int getRecruit_page() {
        return recruit_page;
    }

    @Override
    public void loadFirstPage(CompanyDetailActivity.Page mPage) {
        switch (mPage) {
            case INFO:
                loadComany(mCompanyId);
                break;
            case RECRUIT:
                recruit_page = 1;
                loadRecruit(mCompanyId);
                break;
            case TOPIC:
                topic_page = 1;
                loadTopic(mCompanyId);
                break;
        }
    }

    @Override
    public void loadNextPage(CompanyDetailActivity.Page mPage) {
        switch (mPage) {
            case INFO:
                loadComany(mCompanyId);
                break;
            case RECRUIT:
                recruit_page++;
                loadRecruit(mCompanyId);
                break;
            case TOPIC:
                topic_page++;
                loadTopic(mCompanyId);
                break;
        }
    }

    @Override
    public void loadComany(String companyId) {
        // Sends the signed-in member's uid from DataManager along with the company id.
        CompanyApi.getCompanyDetail(companyId, DataManager.getInstance().getMemberEntity().getUid(),
                new ApiListener<CompanyDetailWrapper>() {
                    @Override
                    public void onSuccess(CompanyDetailWrapper companyDetailWrapper) {
                        Company company = companyDetailWrapper.getData();
                        iCompanyView.setInfo(company);
                        iCompanyView.loadCompleted();
                    }

                    @Override
                    public void onFaile() {
                        iCompanyView.loadCompleted();
                    }
                });
    }

    @Override
    public void loadRecruit(String id) {
        // recruit_page is read here, so callers must set it before calling. The total count is
        // passed to the view with each page.
        CompanyApi.getRecruits(id, recruit_page, COUNT, new ApiListener<RecruitmentWrapper>() {
            @Override
            public void onSuccess(RecruitmentWrapper recruitmentWrapper) {
                iCompanyView.setRecruit(recruitmentWrapper.getData(), recruitmentWrapper.getTotalCount());
                iCompanyView.loadCompleted();
            }

            @Override
            public void onFaile() {
                // The counter only steps back above 1. A failed first page therefore stays at 1,
                // and a failed page 3 returns to 2, so the next loadNextPage asks for page 3
                // again.
                if (recruit_page > 1) {
                    recruit_page--;
                }
                iCompanyView.loadCompleted();
            }
        });
    }

    @Override
    public void loadTopic(String id) {
        // Sends the session_id field, which may still be null if setSession_id was never called.
        CompanyApi.getCompanyHotTopic(session_id, id, topic_page, COUNT, new
                ApiListener<ForumListWrapper>() {
                    @Override
                    public void onSuccess(ForumListWrapper forumListWrapper) {
                        List<ForumItem> forumList = forumListWrapper.getForumList();
                        iCompanyView.setTopic(forumList,
                                forumListWrapper.getTotal_count());
                        iCompanyView.loadCompleted();
                    }

                    @Override
                    public void onFaile() {
                        if (topic_page > 1) {
                            topic_page--;
                        }
                        iCompanyView.loadCompleted();
                    }
                });
    }

    @Override
    public void doDelivery(final String companyId) {
        // Looks up the member's profile completeness by uid before any delivery is offered.
        CompanyApi.profileComplete(DataManager.getInstance().getMemberEntity().getUid(),
                new ApiListener<ProfileComplete>() {
                    @Override
                    public void onSuccess(ProfileComplete profileComplete) {
                        // When isSuccess is false, no dialog is shown and setDeliveryButton is not
                        // called.
                        if (profileComplete.isSuccess()) {
                            // For a complete profile, the confirm dialog's button starts
                            // deliveryResume and at once disables the button and sets the
                            // delivered background. deliveryResume's callbacks later re-enable the
                            // button if the delivery is refused or fails.
                            if (profileComplete.isComplete()) {
                                UiUtil.DialogProfile(mContext, "投递简历？",
                                        profileComplete.getMessage(),
                                        "投递", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                deliveryResume(companyId);
                                                iCompanyView.setDeliveryButton(false);
                                                iCompanyView.setDeleiveryBackground(true);
                                            }
                                        });
                            } else {
                                // For an incomplete profile, the dialog's button opens
                                // ProfileActivity. Any exception thrown while building this dialog
                                // is logged and not propagated.
                                try {
                                    UiUtil.DialogProfile(mContext, "请完善简历",
                                            profileComplete.getMessage(),
                                            "去完善", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(mContext, ProfileActivity.class);
                                                    mContext.startActivity(intent);
                                                }
                                            });
                                } catch (Exception e) {
                                    Log.e("eee", e.getMessage());
                                }

                            }
                            // Runs right after either dialog is shown, so the button is enabled
                            // while the dialog is open.
                            iCompanyView.setDeliveryButton(true);
                        }
                    }

                    @Override
                    public void onFaile() {
                        iCompanyView.setDeliveryButton(true);
                    }
                });
    }

    /**
     * Not part of the presenter interface; it is called from the confirm dialog in doDelivery. The
     * session id comes from DataManager rather than the session_id field, and the third argument
     * is sent as null.
     */
    public void deliveryResume(final String companyId) {
        String session_id = DataManager.getInstance().getMemberEntity()
                .getSession_id();
        CompanyApi.deliveryResume(companyId, session_id, null,
                new ApiListener<EntityWrapper>() {
                    @Override
                    public void onSuccess(EntityWrapper entityWrapper) {
                        // A response can succeed at the transport level yet be refused. In that
                        // case the server's message is shown as a toast and the button is
                        // re-enabled so the user can retry.
                        if (entityWrapper.isSuccess()) {

                            UiUtils.ToastShort(mContext, "投递成功");
                            iCompanyView.setDeliveryButton(false);
                            iCompanyView.setDeleiveryBackground(true);
                            // Subscribers registered for the "deliverSucc" tag receive the company
                            // id.
                            EventBus.getDefault().post(companyId, "deliverSucc");
                        } else {
                            UiUtils.ToastShort(mContext,
                                    entityWrapper.getMessage());
                            iCompanyView.setDeliveryButton(true);
                        }
                    }


                    @Override
                    public void onFaile() {

                        iCompanyView.setDeliveryButton(true);
                    }
                });

    }
}
