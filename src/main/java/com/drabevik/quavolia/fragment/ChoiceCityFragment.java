/*
 * City picker built on the two-pass loader. It loads a MainEntity from NetManager.getChoiceCities,
 * then shows a header with the current city and a grid of hot cities above a list of all cities.
 * The list is sorted by the first pinyin letter and can be jumped through with a side letter bar.
 * Choosing any city posts the city name to the default EventBus under a tag picked from the "From"
 * value in the Action argument, then finishes the activity. Callers not matched by name get two
 * posts, one tagged for the main screen and one for the find-organisation screen.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolia.model.entity.CityItem;
import com.quavolia.model.entity.HotCityItem;
import com.lib.quavolia.sort.CharacterParser;
import com.lib.quavolia.sort.PinyinComparator;
import com.lib.quavolia.sort.SideBar;
import com.lib.quavolia.sort.SortModel;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.find.JobIntensionActivity;
import com.drabevik.quavolia.adapter.HotCityAdapter;
import com.drabevik.quavolia.adapter.SortAdapter;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.MainEntity;
import com.drabevik.quavolia.widgets.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 选择城市界面
 */
public class ChoiceCityFragment extends BaseLoadFragment {
    /**
     * Used as EventBus tags; subscribers match on these exact strings.
     */
    public static final String ACTION_CHOICE_CITY_FOR_RECRUIT_POSITION_FRAGMENT = "onChoiceCityForRecruitPositionFragment";
    public static final String ACTION_CHOICE_CITY_FOR_RECRUIT_POSITION_SEARCH_FRAGMENT = "onChoiceCityForRecruitPositionSearchFragment";
    public static final String ACTION_CHOICE_CITY_FOR_MAIN_FRAGMENT = "onChoiceCityForMainFragment";
    public static final String ACTION_CHOICE_CITY_FOR_FIND_ORG_FRAGMENT = "onChoiceCityForFindOrgFragment";// 发现机构界面
    public static final String ACTION_CHOICE_CITY_FOR_JOB_INTENTION = "onChoiceCityForJobIntention";
    private ListView lv_sort;
    private TextView tv_dialog;
    private SideBar sideBar;
    private MyGridView gv_hot_city;
    private View header;
    private TextView tv_location_address;// 选择城市
    /**
     * Set in onCreateViewCompletely from the Action's "From" value and used by every click handler
     * to choose the event tag.
     */
    private String mFrom;
    private HotCityAdapter hotAdapter;
    /**
     * Holds the same hot cities given to hotAdapter, so a grid position indexes straight into it.
     */
    private List<HotCityItem> mList;
    private CharacterParser characterParser;
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    private MainEntity mainEntity;
    private SortAdapter sortAdapter;
    /**
     * When non-empty, this overrides the entity's currentLocation for the header and for both
     * adapters.
     */
    private String mCity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Action action = (Action) getSerializable();
        String mFrom = action.getString("From");
        if ("RecruitPositionFragment".equals(mFrom)
                || "RecruitPositionSearchFragment".equals(mFrom)
                || JobIntensionActivity.class.getSimpleName().equals(mFrom)
                ) {
            ImageButton btnBack = (ImageButton) getActivity().
                    findViewById(R.id.btnBack);
            btnBack.setImageResource(R.drawable.btn_screen_close);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }



    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // Whatever this returns must be a MainEntity, because onCreateViewCompletely casts the
        // result to that type.
        return NetManager.getChoiceCities();
    }

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_choice_city, null);
        mainEntity = (MainEntity) result;
        // Lists and helpers are rebuilt each time the content view is created, so a recreated view
        // starts from fresh collections.
        mList = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        SourceDateList = new ArrayList<>();
        Action action = (Action) getSerializable();
        mFrom = action.getString("From");
        mCity = action.getString("City");
        initWindow(view);
        return view;
    }


    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }


    private void initWindow(View contentView) {
        // The header is added as the list's first row, so list positions are one higher than
        // sortAdapter indexes.
        header = (LayoutInflater.from(getActivity())).inflate(R.layout.window_org_header, null, false);
        tv_location_address = (TextView) header.findViewById(R.id.location_address);// 当前定位城市和切换城市按钮
        gv_hot_city = (MyGridView) header.findViewById(R.id.org_hotcity);// 热门城市
        lv_sort = (ListView) contentView.findViewById(R.id.org_country);// 所有城市列表
        tv_dialog = (TextView) contentView.findViewById(R.id.org_dialog);// 右侧联动时候显示首字母大写
        sideBar = (SideBar) contentView.findViewById(R.id.org_sidrbar);// 右侧竖直首字母

        lv_sort.addHeaderView(header);
        sideBar.setTextView(tv_dialog);

        hotAdapter = new HotCityAdapter(getActivity());
        gv_hot_city.setAdapter(hotAdapter);

        sortAdapter = new SortAdapter(getActivity());
        lv_sort.setAdapter(sortAdapter);

        tv_location_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the current location set at the end of initWindow; if it is not a
                // String, a fixed default city name is posted instead.
                Object tag = v.getTag();
                String city = "武汉";
                if (tag instanceof String) {
                    city = (String) tag;
                }
                if ("RecruitPositionFragment".equals(mFrom)) {
                    EventBus.getDefault().post(city, ACTION_CHOICE_CITY_FOR_RECRUIT_POSITION_FRAGMENT);
                } else if ("RecruitPositionSearchFragment".equals(mFrom)) {
                    EventBus.getDefault().post(city, ACTION_CHOICE_CITY_FOR_RECRUIT_POSITION_SEARCH_FRAGMENT);
                } else if (JobIntensionActivity.class.getSimpleName().equals(mFrom)) {
                    EventBus.getDefault().post(city, ACTION_CHOICE_CITY_FOR_JOB_INTENTION);
                } else {
                    // With no recognised caller both tags are posted, so either subscriber can
                    // receive the city.
                    EventBus.getDefault().post(city, ChoiceCityFragment.ACTION_CHOICE_CITY_FOR_MAIN_FRAGMENT);
                    EventBus.getDefault().post(city, ChoiceCityFragment.ACTION_CHOICE_CITY_FOR_FIND_ORG_FRAGMENT);
                }
                getActivity().finish();
            }
        });

        gv_hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so its position maps directly into mList.
                HotCityItem hotCityItem = mList.get(position);
                String city = hotCityItem.getValue();
                if ("RecruitPositionFragment".equals(mFrom)) {
                    EventBus.getDefault().post(city, ACTION_CHOICE_CITY_FOR_RECRUIT_POSITION_FRAGMENT);
                } else if ("RecruitPositionSearchFragment".equals(mFrom)) {
                    EventBus.getDefault().post(city, ACTION_CHOICE_CITY_FOR_RECRUIT_POSITION_SEARCH_FRAGMENT);
                } else if (JobIntensionActivity.class.getSimpleName().equals(mFrom)) {
                    EventBus.getDefault().post(city, ACTION_CHOICE_CITY_FOR_JOB_INTENTION);
                } else {
                    EventBus.getDefault().post(city, ChoiceCityFragment.ACTION_CHOICE_CITY_FOR_MAIN_FRAGMENT);
                    EventBus.getDefault().post(city, ChoiceCityFragment.ACTION_CHOICE_CITY_FOR_FIND_ORG_FRAGMENT);
                }
                getActivity().finish();
            }
        });


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // getFirstPos gives -1 when no city starts with that letter, so the list does not
                // move. Any other index is shifted by one for the header row; for example, a
                // letter first found at adapter index 5 selects list row 6. Index 0 is not
                // shifted, so the header stays in view.
                int position = sortAdapter.getFirstPos(s);
                if (position != -1) {
                    if (position == 0) {
                        lv_sort.setSelection(position);
                    } else {
                        lv_sort.setSelection(position + 1);
                    }
                }
            }
        });

        lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one skips the header row. If no model comes back nothing is posted,
                // but the activity still finishes.
                SortModel sortModel = (SortModel) sortAdapter.getItem(position - 1);
                if (sortModel != null) {
                    String city = sortModel.getName();
                    if ("RecruitPositionFragment".equals(mFrom)) {
                        EventBus.getDefault().post(city, ACTION_CHOICE_CITY_FOR_RECRUIT_POSITION_FRAGMENT);
                    } else if ("RecruitPositionSearchFragment".equals(mFrom)) {
                        EventBus.getDefault().post(city, ACTION_CHOICE_CITY_FOR_RECRUIT_POSITION_SEARCH_FRAGMENT);
                    } else if (JobIntensionActivity.class.getSimpleName().equals(mFrom)) {
                        EventBus.getDefault().post(city, ACTION_CHOICE_CITY_FOR_JOB_INTENTION);
                    } else {
                        EventBus.getDefault().post(city, ChoiceCityFragment.ACTION_CHOICE_CITY_FOR_MAIN_FRAGMENT);
                        EventBus.getDefault().post(city, ChoiceCityFragment.ACTION_CHOICE_CITY_FOR_FIND_ORG_FRAGMENT);
                    }
                }
                getActivity().finish();
            }
        });

        StringBuffer sb = new StringBuffer();
        // The three named callers get the "selected city" label, and all others get the "located
        // city" label.
        if ("RecruitPositionFragment".equals(mFrom)
                || "RecruitPositionSearchFragment".equals(mFrom)
                || JobIntensionActivity.class.getSimpleName().equals(mFrom)) {
            sb.append("当前选择城市：");
        } else {
            sb.append("当前定位城市：");
        }
        if (!TextUtils.isEmpty(mCity)) {
            // This writes into the cached result, so the override also ends up in the state saved
            // by onSaveInstanceState.
            mainEntity.currentLocation = mCity;
        }
        sb.append(mainEntity.currentLocation);
        tv_location_address.setText(sb.toString());
        tv_location_address.setTag(mainEntity.currentLocation);
        // The current city is passed to both adapters together with their lists.
        addList(mainEntity.hotCityItems, mainEntity.currentLocation);
        setCityList(mainEntity.cityItems, mainEntity.currentLocation);
    }

    private void addList(List<HotCityItem> list, String curCity) {
        mList.addAll(list);
        hotAdapter.addList(list, curCity);
        hotAdapter.notifyDataSetChanged();
    }

    private void setCityList(List<CityItem> list, String curCity) {
        SourceDateList = filledData(list);
        // Sorting happens after sort letters are assigned, because PinyinComparator orders
        // SortModel objects that filledData has already filled in.
        Collections.sort(SourceDateList, pinyinComparator);
        sortAdapter.setList(SourceDateList, curCity);
    }

    /**
     * Builds one SortModel per city, keyed by the first character of its pinyin. For example, a
     * city whose pinyin starts with "w" gets "W", and one whose pinyin starts with a non-letter
     * gets "#". substring(0, 1) requires getSelling to return at least one character for every
     * city name.
     */
    private List<SortModel> filledData(List<CityItem> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).getCity());
            String pinyin = characterParser.getSelling(date.get(i).getCity());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }


}
