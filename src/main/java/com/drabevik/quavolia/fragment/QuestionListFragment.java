/*
 * Fetches the question list in the background and shows each question as one QuestionHolder row in
 * a plain ListView, with no paging.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.QuestionHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends BaseLoadFragment {

	@Override
	protected View onCreateViewCompletely(Serializable result,
										  LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.layout_question_list, null);
		ListView lv = (ListView) v.findViewById(R.id.lv);
		// getHolders loops over this list directly, so the result must not be null at this point.
		ArrayList<Question> questions = (ArrayList<Question>) result;
		GenericAdapter mAdapter = new GenericAdapter(getActivity());
		mAdapter.addDataHolders(getHolders(questions));
		lv.setAdapter(mAdapter);

		return v;
	}

	private List<DataHolder> getHolders(ArrayList<Question> questions) {

		List<DataHolder> holders = new ArrayList<DataHolder>();
		for (Question q : questions) {

			holders.add(new QuestionHolder(q));

		}
		return holders;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// The argument passed in is ignored, and the whole list is fetched in one request.
		return NetManager.getQuestionList();
	}

	@Override
	protected void onResultIsNull(LinearLayout root) {
	}

}
