/*
 * Runs an encyclopedia search for the text held by getSerializable and shows the results grouped
 * by category. doBackgroundLoad stores that text in name and fetches the groups. getHolders then
 * flattens each group into a title row, its entry rows and, for groups with enough matches, a
 * "more" row. name is shared state, so the holders built by getHolders carry whatever
 * doBackgroundLoad last stored there.
 */
package com.drabevik.quavolia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.EncyclopediaDataHolder;
import com.drabevik.quavolia.holder.EncyclopediaSearchMoreDataHolder;
import com.drabevik.quavolia.holder.EncyclopediaSearchTitleDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.EncyclopediaEntry;
import com.drabevik.quavolia.manager.entity.EncyclopediaSearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EncyclopediaSearchFragment extends BaseLoadFragment {


    GenericAdapter mAdapter;
    /**
     * The search text. It is set in doBackgroundLoad and copied into every entry and "more"
     * holder.
     */
    String name;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater,
                                          ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.org_university, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);

        // The adapter must exist before getHolders runs because each "more" holder receives it.
        // The 3 equals the number of holder types built there (0, 1 and 2).
        mAdapter = new GenericAdapter(getActivity(), 3);
        ArrayList<EncyclopediaSearch> encyclopediaSearches = (ArrayList<EncyclopediaSearch>) result;

        mAdapter.addDataHolders(getHolders(encyclopediaSearches));
        lv.setAdapter(mAdapter);

        return view;

    }

    private List<DataHolder> getHolders(ArrayList<EncyclopediaSearch> encyclopediaSearches) {
        List<DataHolder> holders = new ArrayList<>();
        int size = encyclopediaSearches.size();
        for (int i = 0; i < size; i++) {
            EncyclopediaSearch encyclopediaSearch = encyclopediaSearches.get(i);
            ArrayList<EncyclopediaEntry> encyclopediaEntries = encyclopediaSearch.data;
            // Each group starts with a title holder of type 0; only the very first title hides its
            // line.
            EncyclopediaSearchTitleDataHolder encyclopediaSearchTitleDataHolder = new EncyclopediaSearchTitleDataHolder(encyclopediaSearch.catagory_name, 0);
            if (i == 0) {
                encyclopediaSearchTitleDataHolder.showLine = false;
            }
            holders.add(encyclopediaSearchTitleDataHolder);
            // A group with no entries keeps its title row but gets neither entry rows nor a "more"
            // row.
            if (encyclopediaEntries == null || encyclopediaEntries.isEmpty()) continue;
            for (int index = 0; index < encyclopediaEntries.size(); index++) {
                EncyclopediaEntry encyclopediaEntry = encyclopediaEntries.get(index);
                // Entry rows use type 1 and carry the search text in content. The first entry of
                // each group hides its line.
                EncyclopediaDataHolder holder = new EncyclopediaDataHolder(encyclopediaEntry, 1);
                holder.content = name;
                if (index == 0) {
                    holder.showLine = false;
                }
                holders.add(holder);
            }
            // A "more" row is added only when the group reports over 3 matches. For example, a
            // group with total_count 5 and 3 entries yields a title, 3 entries and a "more" row, 5
            // holders in all.
            if (encyclopediaSearch.total_count > 3) {
                EncyclopediaSearchMoreDataHolder holder = new EncyclopediaSearchMoreDataHolder(encyclopediaSearch.catagory_id, 2, mAdapter);
                holder.name = name;
                holders.add(holder);
            }
        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        name = (String) getSerializable();
        return NetManager.getEncyclopediaSearchList(name);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) emptyView.findViewById(R.id.no_content_description);
        ImageView iv_no_content = (ImageView) emptyView.findViewById(R.id.iv_no_content);
        iv_no_content.setImageResource(R.drawable.ic_search_no);
        no_content_refresh.setText("没有找到您想要的内容哦~");
        no_content_refresh.setTextColor(Color.parseColor("#808080"));
        // Tapping anywhere on the empty page calls refresh().
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

    }


}
