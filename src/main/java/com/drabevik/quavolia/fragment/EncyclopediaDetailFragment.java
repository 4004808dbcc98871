/*
 * Shows the second-level categories of the encyclopedia id held by getSerializable as a selectable
 * list, and hosts an EncyclopediaFragment in R.id.content for the chosen category.
 * doBackgroundLoad fetches the categories. onCreateViewCompletely wraps each category in a tag
 * holder and, when the id is non-empty, selects the first one. The ListView's tag holds the
 * currently chosen holder, and the click listener reads it to clear the old choice before marking
 * the new one and swapping the child fragment.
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
import android.widget.TextView;

import com.quavolia.hirecycleview.GenericAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.EncyclopediaTagDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Encyclopedia;

import java.io.Serializable;
import java.util.ArrayList;

public class EncyclopediaDetailFragment extends BaseLoadFragment {

    @Override
    protected View onCreateViewCompletely(Serializable result,
                                          LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.org_country_university, null);
        final ListView lv = (ListView) view.findViewById(R.id.lvCountry);

        final ArrayList<Encyclopedia> encyclopedias = (ArrayList<Encyclopedia>) result;
        final GenericAdapter mAdapter = new GenericAdapter(getActivity());

        String id = (String) getSerializable();

        for (Encyclopedia encyclopedia : encyclopedias) {
            EncyclopediaTagDataHolder holder = new EncyclopediaTagDataHolder(encyclopedia);

            // lv.getTag() is null only until the first holder is stored, so this block runs at
            // most once, for the first category. With an empty or null id, no row starts chosen
            // and no child fragment is added here.
            if (!TextUtils.isEmpty(id) && lv.getTag() == null) {
                holder.isChoice = true;
                lv.setTag(holder);
                EncyclopediaFragment fragment = new EncyclopediaFragment();
                String cid = encyclopedia.id;
                fragment.setSerializable(cid);
                // The first child replaces one restored with the view, as later clicks do with
                // the same container and tag, so only one entry list is shown at a time.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.content, fragment, "EncyclopediaFragment")
                        .commit();
            }
            mAdapter.addDataHolder(holder);
        }

        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EncyclopediaTagDataHolder holder = (EncyclopediaTagDataHolder) mAdapter.queryDataHolder(position);
                // Clicking the row that is already chosen does nothing, so the child fragment is
                // not rebuilt.
                if (!holder.isChoice) {
                    holder.isChoice = true;
                    // The previous choice comes from the list tag. It is null when no row was
                    // chosen before, as after a load with an empty id.
                    EncyclopediaTagDataHolder dataHolder = (EncyclopediaTagDataHolder) lv.getTag();
                    if (dataHolder != null) {
                        dataHolder.isChoice = false;
                    }
                    mAdapter.notifyDataSetChanged();
                    lv.setTag(holder);

                    EncyclopediaFragment fragment = new EncyclopediaFragment();
                    // Adapter positions match list indexes because exactly one holder was added
                    // per category, in order.
                    String cid = encyclopedias.get(position).id;
                    fragment.setSerializable(cid);
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.content, fragment, "EncyclopediaFragment")
                            .commit();
                }
            }
        });
        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // The parameter is ignored; the category id is read from getSerializable instead.
        String id = (String) getSerializable();
        return NetManager.getEncyclopediaSecondCategory(id);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        no_content_refresh.setVisibility(View.VISIBLE);
        // Tapping anywhere on the empty page calls refresh().
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }
}
