/*
 * Shows one course: a cover with a play button over a VideoView, and a two-page ViewPager that
 * holds a detail fragment and a recommendation fragment. Screen setup runs first, then loadCourse
 * asks CourseDetailPresenter for the detail. The presenter answers through freshCourseDetail,
 * which requests the first video's stream address, and that address arrives in freshCourseUrl. A
 * favourite toggle is shown at once and undone by freshCourseFavorite. Watch history is written
 * when playback starts, on pause while playing, and on completion; a tapped recommendation reuses
 * this same screen through refreshVideoPlay.
 */
package com.drabevik.quavolia.activity.course;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.WatchHistoryApi;
import com.quavolia.model.entity.WatchHistory;
import com.quavolia.model.entity.org.OrgCourseDetail;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseFragmentActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.fragment.CourseDetailFragment;
import com.drabevik.quavolia.fragment.CourseRecommendFragment;
import com.drabevik.quavolia.mvp.ipresenter.ICourseDetailPresenter;
import com.drabevik.quavolia.mvp.iview.ICourseDetailView;
import com.drabevik.quavolia.mvp.presenter.CourseDetailPresenter;

import java.util.List;

/**
 * 视频课程详情：上方播放课程视频，下方两页为课程详情和相关推荐。
 * Extras: ARG_ID (course id), ARG_IMG (cover), ARG_TITLE, and optional "tag": "MyFavour" when
 * opened from the favourites (the course is then a favourite), "receiver" when opened from a push
 * message (back then opens the main screen).
 */
public class CourseDetailActivity extends BaseFragmentActivity implements ICourseDetailView {

    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_IMG = "ARG_IMG";
    public static final String ARG_TITLE = "ARG_TITLE";

    private ImageButton mBackButton;
    private TextView mTitleView;
    private ImageView mFavoriteView;
    private SimpleDraweeView mCoverView;
    private ImageView mPlayView;
    private VideoView mVideoView;
    private TextView mDetailTab;
    private TextView mRecommendTab;
    private ViewPager mViewPager;

    private CourseDetailFragment mDetailFragment;
    private CourseRecommendFragment mRecommendFragment;
    private ICourseDetailPresenter mPresenter;

    private String mCourseId;
    private String mCourseImg;
    private String mCourseTitle;
    private String mTag;
    private boolean mIsFavorite;
    private OrgCourseDetail mCourseDetail;
    /**
     * Whether the detail page was given mCourseDetail while on screen (it fills its views only then).
     */
    private boolean mDetailShown;
    /**
     * Stream address of the course's first video; null until the server has answered.
     */
    private String mVideoUrl;
    /**
     * Id of the video mVideoUrl belongs to; 0 when the course has no video list.
     */
    private int mVideoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntents();
        findViews();
        initWindow();
        // initWindow must run before loadCourse, because the presenter is created at the end of
        // initWindow and loadCourse calls it.
        loadCourse();
    }

    private void getIntents() {
        Intent intent = getIntent();
        mCourseId = intent.getStringExtra(ARG_ID);
        mCourseImg = intent.getStringExtra(ARG_IMG);
        mCourseTitle = intent.getStringExtra(ARG_TITLE);
        mTag = intent.getStringExtra("tag");
        // Only the exact tag "MyFavour" starts the icon as a favourite; any other tag, or none,
        // starts it unmarked.
        mIsFavorite = "MyFavour".equals(mTag);
    }

    private void findViews() {
        setContentView(R.layout.activity_course_detail);
        mBackButton = (ImageButton) findViewById(R.id.img_btn_navigation_left);
        mTitleView = (TextView) findViewById(R.id.tv_navigation_title);
        mFavoriteView = (ImageView) findViewById(R.id.iv_favorite);
        mCoverView = (SimpleDraweeView) findViewById(R.id.iv_course_img);
        mPlayView = (ImageView) findViewById(R.id.iv_play);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mDetailTab = (TextView) findViewById(R.id.tv_detail);
        mRecommendTab = (TextView) findViewById(R.id.tv_recommend);
        mViewPager = (ViewPager) findViewById(R.id.vPager);
    }

    private void initWindow() {
        mBackButton.setOnClickListener(this);
        mFavoriteView.setOnClickListener(this);
        mPlayView.setOnClickListener(this);
        mDetailTab.setOnClickListener(this);
        mRecommendTab.setOnClickListener(this);
        mPlayView.setImageResource(R.drawable.ic_video_small);
        mDetailTab.setText("详情");
        mRecommendTab.setText("相关推荐");
        // This reads mIsFavorite, which getIntents has set; that is why getIntents runs first.
        showFavorite();

        mDetailFragment = new CourseDetailFragment();
        mRecommendFragment = new CourseRecommendFragment();
        // Both fragments are created once and returned by position, so the pager always shows
        // these same two instances.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? mDetailFragment : mRecommendFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // A detail that came before the pager put the detail page on screen is handed over now.
                if (!mDetailShown && mCourseDetail != null && isDetailPageShown()) {
                    // The flag is set first, so the hand-over happens once; later finishUpdate
                    // calls skip it until loadCourse clears the flag for a new course.
                    mDetailShown = true;
                    mDetailFragment.setDetailDate(mCourseDetail, 0);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        showTab(0);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The length shown in the detail page comes from the playing video, in seconds.
                if (mCourseDetail != null) {
                    // getDuration is in milliseconds and the integer division drops the remainder,
                    // so a 125400 ms video is passed as 125.
                    mDetailFragment.setDetailDate(mCourseDetail, mp.getDuration() / 1000);
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                saveHistory(0);
                // After the end, the cover and play button return, and tapping play starts the
                // video again.
                showCover();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(CourseDetailActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
                showCover();
                // Returning true marks the error as handled, so the completion listener does not
                // run and no history is written for a video that failed.
                return true;
            }
        });
        mPresenter = new CourseDetailPresenter(this, this);
    }

    /**
     * Shows the course given by the fields (cover and title at once) and asks the server for its
     * detail.
     */
    private void loadCourse() {
        // Clearing the old course's detail, flag, address and video id keeps play() from starting
        // the previous course's video while the new detail is loading.
        mCourseDetail = null;
        mDetailShown = false;
        mVideoUrl = null;
        mVideoId = 0;
        showCover();
        // A null title shows as empty text; freshCourseDetail may fill it in later.
        mTitleView.setText(mCourseTitle == null ? "" : mCourseTitle);
        if (!TextUtils.isEmpty(mCourseImg)) {
            FrescoUtil.showImg(mCoverView, mCourseImg);
        }
        mPresenter.setCourseId(mCourseId);
        mPresenter.getCourseDetail();
    }

    /**
     * Called by CourseRecommendFragment when a recommended course is tapped: the video area and
     * the detail page switch to that course.
     */
    public void refreshVideoPlay(String id, String img, String title) {
        // The old stream stops before the fields switch to the new course.
        mVideoView.stopPlayback();
        mCourseId = id;
        mCourseImg = img;
        mCourseTitle = title;
        loadCourse();
        // Returns to the detail page, which then receives the new course's detail.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            goBack();
        } else if (v == mFavoriteView) {
            if (!AccountApi.isLogin(true)) {
                // When isLogin(true) reports no logged-in member, the tap changes nothing.
                return;
            }
            // The icon changes at once; freshCourseFavorite puts it back if the request fails.
            mIsFavorite = !mIsFavorite;
            showFavorite();
            mPresenter.doFavoriteCourses(mIsFavorite);
        } else if (v == mPlayView) {
            play();
        } else if (v == mDetailTab) {
            mViewPager.setCurrentItem(0);
        } else if (v == mRecommendTab) {
            mViewPager.setCurrentItem(1);
        }
    }

    private void play() {
        // The address stays null or empty until freshCourseUrl delivers one, and it stays that way
        // for a course without videos; in that case only the toast appears.
        if (TextUtils.isEmpty(mVideoUrl)) {
            Toast.makeText(this, "视频地址正在加载", Toast.LENGTH_SHORT).show();
            return;
        }
        mCoverView.setVisibility(View.GONE);
        mPlayView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        // The URI is set anew on each tap, so playback starts from the beginning again, also after
        // completion.
        mVideoView.setVideoURI(Uri.parse(mVideoUrl));
        mVideoView.start();
        // History is written as soon as playback starts, so the course enters the watch history
        // even if it is left before any pause.
        saveHistory(mVideoView.getCurrentPosition());
    }

    private void showCover() {
        mVideoView.setVisibility(View.GONE);
        mCoverView.setVisibility(View.VISIBLE);
        mPlayView.setVisibility(View.VISIBLE);
    }

    /**
     * The watched course goes to the front of the watch history (see History1/History2), with the
     * position reached in its video (0 when watched to the end).
     */
    private void saveHistory(long position) {
        WatchHistory history = new WatchHistory();
        try {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric id such as
            // "abc", and then nothing is saved.
            history.setCourseId(Integer.parseInt(mCourseId));
        } catch (NumberFormatException e) {
            return;
        }
        history.setVideoId(mVideoId);
        history.setCourseName(mCourseTitle);
        history.setImg(mCourseImg);
        // Before the detail arrives, the type stays null.
        history.setType(mCourseDetail == null ? null : mCourseDetail.getType());
        history.setTime(position);
        WatchHistoryApi.saveHistory(history);
    }

    private void showTab(int position) {
        // The selected tab is dark (#212121) and the other is grey (#808080); position 0 is the
        // detail page and 1 the recommendations.
        mDetailTab.setTextColor(Color.parseColor(position == 0 ? "#212121" : "#808080"));
        mRecommendTab.setTextColor(Color.parseColor(position == 1 ? "#212121" : "#808080"));
    }

    private void showFavorite() {
        mFavoriteView.setImageResource(mIsFavorite ? R.drawable.ic_collection_orange : R.drawable.ic_collection_black);
    }

    @Override
    public void freshCourseDetail(OrgCourseDetail courseDetail) {
        if (courseDetail == null) {
            // A null answer leaves everything shown so far in place.
            return;
        }
        mCourseDetail = courseDetail;
        // Opened with only an id (from a link or a push), title and cover come from the detail.
        if (TextUtils.isEmpty(mCourseTitle) && !TextUtils.isEmpty(courseDetail.getTitle())) {
            mCourseTitle = courseDetail.getTitle();
            mTitleView.setText(mCourseTitle);
        }
        if (TextUtils.isEmpty(mCourseImg) && !TextUtils.isEmpty(courseDetail.getImg())) {
            mCourseImg = courseDetail.getImg();
            FrescoUtil.showImg(mCoverView, mCourseImg);
        }
        // Records whether the page is attached right now; if it is not, the pager's finishUpdate
        // hands the detail over once it is.
        mDetailShown = isDetailPageShown();
        // The length is passed as 0 here; the real length follows from onPrepared once a video
        // plays.
        mDetailFragment.setDetailDate(courseDetail, 0);
        // The recommendation page is given the new id only when it is attached and the id differs,
        // so the same id does not restart its search.
        if (mRecommendFragment.isAdded() && !TextUtils.equals(mCourseId, mRecommendFragment.getSearchTypeId())) {
            mRecommendFragment.setSearchTypeId(mCourseId);
        }
        List<OrgCourseDetail.Video_list> videos = courseDetail.getVideo_list();
        // Only the first video is used. A null list, an empty list or a null first entry leaves
        // the address null, so play only shows the loading toast.
        if (videos != null && !videos.isEmpty() && videos.get(0) != null) {
            String videoId = videos.get(0).getId();
            try {
                // A non-numeric id gives mVideoId 0 for the history, but the address is still
                // requested with the id string as received.
                mVideoId = Integer.parseInt(videoId);
            } catch (NumberFormatException e) {
                mVideoId = 0;
            }
            mPresenter.getCourseUrl(videoId);
        }
    }

    private boolean isDetailPageShown() {
        View page = mDetailFragment.getView();
        // This is true only when the fragment has built its view and the pager has attached that
        // view to a parent.
        return page != null && page.getParent() != null;
    }

    @Override
    public void freshCourseFavorite(boolean isFavorite) {
        // Called when the favourite request for isFavorite failed: the icon goes back.
        mIsFavorite = !isFavorite;
        showFavorite();
        Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void freshCourseUrl(String url) {
        // A null or empty url leaves play() showing its loading toast.
        mVideoUrl = url;
    }

    private void goBack() {
        // Opened from a push message there is no screen below, so the main screen opens.
        if ("receiver".equals(mTag)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
        // overridePendingTransition is called right after finish, so the slide animation applies
        // to this exit.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed so that it also goes through goBack, which opens the main
            // screen when the course was started from a push.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A video that is not playing is left alone, so a second pause does not write the history
        // again.
        if (mVideoView.isPlaying()) {
            saveHistory(mVideoView.getCurrentPosition());
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the player before the activity is destroyed.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
