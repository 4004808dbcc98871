/*
 * Shows a person's work history as rows, one per WorkExtinfo entry, giving the company name and
 * the span of years; the list passed in must be non-null, since getCount calls size on it
 * directly.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolia.model.entity.WorkExtinfo;
import com.drabevik.quavolia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExtinfoWorkAdapter extends BaseAdapter {
        private Context context;
        private List<WorkExtinfo> list;



        public ExtinfoWorkAdapter(Context context, List<WorkExtinfo> list){
            this.context = context;
            this.list=list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_work_item, null, false);
                viewholder = new ViewHolder();
                viewholder.tv_name=(TextView)convertView.findViewById(R.id.company_name);
                viewholder.tv_time=(TextView)convertView.findViewById(R.id.company_time);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            WorkExtinfo work=list.get(position);
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy");
            // Times are in seconds; multiplying by 1000L keeps the product in long arithmetic and
            // gives the milliseconds Date expects. Only the year is formatted, in the device's
            // default time zone, so a row reads like "startYear-endYear".
            String sTime=sdf.format(new Date(work.getStart_time()*1000L));
            String eTime=sdf.format(new Date(work.getEnd_time()*1000L));
            viewholder.tv_name.setText(work.getCompany_name());
            viewholder.tv_time.setText(sTime+ "-" +eTime);

            return convertView;
        }

        private class ViewHolder {
            TextView tv_name;
            TextView tv_time;

        }

}
