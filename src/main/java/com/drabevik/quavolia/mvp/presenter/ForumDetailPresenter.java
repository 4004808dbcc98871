/*
 * Runs a forum post's detail screen: it loads the post, its supporter list and two separately
 * paged reply lists, the teacher list and the discuss list, and sends supports and follows through
 * ForumApi, pushing each result into an IForumDetailView. The constructor loads nothing; loadFirst
 * starts the post request plus the first page of one or both reply lists, chosen by page_state,
 * and loadNext pages forward. Each reply list keeps its own page number and total, which the
 * getters expose to the view. Reply supports and follows report only failures back to the view.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.drabevik.quavolia.mvp.ipresenter.IForumDetailPresenter;
import com.drabevik.quavolia.mvp.iview.IForumDetailView;
import com.quavolia.model.api.ForumApi;
import com.quavolia.model.entity.EntityWrapper;
import com.drabevik.quavolia.network.entity.ForumDetailItemWrapper;
import com.quavolia.model.entity.ForumDetailTeacherWrapper;
import com.quavolia.model.entity.ThumbListWapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.widgets.ReplyLayout;

public class ForumDetailPresenter implements IForumDetailPresenter {
    private IForumDetailView iForumDetailView;
    private String forumId;

    public ForumDetailPresenter(IForumDetailView iForumDetailView, String forumId) {
        this.iForumDetailView = iForumDetailView;
        this.forumId = forumId;
    }

    @Override
    public void getForumDetailList() {
        ForumApi.getForumDetailList(this.forumId, new ApiListener<ForumDetailItemWrapper>() {
            @Override
            public void onSuccess(ForumDetailItemWrapper itemWrapper) {
                // A successful post load also reloads the supporter list, so supporters are
                // refetched on every detail refresh. The -1 passed to onRefeshComplete here
                // differs from the reply totals, or 0 on failure, that the reply-list loads pass.
                getSupportList();
                iForumDetailView.freshData(itemWrapper.getData());
                iForumDetailView.onRefeshComplete(-1);
            }

            @Override
            public void onFaile() {
                iForumDetailView.onRefeshComplete(-1);
            }
        });
    }

    @Override
    public void getSupportList() {
        // Always requests page 1 with 6 entries; the response's total count is passed to the view
        // alongside the entries.
        ForumApi.getSupportList(this.forumId, 1, 6, new ApiListener<ThumbListWapper>() {
            @Override
            public void onSuccess(ThumbListWapper itemWrapper) {
                iForumDetailView.freshHeadsFlow(itemWrapper.getData(), itemWrapper.getTotalCount());
                iForumDetailView.setAutoTvEnable(true);
            }

            @Override
            public void onFaile() {
            }
        });
    }

    @Override
    public void doSupport(String type) {
        ForumApi.doSupport(this.forumId, type, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
                // setAutoTvEnable(true) runs on both outcomes, so the control is re-enabled
                // whenever the call returns.
                iForumDetailView.setAutoTvEnable(true);
            }

            @Override
            public void onFaile() {
                iForumDetailView.setAutoTvEnable(true);
                getSupportList();// 异常刷新一次
            }
        });
    }

    @Override
    public void doReplySupport(final String relyId, final int itemType, final int itemPosition) {
        ForumApi.doReplySupport(relyId, itemType, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
            }

            // Success needs no update; on failure the same reply id, item type and position are
            // handed back to the view.
            @Override
            public void onFaile() {
                iForumDetailView.freshAdapterSupport(relyId, itemType, itemPosition);
            }
        });
    }

    @Override
    public void doFocus(final String uid, final int type) {
        ForumApi.doFocus(uid, type, new ApiListener<EntityWrapper>() {
            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
            }

            // As with reply support, only a failure reaches the view, carrying the same uid and
            // type.
            @Override
            public void onFaile() {
                iForumDetailView.freshAdapterFocus(uid, type);
            }
        });
    }

    @Override
    public void loadFirst(int page_state) {
        getForumDetailList();
        // page_state -1 loads both reply lists, 0 only the teacher list and 1 only the discuss
        // list; any other value loads just the post.
        switch (page_state) {
            case -1:
                loadFirstTeacherPage();
                loadFirstDiscussPage();
                break;

            case 0:
                loadFirstTeacherPage();
                break;

            case 1:
                loadFirstDiscussPage();
                break;
        }
    }

    @Override
    public void loadNext(int page_state) {
        // Unlike loadFirst, -1 or any value other than 0 and 1 does nothing here.
        switch (page_state) {
            case 0:
                loadNextTeacherPage();
                break;

            case 1:
                loadNextDiscussPage();
                break;
        }
    }

    private int teacher_page = 1;
    private int discuss_page = 1;

    /**
     * Totals are set only by the first-page loads and stay 0 until one succeeds; next-page loads
     * leave them as they are.
     */
    private int teacher_total = 0;
    private int discuss_total = 0;

    @Override
    public void loadFirstTeacherPage() {
        // Reset before the request, so a failed refresh still leaves the counter at 1.
        teacher_page = 1;
        ForumApi.getTeacherAnserList(this.forumId, teacher_page, new ApiListener<ForumDetailTeacherWrapper>() {
            @Override
            public void onSuccess(ForumDetailTeacherWrapper wrapper) {
                teacher_total = wrapper.getReplyTotalCount();
                iForumDetailView.freshTeacher(wrapper.getReplyList(), wrapper.getReplyTotalCount());
                iForumDetailView.onRefeshComplete(wrapper.getReplyTotalCount());
            }

            @Override
            public void onFaile() {
                iForumDetailView.onRefeshComplete(0);
            }
        });
    }

    @Override
    public void loadNextTeacherPage() {
        // Requests teacher_page + 1 and advances the counter only in onSuccess, so after a failure
        // the same page is requested next time. Example: with teacher_page 2, page 3 is requested;
        // success makes it 3, failure keeps 2.
        ForumApi.getTeacherAnserList(this.forumId, teacher_page + 1, new ApiListener<ForumDetailTeacherWrapper>() {
            @Override
            public void onSuccess(ForumDetailTeacherWrapper wrapper) {
                teacher_page++;
                iForumDetailView.freshTeacher(wrapper.getReplyList(), wrapper.getReplyTotalCount());
                iForumDetailView.onRefeshComplete(wrapper.getReplyTotalCount());
            }

            @Override
            public void onFaile() {
                iForumDetailView.onRefeshComplete(0);
            }
        });
    }

    @Override
    public void loadFirstDiscussPage() {
        discuss_page = 1;
        ForumApi.getQuestionDiscussList(this.forumId, discuss_page, new ApiListener<ForumDetailTeacherWrapper>() {
            @Override
            public void onSuccess(ForumDetailTeacherWrapper wrapper) {
                discuss_total = wrapper.getReplyTotalCount();
                iForumDetailView.freshDiscuss(wrapper.getReplyList(), wrapper.getReplyTotalCount());
                iForumDetailView.onRefeshComplete(wrapper.getReplyTotalCount());
            }

            @Override
            public void onFaile() {
                iForumDetailView.onRefeshComplete(0);
            }
        });
    }

    @Override
    public void loadNextDiscussPage() {
        // Same success-only advance as loadNextTeacherPage, applied to discuss_page.
        ForumApi.getQuestionDiscussList(this.forumId, discuss_page + 1, new ApiListener<ForumDetailTeacherWrapper>() {
            @Override
            public void onSuccess(ForumDetailTeacherWrapper wrapper) {
                discuss_page++;
                iForumDetailView.freshDiscuss(wrapper.getReplyList(), wrapper.getReplyTotalCount());
                iForumDetailView.onRefeshComplete(wrapper.getReplyTotalCount());
            }

            @Override
            public void onFaile() {
                iForumDetailView.onRefeshComplete(0);
            }
        });
    }

    @Override
    public void showOneKeyShare() {
        // The share link is a fixed post-view path with the forum id appended.
        String ForumUrl = "http://www.forum-app.example/app.php/" + "forum/detail/type/view/post_id/" + forumId;
        iForumDetailView.showOneKeyShare(ForumUrl);
    }

    @Override
    public int getTeacherPage() {
        return teacher_page;
    }

    @Override
    public int getDiscussPage() {
        return discuss_page;
    }

    @Override
    public int getTeacherTotal() {
        return teacher_total;
    }

    @Override
    public int getDiscussTotal() {
        return discuss_total;
    }

    @Override
    public void onReplySuccess(ReplyLayout replyLayout, int page_state) {
        // After a reply is posted, the first page of the list chosen by page_state is reloaded;
        // other values reload nothing.
        switch (page_state) {
            case 0:
                loadFirstTeacherPage();
                break;

            case 1:
                loadFirstDiscussPage();
                break;
        }
    }
}
