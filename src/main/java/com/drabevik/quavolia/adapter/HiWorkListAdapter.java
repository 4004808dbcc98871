/*
 * Adapts work items to ListView rows, each with an icon loaded through Fresco, a title and a files
 * line. setList swaps in the caller's list without refreshing, so the caller must call
 * notifyDataSetChanged afterwards. getView inflates a row only when none is recycled and stores a
 * ViewHolder in the row's tag, so later binds skip findViewById.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.entity.WorkItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class HiWorkListAdapter extends BaseAdapter {
	private Context context;
	private List<WorkItem> list = new ArrayList<>();
    private ImageLoader.ImageListener imageListener;
	public HiWorkListAdapter(Context context) {
		this.context = context;
	}

    public void setList(List<WorkItem> list) {
        this.list = list;
    }

    /**
     * Returns the live list, so edits to it change what the adapter shows.
     */
    public List<WorkItem> getList() {
        return list;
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
		// Always 0, so item ids carry no meaning here.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hiwork_list, null, false);
			ViewHolder holder = new ViewHolder();
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iconImageView);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.filesTextView = (TextView) convertView.findViewById(R.id.filesTextView);
			// The tag carries the holder, which the unconditional getTag below reads for both new
			// and recycled rows.
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		WorkItem item = list.get(position);

        // The icon view is tagged with the item id.
        holder.icon.setTag(item.getId());
        Resources res = context.getResources();
        // A placeholder drawable, chosen through Tools.getRandomColor, is applied before the
        // item's icon is requested.
        Tools.setDefaultLoadImage(res, holder.icon, res.getDrawable(Tools.getRandomColor()));
        FrescoUtil.showImg(holder.icon, item.getIcon());

        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleTextView.setText(item.getTitle());
        } else {
            holder.titleTextView.setText("");
        }
        // A non-empty files value gets the hi_concern string appended. For example, "12" is shown
        // followed by that string. Empty values clear the text so recycled rows don't keep old
        // values.
        if (!TextUtils.isEmpty(item.getFiles())) {
            holder.filesTextView.setText(item.getFiles() + context.getString(R.string.hi_concern));
        } else {
            holder.filesTextView.setText("");
        }
		return convertView;
	}

	private static class ViewHolder {
        SimpleDraweeView icon;
        TextView titleTextView;
        TextView filesTextView;
	}
}
