/*
 * Walks the mine tab's list screens as a logged-in member: the contacts book with its counts and
 * its fans, follows and teachers lists, the posts a member commented on, the favourites tabs and
 * the watch history. Each screen is reached by clicking on the one before and building the started
 * activity through Flow. The test then waits for texts that only arrive once the test server has
 * answered. Removals go through the app's own confirm dialogs, answered by Flow.answerDialog, and
 * are checked by waiting for a count or a row to change.
 */
package com.drabevik.quavolia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.activity.user.HistoryActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.fragment.History2Fragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The mine tab's lists: contacts (fans, follows, teachers), my comments, favourites, watch history. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() {
        Flow.freshStart();
    }

    @After
    public void tearDown() {
        Flow.closeAll();
    }

    /** The visible row list of a BaseLoadFragment screen (its pull-to-refresh list "lv"). */
    private static ListView rows(android.app.Activity a) {
        // Each such screen holds a PullToRefreshListView with id lv; the rows sit in the ListView
        // it wraps, not in the wrapper.
        return ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
    }

    @Test
    public void contactsCountAndListFansFollowsAndTeachersAndAFollowEnds() {
        Members.logIn401();
        MainActivity main = Flow.mineTab();
        Flow.click(main, "通讯录");
        // Opened through Flow.open rather than Flow.next so the test keeps the controller, needed
        // to pause and resume the contacts screen later.
        ActivityController<GenericActivity> contacts = Flow.open(GenericActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        GenericActivity book = contacts.get();
        // The counts arrive from the server after the screen opens, so the follow count is waited
        // for first and the other two are read only then.
        Waits.until("the counts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "(1)".equals(((android.widget.TextView) book.findViewById(R.id.tv_contact_like)).getText().toString());
            }
        });
        assertEquals("(1)", ((android.widget.TextView) book.findViewById(R.id.tv_contact_fans)).getText().toString());
        assertEquals("(0)", ((android.widget.TextView) book.findViewById(R.id.tv_contact_group)).getText().toString());

        Flow.click(book, "粉丝");
        GenericActivity fans = Flow.next(book, GenericActivity.class);
        Screens.waitFor(fans, "微信用户小周");
        assertTrue(Screens.texts(fans).contains("我的粉丝"));

        Flow.click(book, "名师");
        GenericActivity teachers = Flow.next(book, GenericActivity.class);
        Screens.waitFor(teachers, "李老师");

        Flow.click(book, "关注");
        GenericActivity follows = Flow.next(book, GenericActivity.class);
        Screens.waitFor(follows, "微信用户小周");
        ListView list = rows(follows);
        // Builds the view of adapter position 1 and clicks its follow button, which asks for
        // confirmation before unfollowing.
        list.getAdapter().getView(1, null, list).findViewById(R.id.follow_list_follow).performClick();
        Flow.answerDialog(null);
        Waits.untilToast("已取消关注");

        // Pausing and resuming makes the contacts screen show fresh counts, so the unfollow
        // appears as the follow count falling from one to zero.
        contacts.pause().resume();
        Waits.until("the follow count to drop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "(0)".equals(((android.widget.TextView) book.findViewById(R.id.tv_contact_like)).getText().toString());
            }
        });
    }

    @Test
    public void myCommentsListThePostsTheMemberCommentedOn() {
        Accounts.logIn("13800000002", "abcdef"); // the teacher 李老师
        MainActivity main = Flow.mineTab();
        // The header's avatar opens the member's personal page, whose tvQuestion entry leads to
        // the commented posts.
        main.findViewById(R.id.civ_my_photo).performClick();
        PersonalPageActivity page = Flow.next(main, PersonalPageActivity.class);
        Screens.waitFor(page, "我的评论");
        page.findViewById(R.id.tvQuestion).performClick();
        GenericActivity comments = Flow.next(page, GenericActivity.class);
        Screens.waitFor(comments, "#每日一练#今天的练习：扁平风格图标一组，求大家指点配色");
        assertTrue(Screens.texts(comments).contains("#作品集怎么做#作品集到底放几个项目合适？老师们给点建议"));
    }

    @Test
    public void favouritesOfEachKindAndAnArticleRemoved() {
        Members.logIn401();
        MainActivity main = Flow.mineTab();
        Flow.click(main, "我的收藏");
        final GenericActivity favourites = Flow.next(main, GenericActivity.class);
        Screens.waitFor(favourites, "平面设计 | Photoshop入门精讲");

        // Each tab click switches the same screen's content; a title from each tab's list is
        // waited for before the next tab.
        Flow.click(favourites, "文章");
        Screens.waitFor(favourites, "2024年UI设计趋势盘点");
        assertTrue(Screens.texts(favourites).contains("设计师如何做好作品集"));
        Flow.click(favourites, "机构");
        Screens.waitFor(favourites, "江城设计学院");
        Flow.click(favourites, "院校");
        Screens.waitFor(favourites, "伦敦艺术大学");
        Flow.click(favourites, "课程");
        Screens.waitFor(favourites, "UI设计就业班");

        // the newest favourite first; a long press on it (row 1, under the list's header) removes it
        Flow.click(favourites, "文章");
        // Each tab has its own list with id lv, so the article list is looked up inside the
        // article tab's container; a search from the activity could return another tab's list.
        ListView articles = ((PullToRefreshListView) favourites.findViewById(R.id.contentArticle)
                .findViewById(R.id.lv)).getRefreshableView();
        // The long-press listener is called directly with position 1 and no view; the dialog it
        // opens is confirmed next.
        articles.getOnItemLongClickListener().onItemLongClick(articles, null, 1, 1);
        Flow.answerDialog(null);
        Waits.until("the article to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Screens.texts(favourites).contains("设计师如何做好作品集");
            }
        });
        // Only the removed article goes; the other one stays listed.
        assertTrue(Screens.texts(favourites).contains("2024年UI设计趋势盘点"));
    }

    @Test
    public void watchHistoryListsTheCoursesWatchedAndIsCleared() {
        // watched earlier in the course's screen up to 1:05, then left
        ActivityController<CourseDetailActivity> course = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra(CourseDetailActivity.ARG_ID, "31")).setup();
        final CourseDetailActivity screen = course.get();
        // Clicks play on every poll until the video view turns visible, so a click made too early
        // is simply repeated.
        Waits.until("the video playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.findViewById(R.id.iv_play).performClick();
                return screen.findViewById(R.id.video_view).getVisibility() == View.VISIBLE;
            }
        });
        ((VideoView) screen.findViewById(R.id.video_view)).seekTo(65000);
        // Leaving the screen after seeking to 65000 ms is what records the watch position the
        // history shows later.
        course.pause();

        MainActivity main = Flow.mineTab();
        Flow.click(main, "观看历史");
        HistoryActivity history = Flow.next(main, HistoryActivity.class);
        Screens.waitFor(history, "平面设计 | Photoshop入门精讲");

        // the organisations' video courses, each marked watched or not
        Flow.click(history, "课程视频");
        Screens.waitFor(history, "未观看");
        // 65000 ms is 65 seconds, shown as one minute and five seconds with no zero padding.
        assertTrue(Screens.texts(history).toString(), Screens.texts(history).contains("观看至1 : 5"));
        assertTrue(Screens.texts(history).contains("平面设计 | 李老师"));
        // the watched course's row opens its detail under the course's title
        View row = null;
        // Only the History2Fragment's view is searched, so the row found belongs to the
        // video-course tab.
        for (android.support.v4.app.Fragment page : history.getSupportFragmentManager().getFragments()) {
            if (page instanceof History2Fragment) row = Screens.withText(page.getView(), "观看至1 : 5");
        }
        // Walks up from the text to the ListView's direct child, the row view getPositionForView
        // can place.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView courses = (ListView) row.getParent();
        int at = courses.getPositionForView(row);
        courses.performItemClick(row, at, courses.getItemIdAtPosition(at));
        // The click starts the course detail with the course name alone as its title extra.
        assertEquals("Photoshop入门精讲", shadowOf(history).getNextStartedActivity().getStringExtra(CourseDetailActivity.ARG_TITLE));

        Flow.click(history, "播放历史");
        Flow.click(history, "清空");
        Flow.answerDialog(null);
        // Clearing the play history leaves only the empty-state text.
        Screens.waitFor(history, "暂无播放历史");
        assertFalse(Screens.texts(history).contains("平面设计 | Photoshop入门精讲"));
    }
}
