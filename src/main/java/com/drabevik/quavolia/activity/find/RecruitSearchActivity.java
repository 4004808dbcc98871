/*
 * Runs a recruit search screen with two modes, position search and company search, stored as
 * tvMenu's tag. A search starts from the keyboard's search action or from a tapped hot keyword.
 * doSearch then shows searchContent and puts a results fragment tagged "Result" into it. Hot
 * keywords and the city load in the background once, from onCreate, and are kept as fLayout's tag;
 * doSearch reads the city from it and showSearch builds the keyword chips for the current mode
 * from it. The mode menu is a popup that openAnim slides in and closeAnim slides out. Cancel and
 * back close the results pane first and only leave the screen when it is already hidden.
 */
package com.drabevik.quavolia.activity.find;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolia.Util.AsyncWeakTask;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.find.recruit.RecruitCompanyFragment;
import com.drabevik.quavolia.fragment.find.recruit.RecruitPositionSearchFragment;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.RecruitHotSearch;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.widgets.FlowLayout;

import java.util.ArrayList;

public class RecruitSearchActivity extends BaseActivity2 {

    /**
     * Its tag holds the mode: "1" gives position search, and any other value gives company search
     * in doSearch and showSearch.
     */
    private TextView tvMenu;
    private EditText ed;
    /**
     * Its tag is null until loadHotKeyword finishes, so showSearch does nothing before then.
     */
    private FlowLayout fLayout;
    /**
     * Cancel and back read its visibility to choose between closing results and leaving the
     * screen.
     */
    private FrameLayout searchContent;

    /**
     * The company branch of doSearch uses the same string as a literal instead of this constant.
     */
    public static final String SEARCH_KEY = "SearchKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recruit_search);

        searchContent = (FrameLayout) findViewById(R.id.searchContent);

        final View llMenu = findViewById(R.id.llMenu);
        final View rlTitleBar = findViewById(R.id.rlTitleBar);
        tvMenu = (TextView) findViewById(R.id.tvMenu);
        // Starts in position mode, so the first chips and the first search use jobs.
        tvMenu.setTag("1");
        llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow points up while the popup is open; the popup's dismiss listener sets
                // it back to the down arrow.
                Drawable drawable = getResources().getDrawable(R.drawable.recruit_filter_arrow_up);
                tvMenu.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // The title bar is the anchor, so the popup drops down just below it.
                showMenu(rlTitleBar);
            }
        });
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBoard(v);
                // The "Result" tag matches the one doSearch always uses, so this removes the
                // fragment it added. commitAllowingStateLoss lets the commit go through even after
                // state has been saved.
                if (searchContent.getVisibility() == View.VISIBLE) {
                    searchContent.setVisibility(View.GONE);
                    FragmentManager fm = getSupportFragmentManager();
                    fm.beginTransaction().remove(fm.findFragmentByTag("Result")).commitAllowingStateLoss();
                } else {
                    finish();
                }
            }
        });
        fLayout = (FlowLayout) findViewById(R.id.fLayout);
        ed = (EditText) findViewById(R.id.ed);
        ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearched = false;
                // The event is consumed for the search action even when the text is empty and
                // only a toast is shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideBoard(v);
                    String content = ed.getText().toString();
                    // The text is not trimmed here, unlike in the menu handlers, so input made
                    // only of spaces is passed to doSearch.
                    if (!TextUtils.isEmpty(content)) {
                        doSearch(content);
                    } else {
                        UiUtil.ToastShort(RecruitSearchActivity.this, "请输入搜索内容");
                    }
                    isSearched = true;
                }
                return isSearched;
            }
        });
        // Runs in the background; the chips appear only once the result arrives.
        loadHotKeyword();
    }

    /**
     * Builds a new popup on each call. It fills the screen and is focusable, so touches outside it
     * and the back key can dismiss it.
     */
    private void showMenu(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_recruit_search_menu, null);
        final PopupWindow window = new PopupWindow(view);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        // The alpha animations reach this drawable through getBackground, so it must be set before
        // openAnim runs.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.showAsDropDown(v, 0, 0);
        final View llMenu = view.findViewById(R.id.llMenu);
        View flPosition = view.findViewById(R.id.flPosition);
        View flCompany = view.findViewById(R.id.flCompany);
        // Picking the mode that is already active only dismisses the popup. Switching modes
        // changes the label and tag, reruns any non-empty trimmed query in the new mode, and
        // rebuilds the chips with showSearch. Both choices dismiss at once, without closeAnim.
        flPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                String tag = (String) tvMenu.getTag();
                if (!"1".equals(tag)) {
                    tvMenu.setText("职位");
                    tvMenu.setTag("1");
                    String content = ed.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        doSearch(content);
                    }
                    showSearch();
                }
            }
        });
        flCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                String tag = (String) tvMenu.getTag();
                if (!"2".equals(tag)) {
                    tvMenu.setText("公司");
                    tvMenu.setTag("2");
                    String content = ed.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        doSearch(content);
                    }
                    showSearch();
                }
            }
        });
        View ivBg = view.findViewById(R.id.ivBg);
        // A tap on the backdrop plays the closing animation, and the popup is dismissed when it
        // ends.
        ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnim(window, llMenu);
            }
        });
        // Runs on every way of dismissing, so the arrow always goes back down.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.recruit_filter_arrow_down);
                tvMenu.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        });
        openAnim(window, llMenu);
    }

    /**
     * Each call makes a new fragment and uses replace, so only one "Result" fragment is ever in
     * searchContent. Position search sends the key and a city; company search sends the key and a
     * "_from" marker. This uses plain commit, not commitAllowingStateLoss.
     */
    private void doSearch(String key) {
        searchContent.setVisibility(View.VISIBLE);
        String tag = (String) tvMenu.getTag();
        if ("1".equals(tag)) {
            Action action = new Action();
            action.put(SEARCH_KEY, key);
            // The instanceof check also covers a null tag before loading ends; the search then
            // uses a fixed default city.
            if (fLayout.getTag() instanceof RecruitHotSearch) {
                action.put("city", ((RecruitHotSearch) fLayout.getTag()).city);
            } else {
                action.put("city", "武汉");
            }
            FragmentManager fm = getSupportFragmentManager();
            RecruitPositionSearchFragment recruitPositionFragment = new RecruitPositionSearchFragment();
            recruitPositionFragment.setSerializable(action);
            fm.beginTransaction().replace(R.id.searchContent, recruitPositionFragment, "Result").commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            RecruitCompanyFragment recruitCompanyFragment = new RecruitCompanyFragment();
            Action action = new Action();
            action.put("_from", "RecruitCompanySearch");
            action.put("SearchKey", key);
            recruitCompanyFragment.setSerializable(action);
            fm.beginTransaction().replace(R.id.searchContent, recruitCompanyFragment, "Result").commit();
        }
    }

    /**
     * Hides the keyboard through the view's application window token, and only when the input
     * method manager is active.
     */
    public void hideBoard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * The two network calls are in separate try blocks, so a failed location lookup keeps the
     * keywords, and failed keywords still leave an empty RecruitHotSearch that can carry a city.
     * If getRecruitHotSearch returns null, setting city throws into the second catch and null is
     * returned. fLayout's tag then stays null: no chips are shown and doSearch uses the default
     * city.
     */
    private void loadHotKeyword() {
        new AsyncWeakTask<String, String, RecruitHotSearch>() {
            @Override
            protected RecruitHotSearch doInBackgroundImpl(String... strings) throws Exception {
                RecruitHotSearch hotSearch = new RecruitHotSearch();
                try {
                    hotSearch = NetManager.getRecruitHotSearch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    hotSearch.city = NetManager.getCurrentLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return hotSearch;
            }

            @Override
            protected void onPostExecute(Object[] objs, final RecruitHotSearch result) {
                super.onPostExecute(objs, result);
                // Sharing the result through the view tag is how doSearch and showSearch later
                // reach it.
                fLayout.setTag(result);
                showSearch();
            }
        }.execute("");
    }

    /**
     * Clears old chips, then picks jobs in mode "1" and companies otherwise; a null or empty list
     * leaves the layout empty. Each chip is inflated with attachToRoot false so that it takes
     * fLayout's layout params, and then added by hand.
     */
    private void showSearch() {
        if (fLayout.getTag() != null) {
            if (fLayout.getChildCount() > 0) {
                fLayout.removeAllViews();
            }
            String tag = (String) tvMenu.getTag();
            final RecruitHotSearch result = (RecruitHotSearch) fLayout.getTag();
            ArrayList<RecruitHotSearch.HotSearchValue> values = null;
            if ("1".equals(tag)) {
                if (result.jobs != null) {
                    values = result.jobs;
                }
            } else {
                if (result.companies != null) {
                    values = result.companies;
                }
            }
            if (values != null && !values.isEmpty()) {
                for (final RecruitHotSearch.HotSearchValue value : values) {
                    TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.generic_recruit_filter_item, fLayout, false);
                    tv.setText(value.key_word);
                    fLayout.addView(tv);
                    // A tapped chip fills the editor, moves the cursor to the end and searches in
                    // the current mode.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideBoard(v);
                            ed.setText(value.key_word);
                            ed.setSelection(value.key_word.length());
                            doSearch(value.key_word);
                        }
                    });
                }
            }
        }
    }

    /**
     * Both animators run together for 400 ms with a linear interpolator. The background alpha
     * falls from 255 to 127, dimming the screen. The menu slides from minus its height to zero,
     * starting after a 100 ms delay.
     */
    private void openAnim(final PopupWindow window, final View llMenu) {
        AnimatorSet animSet = new AnimatorSet();
        final ObjectAnimator animNew = ObjectAnimator
                .ofInt(window, "quavolia", new int[]{255, 127})
                .setDuration(400);
        animNew.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The menu is made visible once the alpha animator has played for 80 ms, if it is
                // not visible already.
                if (animation.getCurrentPlayTime() >= 80 && llMenu.getVisibility() != View.VISIBLE) {
                    llMenu.setVisibility(View.VISIBLE);
                }
                int cVal = (Integer) animation.getAnimatedValue();
                window.getBackground().setAlpha(cVal);
            }
        });
        // Measuring with UNSPECIFIED gives the menu's natural height even before layout. A menu
        // 300 px tall therefore slides from -300 to 0.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llMenu.measure(w, h);
        final int height = llMenu.getMeasuredHeight();
        ValueAnimator animSecond = ValueAnimator.ofFloat(-height, 0);
        animSecond.setStartDelay(100);
        animSecond.setDuration(400);
        animSecond.setTarget(llMenu);
        animSecond.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                llMenu.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animSet.playTogether(animNew, animSecond);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.start();
    }

    /**
     * Plays in the opposite order to openAnim: the menu slides up over 400 ms and is set to GONE.
     * Then the background brightens from 127 to 255 over the next 400 ms, and the popup is
     * dismissed after about 800 ms in total.
     */
    private void closeAnim(final PopupWindow window, final View llMenu) {
        AnimatorSet animSet = new AnimatorSet();
        final ObjectAnimator animNew = ObjectAnimator
                .ofInt(window, "quavolia", new int[]{127, 255})
                .setDuration(400);
        animNew.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int cVal = (Integer) animation.getAnimatedValue();
                window.getBackground().setAlpha(cVal);
            }
        });
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llMenu.measure(w, h);
        final int height = llMenu.getMeasuredHeight();
        ValueAnimator animSecond = ValueAnimator.ofFloat(0, -height);
        animSecond.setDuration(400);
        animSecond.setTarget(llMenu);
        animSecond.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                llMenu.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animSecond.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                llMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSet.play(animSecond);
        // after() chains the alpha change behind the slide, so the two run one after the other,
        // not together.
        animSet.play(animNew).after(animSecond);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.start();
        // Added right after start but before the set ends, so dismiss still runs when the whole
        // set finishes.
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                window.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Uses the same rule as the cancel button but does not hide the keyboard.
     */
    @Override
    public void onBackPressed() {
        if (searchContent.getVisibility() == View.VISIBLE) {
            searchContent.setVisibility(View.GONE);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().remove(fm.findFragmentByTag("Result")).commitAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }
}
