/*
 * Lists the provinces returned by NetManager.getProvince, with an extra first row for hot
 * universities using id "-1", and shows a ChooseSchoolFragment for the selected province in the
 * R.id.content child container. The ListView's tag holds the holder that is currently marked as
 * chosen, so a click can clear the previous choice. Row 0 starts out chosen and its school list is
 * added when the view is built.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.model.entity.Province;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.ChooseCityDataHolder;
import com.drabevik.quavolia.manager.NetManager;

import java.io.Serializable;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 选择学校省份
 */

public class ChooseProviceFragment extends BaseLoadFragment {

	@SuppressWarnings("unchecked")
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_provice, null);
		final ListView lvProvice = (ListView) view
				.findViewById(R.id.lv_province);
		final List<Province> provinces_list = (List<Province>) result;
		final GenericAdapter mAdapter = new GenericAdapter(getActivity());
		Province hotProvince=new Province();
		hotProvince.setProvince_id("-1");
		hotProvince.setProvince_name("热门大学");
		// Inserting into the loaded list itself keeps provinces_list indexes in line with adapter
		// positions, which the click listener relies on.
		provinces_list.add(0,hotProvince);//添加热门大学到第一行
		for (int i = 0; i < provinces_list.size(); i++) {
			Province province =provinces_list.get(i);
			ChooseCityDataHolder holder =new ChooseCityDataHolder(province);
			if(i==0){
				holder.isChoice=true;
				lvProvice.setTag(holder);
				ChooseSchoolFragment fragment =new ChooseSchoolFragment();
				String cid=provinces_list.get(0).getProvince_id();
				fragment.setSerializable(cid);
				getChildFragmentManager().beginTransaction()
				.add(R.id.content, fragment,"ChooseSchoolFragment").commit();
			}
			mAdapter.addDataHolder(holder);
		}
		lvProvice.setAdapter(mAdapter);
		lvProvice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ChooseCityDataHolder holder =(ChooseCityDataHolder) mAdapter.queryDataHolder(position);
				// Clicking the row that is already chosen does nothing.
				if(holder.isChoice){
					
				}else{
					holder.isChoice=true;
					ChooseCityDataHolder cityDataHolder= (ChooseCityDataHolder) lvProvice.getTag();
					cityDataHolder.isChoice=false;
					mAdapter.notifyDataSetChanged();
					lvProvice.setTag(holder);
					ChooseSchoolFragment fragment =new ChooseSchoolFragment();
					String cid=provinces_list.get(position).getProvince_id();
					fragment.setSerializable(cid);
					// Replaces the school list under the same tag and then posts an empty string
					// on the "SchoolId" tag, the same tag ChooseSchoolFragment uses to post a
					// chosen school name.
					getChildFragmentManager().beginTransaction()
					.replace(R.id.content, fragment,"ChooseSchoolFragment").commit();
					EventBus.getDefault().post("","SchoolId");
				}
			}
		});
		return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable result)
			throws Exception {

		return NetManager.getProvince();
	}

	/**
	 * Nothing is shown when the province list is null.
	 */
	@Override
	protected void onResultIsNull(LinearLayout parent) {
	}
}
