/*
 * Shows a company's hot topics in a plain list and offers an entry for asking a question. Each
 * time the view is created, onCreateView builds the list, attaches the adapter and starts the
 * topic request through CompanyApi, which fills the adapter on success. setCompanyId and
 * setCompanyName are expected to be called before the ask entry is tapped; while the id is null
 * the tap does nothing.
 */
package com.raldevan.quavolia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raldevan.quavolia.api.CompanyApi;
import com.raldevan.quavolia.api.utils.ApiListener;
import com.raldevan.quavolia.network.entity.ForumItem;
import com.raldevan.quavolia.network.entity.ForumListWrapper;
import com.raldevan.quavolia.ui.activity.QuestionsActivity;
import com.raldevan.quavolia.ui.adapter.ForumHomeAdapter;
import com.drabevik.quavolia.R;

import java.util.List;

/**
 * 公司详情-热点话题
 */

public class HotTopicFragment extends Fragment implements View.OnClickListener {
	private ListView lv_hot_topic;
	private View view;
	private ForumHomeAdapter adapter;
	private String companyId;
	private String companyName;

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_hot_topic, container, false);
		lv_hot_topic = (ListView) view.findViewById(R.id.lv_hot_topic);
		adapter = new ForumHomeAdapter(getActivity(), true);
		lv_hot_topic.setAdapter(adapter);
		view.findViewById(R.id.layout_add_question).setOnClickListener(this);
		loadCompanys();
		return view;
	}

	/**
	 * 获取公司热点话题列表
	 */
	public void loadCompanys() {
		// The request is made with the argument 0 whatever companyId holds. A failure leaves the
		// list as it was.
		CompanyApi.getCompanyHotTopic(0, new ApiListener<ForumListWrapper>() {
			@Override
			public void onFaile() {
			}

			@Override
			public void onSuccess(ForumListWrapper forumListWrapper) {
				List<ForumItem> forumList = forumListWrapper.getForumList();
				// A null topic list is ignored, so the rows already shown remain.
				if (forumList != null) {
					adapter.setList(forumList);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add_question:
			// The ask screen opens only once an id has been set. The name is passed even if it is
			// null.
			if (companyId != null){
				Intent intent = new Intent(getActivity(),
						QuestionsActivity.class);
				intent.putExtra("name", companyName);
				intent.putExtra("ARG_AT_UID", companyId);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
			break;

		default:
			break;
		}
	}

}
