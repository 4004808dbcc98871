/*
 * Lists the universities of one country in ranked order and opens a university's detail page on
 * tap. doBackgroundLoad treats its argument as the country id string and fetches the universities.
 * onCreateViewCompletely hands that list to UniversityAdapter. The adapter recycles row views
 * through a ViewHolder, gives each row a fixed height, and marks the first three places with medal
 * images and the rest with a numbered label.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.UniversityDetailActivity;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.University;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 留学->国家->子列表
 */
public class UniversityFragment extends BaseLoadFragment {

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.org_university, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);

        ArrayList<University> universities = (ArrayList<University>) result;
        UniversityAdapter adapter = new UniversityAdapter(universities);
        lv.setAdapter(adapter);

        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        String cid = (String) serializable;
        return NetManager.getUniversityByCountry(cid);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Uses the given list itself as its data, so getCount and getItem read that list directly.
     */
    class UniversityAdapter extends BaseAdapter {

        private ArrayList<University> lists;

        public UniversityAdapter(ArrayList<University> lists) {
            this.lists = lists;
        }
        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public University getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id matches a university only while the list
            // order stays the same.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.org_studyabroad_country_list, null);
                SimpleDraweeView item_org_photo = (SimpleDraweeView) convertView.findViewById(R.id.item_org_photo);
                TextView org_name = (TextView) convertView.findViewById(R.id.org_name);
                TextView org_attention_num = (TextView) convertView.findViewById(R.id.org_attention_num);
                TextView tvOrder = (TextView) convertView.findViewById(R.id.org_ranking);
                ImageView iv_org_ranking = (ImageView) convertView.findViewById(R.id.iv_org_ranking);

                // The views go into the holder in this order and are read back by index below, so
                // the two orders must match: 0 photo, 1 name, 2 count, 3 number label, 4 rank
                // image.
                holder = new ViewHolder(item_org_photo, org_name, org_attention_num, tvOrder, iv_org_ranking);
                convertView.setTag(holder);

                // The height comes from a dimension resource and is set only when the row is first
                // created; recycled rows keep it.
                int h = getActivity().getResources().getDimensionPixelSize(R.dimen.org_studyabroad_country_list_height);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final University university = getItem(position);

            View[] views = holder.getParams();
            SimpleDraweeView item_org_photo = (SimpleDraweeView) views[0];
            TextView org_name = (TextView) views[1];
            TextView org_attention_num = (TextView) views[2];
            TextView tvOrder = (TextView) views[3];
            ImageView iv_org_ranking = (ImageView) views[4];

            FrescoUtil.showImg(item_org_photo, university.logo_url);
            org_name.setText(university.name);
            // The package count is wrapped in an orange font tag ahead of the fixed label text.
            org_attention_num.setText(Html.fromHtml("<font color = '#FF5A00'>" + university.organization_total_count + "</font> 套餐"));

            //设置序列号
            tvOrder.setText(String.valueOf(position + 1));
            // Because rows are recycled, every branch sets the visibility of both the number label
            // and the rank image, so a row reused from another position never keeps its old state.
            // Positions 0 to 2 show the first, second and third images and hide the text. From
            // position 3 on, the text becomes the number with a dot, so position 3 shows "4.".
            if (position == 0) {
                iv_org_ranking.setBackgroundResource(R.drawable.ic_org_first);
                tvOrder.setVisibility(View.GONE);
                iv_org_ranking.setVisibility(View.VISIBLE);
            }
            if (position == 1) {
                iv_org_ranking.setBackgroundResource(R.drawable.ic_org_second);
                tvOrder.setVisibility(View.GONE);
                iv_org_ranking.setVisibility(View.VISIBLE);
            }
            if (position == 2) {
                iv_org_ranking.setBackgroundResource(R.drawable.ic_org_thirdly);
                tvOrder.setVisibility(View.GONE);
                iv_org_ranking.setVisibility(View.VISIBLE);
            }

            if (position > 2) {
                tvOrder.setText(position + 1 + ".");
                iv_org_ranking.setVisibility(View.GONE);
                tvOrder.setVisibility(View.VISIBLE);
            }


            // A new listener is set on every bind, so a click always opens the detail page for the
            // university now in this row, passed as the "University" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UniversityDetailActivity.class);
                    intent.putExtra("University" ,university);
                    getActivity().startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
