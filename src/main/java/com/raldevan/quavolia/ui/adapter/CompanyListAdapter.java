/*
 * Binds a list of companies to list rows that show a round picture, name, city and slogan. getView
 * inflates a row only when no recycled view is given and caches its child views in a ViewHolder
 * stored as the view tag. It then fills the texts and starts an asynchronous picture load through
 * the shared ImageLoader.
 */
package com.raldevan.quavolia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.raldevan.quavolia.network.entity.Company;
import com.raldevan.quavolia.ui.widgets.CircleImageView;
import com.drabevik.quavolia.R;

import java.util.List;

public class CompanyListAdapter extends BaseAdapter {
    /**
     * Kept by reference and never null-checked, so it must be non-null; changes the caller makes
     * to it appear after notifyDataSetChanged.
     */
    private List<Company> companyList;
    private Context context;
    private DisplayImageOptions options; //UIL选项
    private ImageLoader imageLoader;//UIL

    public CompanyListAdapter(List<Company> companyList, Context context) {
        this.companyList = companyList;
        this.context = context;
        // Pictures are cached in memory and on disk and decoded scaled to the target view size.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return companyList.size();
    }

    @Override
    public Object getItem(int position) {
        return companyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row can be reused, so a new one is inflated and its views
        // are looked up once; later binds read them from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_company_list, null, false);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (CircleImageView) convertView.findViewById(R.id.company_list_image);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.company_list_name);
            viewHolder.addressTextView = (TextView) convertView.findViewById(R.id.company_list_address);
            viewHolder.signerTextView = (TextView) convertView.findViewById(R.id.company_list_signer);
            viewHolder.sendTextView = (TextView) convertView.findViewById(R.id.company_list_send);
            viewHolder.sendsTextView = (TextView) convertView.findViewById(R.id.company_list_sends);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        Company company = companyList.get(position);

        // Texts are set on every bind, overwriting whatever a recycled row showed before.
        viewHolder.nameTextView.setText(company.getName());
        viewHolder.addressTextView.setText(company.getCity());
        viewHolder.signerTextView.setText(company.getSlogan());


        // The load runs asynchronously, so the picture appears in the row only when it finishes.
        imageLoader.displayImage(company.getPicture(), viewHolder.mImageView, options);

        return convertView;
    }

    private class ViewHolder {
        CircleImageView mImageView;
        TextView nameTextView;
        TextView addressTextView;
        TextView signerTextView;
        TextView sendTextView;
        TextView sendsTextView;
    }


}
