/*
 * A list adapter for one company's detail card. addCompany clears the data and stores a single
 * Company. getView inflates a fresh layout on every call, stores its views in fields and calls
 * setInfo to fill them, adding one styled TextView chip per mark to the flow layout.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.quavolia.hilistview.HiAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.network.entity.Company;
import com.drabevik.quavolia.network.entity.Mark;
import com.drabevik.quavolia.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailAdapter extends HiAdapter{
    private Context context;
    /**
     * Holds at most one company, because addCompany clears it first.
     */
    private ArrayList<Company> companys;

    /**
     * These fields point at the views of the most recently inflated row; setInfo writes into them,
     * so it must follow the lookups in getView.
     */
    TextView tv_brief;
    TextView tv_scale;
    TextView tv_fullname;
    TextView tv_loc;
    TextView tv_website;
    FlowLayout flow_brief;

    public CompanyDetailAdapter(Context context) {
        this.context = context;
        companys = new ArrayList<>();
    }

    /**
     * Replaces rather than appends; two calls still leave getCount at 1.
     */
    public void addCompany(Company company){
        companys.clear();
        companys.add(company);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companys.size();
    }

    @Override
    public Object getItem(int position) {
        return companys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused, so chips from an
        // earlier call never pile up in the flow layout.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_company_home,parent,false);
        tv_brief = (TextView)view.findViewById(R.id.tv_brief);
        tv_scale = (TextView)view.findViewById(R.id.tv_scale);
        tv_fullname = (TextView)view.findViewById(R.id.tv_fullname);
        tv_loc = (TextView)view.findViewById(R.id.tv_loc);
        tv_website = (TextView)view.findViewById(R.id.tv_website);
        flow_brief = (FlowLayout)view.findViewById(R.id.flow_brief);
        setInfo(companys.get(position));
        return view;
    }

    public void setInfo(Company company){
        tv_brief.setText(company.getIntroduce());
        tv_scale.setText(company.getScale());
        tv_fullname.setText(company.getFullname());
        tv_loc.setText(company.getLocation());
        tv_website.setText(company.getWebsite());
        List<Mark> marks = company.getMarks();
        // With null or empty marks the text fields are still filled and no chips are added.
        if(marks==null||marks.size()==0){
            return;
        }
        for(Mark m:marks){
            TextView tv = new TextView(context);
            tv.setText(m.getValue());
            // Text size 12 uses the default unit (scaled pixels); the padding and margins below
            // are raw pixels.
            tv.setTextSize(12);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.shape_company_mark);
            tv.setPadding(15,5,15,5);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setMargins(0,0,15,15);
            tv.setLayoutParams(ll);
            flow_brief.addView(tv);
        }
    }
}
