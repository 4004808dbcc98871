/*
 * Loads the schools of one province id passed in through setSerializable. Each school becomes a
 * SortModel keyed by the first letter of its pinyin, the models are sorted, and they are shown
 * with letter header rows and a side letter bar. doBackgroundLoad returns the sorted models, or
 * null when there are no schools. onCreateViewCompletely groups them into holders. Clicking a
 * school posts its name on the EventBus tag "SchoolId". For the hot id "-1", headers and the side
 * bar are left out.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.model.entity.School;
import com.lib.quavolia.sort.CharacterParser;
import com.lib.quavolia.sort.PinyinComparator;
import com.lib.quavolia.sort.SideBar;
import com.lib.quavolia.sort.SortModel;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.ChooseSchoolDataHolder;
import com.drabevik.quavolia.holder.ChooseSidrDataHolder;
import com.drabevik.quavolia.manager.NetManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 
 * 选择学校的dropdown
 * 
 */

public class ChooseSchoolFragment extends BaseLoadFragment {

	/**
	 * Both characterParser and pinyinComparator are set in doBackgroundLoad before filledData uses
	 * characterParser.
	 */
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private ArrayList<SortModel> models;

	@SuppressWarnings({ "unchecked" })
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_choose_school,
				null);
		EventBus.getDefault().register(getActivity());// 注册EventBus
		String cid = (String) getSerializable();
		final ListView lv = (ListView) view.findViewById(R.id.lv);
		SideBar school_sidrbar = (SideBar) view.findViewById(R.id.school_sidrbar);
		TextView tv_dialog = (TextView) view.findViewById(R.id.org_dialog);
		SourceDateList = new ArrayList<SortModel>();
		models = (ArrayList<SortModel>) result;
		final GenericAdapter mAdapter = new GenericAdapter(getActivity(),2);
		String tmpLetter = null;
		List<DataHolder> holders = new ArrayList<DataHolder>();
		// A ChooseSidrDataHolder (type 0) is added whenever a model's letter differs from the one
		// before it, so letters A, A, B in sorted order give header A, school, school, header B,
		// school. For "-1" only school rows are added.
		for (SortModel scoolsModel : models) {
			String sortLetters = scoolsModel.getSortLetters();
			if (("-1".equals(cid)) || sortLetters.equals(tmpLetter)) {// 热门院校
				ChooseSchoolDataHolder holder = new ChooseSchoolDataHolder(
						(School) scoolsModel.serializable, 1);
				holders.add(holder);
			} else {
				ChooseSidrDataHolder sidrDataHolder = new ChooseSidrDataHolder(
						sortLetters, 0);
				holders.add(sidrDataHolder);
				ChooseSchoolDataHolder holder = new ChooseSchoolDataHolder(
						(School) scoolsModel.serializable, 1);
				holders.add(holder);
			}
			tmpLetter = sortLetters;
		}
		mAdapter.addDataHolders(holders);
		lv.setAdapter(mAdapter);
		// 条目点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DataHolder dataHolder=mAdapter.queryDataHolder(position);
				if(dataHolder instanceof ChooseSidrDataHolder){
					
				}else{
					ChooseSchoolDataHolder holder =(ChooseSchoolDataHolder) dataHolder;
					if(holder.isChoice){
						
					}else{
						holder.isChoice=true;
						// The list's tag holds the previously chosen holder, and it is null before
						// the first pick.
						ChooseSchoolDataHolder lastChoice=(ChooseSchoolDataHolder) lv.getTag();
						if(lastChoice!=null){
							lastChoice.isChoice=false;
						}
						mAdapter.notifyDataSetChanged();
						lv.setTag(holder);
						School school =(School) holder.getData();
						EventBus.getDefault().post(school.getSchool_name(),"SchoolId");
					}
				}
				
			}
		});
		// The hot list has no header rows for the side bar to jump to, so the bar and its letter
		// dialog are hidden.
		if("-1".equals(cid)){
			//热门 不能显示
			school_sidrbar.setVisibility(View.GONE);
			tv_dialog.setVisibility(View.GONE);
		}else{
			school_sidrbar.setTextView(tv_dialog);
			school_sidrbar
			.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					// 该字母首次出现的位置
					int count=mAdapter.getRealCount();
					for (int i = 0; i < count; i++) {
						DataHolder dataHolder=mAdapter.queryDataHolder(i);
						if(dataHolder instanceof ChooseSidrDataHolder){
							ChooseSidrDataHolder sidrDataHolder=(ChooseSidrDataHolder) dataHolder;
							String letter = (String) sidrDataHolder.getData();
							if (letter.equals(s)) {
								lv.setSelection(i);
								return;
							}
						}
					}
					
				}
			});
		}
		
		return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable result)
			throws Exception {
		// The load input is taken as the province id; a null or empty school list leaves models
		// null, which the return passes on.
		String cid = (String) result;
		ArrayList<SortModel> models=null;
		List<School> School_List = NetManager.getSchool(cid);
		if (School_List != null && !School_List.isEmpty()) {
			characterParser = CharacterParser.getInstance();

			pinyinComparator = new PinyinComparator();

			List<SortModel> sourceDateList = filledData(School_List);
			Collections.sort(sourceDateList, pinyinComparator);
			models = new ArrayList<>();
			models.addAll(sourceDateList);
		}
		return models;
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<School> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			School school = date.get(i);// 获取模型
			sortModel.setName(school.getSchool_name());// 设置名字
			sortModel.schoolId = school.getSchool_id();
			String pinyin = characterParser.getSelling(school.getSchool_name());// 获取拼音
			// The first pinyin character is upper-cased: a name whose pinyin starts with "b" files
			// under "B", and anything outside A to Z files under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();// 获取拼音的第一个字母并转换成大写

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortModel.serializable = school;
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		 // Unlike the organisation list, this empty page shows no refresh text and has no click
		 // handler.
		 View empryView = LayoutInflater.from(getActivity()).inflate(
		 R.layout.layout_empty_page, null);
		 ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.MATCH_PARENT);
		 parent.addView(empryView, params);
	}
}
