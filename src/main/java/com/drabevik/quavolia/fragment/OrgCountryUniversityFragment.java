/*
 * Shows a country list beside a pane of universities for the selected country. The list comes from
 * NetManager.getOrgCountryList. If the fragment's Action carries "uid", the country with that id
 * is moved to the top. The first holder whose id matches is marked as chosen, and a
 * UniversityFragment for it is added into R.id.content. The ListView's tag holds the currently
 * chosen holder, and each click moves the choice and replaces the child fragment.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavolia.hirecycleview.GenericAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.org.OrgCountryUniversityCountryDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgCountryList;

import java.io.Serializable;
import java.util.ArrayList;

//国家-大学
public class OrgCountryUniversityFragment extends BaseLoadFragment{


	@Override
	protected View onCreateViewCompletely(Serializable serializable, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.org_country_university, null);

		final ListView lvCountry = (ListView) view.findViewById(R.id.lvCountry);

		// This is the fragment's own Action argument, separate from the loaded list that arrives
		// as serializable.
		Action action = (Action) getSerializable();
		//国家列表
		@SuppressWarnings("unchecked")
		final ArrayList<OrgCountryList> orgCountryLists = (ArrayList<OrgCountryList>) serializable;
		String cid;

		//置顶的cid
		if (action.get("uid") != null) {
			cid = (String) action.get("uid");
			for (OrgCountryList orgCountryList : orgCountryLists) {
				if (cid.equals(orgCountryList.id)) {
					// The loop breaks right after changing the list, so the iterator is never used
					// after the modification. For example, with [A, B, C] and uid equal to B's id,
					// the list becomes [B, A, C].
					orgCountryLists.remove(orgCountryList);
					orgCountryLists.add(0,orgCountryList);
					break;
				}
			}
		}else {
			// With no uid the first country is chosen, so an empty list throws here.
			cid = orgCountryLists.get(0).id;
		}

		final GenericAdapter mAdapter = new GenericAdapter(getActivity());
		for (OrgCountryList orgCountryList : orgCountryLists) {
			OrgCountryUniversityCountryDataHolder holder = new OrgCountryUniversityCountryDataHolder(orgCountryList);

			// The null-tag check makes sure only one holder is marked and only one child fragment
			// is added.
			if (!TextUtils.isEmpty(cid) && lvCountry.getTag() == null) {
				if (cid.equals(orgCountryList.id)) {
					holder.isChoice = true;
					lvCountry.setTag(holder);
					UniversityFragment universityFragment = new UniversityFragment();
					universityFragment.setSerializable(orgCountryList.id);
					getChildFragmentManager().beginTransaction().add(R.id.content, universityFragment, "UniversityFragment").commit();
				}
			}
			mAdapter.addDataHolder(holder);
		}
		lvCountry.setAdapter(mAdapter);
		lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrgCountryUniversityCountryDataHolder holder = (OrgCountryUniversityCountryDataHolder) mAdapter.queryDataHolder(position);
				// Tapping the row that is already chosen keeps the current university pane.
				if (holder.isChoice) {
					return;
				} else {
					holder.isChoice = true;
					OrgCountryUniversityCountryDataHolder lastChoice = (OrgCountryUniversityCountryDataHolder) lvCountry.getTag();
					// no country may be selected yet if the given uid matched none
					if (lastChoice != null) {
						lastChoice.isChoice = false;
					}
					mAdapter.notifyDataSetChanged();
					lvCountry.setTag(holder);

					//切换大学列表
					UniversityFragment universityFragment = new UniversityFragment();
					// The position indexes orgCountryLists directly, which works because the
					// adapter was filled from this same reordered list.
					String cid = orgCountryLists.get(position).id;
					universityFragment.setSerializable(cid);
					// commitAllowingStateLoss lets the replace go ahead even after the fragment
					// state has been saved.
					getChildFragmentManager().beginTransaction().replace(R.id.content, universityFragment, "UniversityFragment").commitAllowingStateLoss();
				}
			}
		});
		return view;
	}

	@Override
	protected void onResultIsNull(LinearLayout ll) {

	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		return NetManager.getOrgCountryList();
	}
}
