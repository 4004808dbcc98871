/*
 * Shows a "more results" row in a search list; a tap opens a GenericActivity listing
 * organisations, universities or courses for a search name. The bound data is a type string; Org,
 * University and Course each map to a lowercase type key and their own title, and any other string
 * makes the tap do nothing. onCreateView and onUpdateView both go through bindClick, so the
 * listener follows the current data.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.OrgHomeSearchTypeFragment;
import com.drabevik.quavolia.manager.entity.Action;

public class OrgSearchMoreDataHolder extends DataHolder {
    /**
     * The search text is passed in the Action under the key name. It is read when the tap happens,
     * not at binding, so it must be set before the user taps.
     */
    public String name;
    public OrgSearchMoreDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(final Context context,int position, final Object data) {
        // No ViewHolder tag is set because no child view is updated; only the click listener
        // depends on the data.
        View view = LayoutInflater.from(context).inflate(R.layout.item_org_search_more, null);
        bindClick(context, view, data);
        return view;
    }

    private void bindClick(final Context context, View view, Object data) {
        // data must be a String or the cast fails; a null type matches no branch, because each
        // comparison calls equals on the literal.
        final String type = (String) data;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Org".equals(type)) {
                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    // The Action names the fragment by its simple class name and carries the type
                    // and name as key/value pairs, while the intent carries a title and a
                    // default-style flag.
                    action.type = OrgHomeSearchTypeFragment.class.getSimpleName();
                    action.put("type", "organization");
                    action.put("name",name);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "机构列表");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    context.startActivity(intent);

                } else if ("University".equals(type)) {
                    // Same steps as the Org branch, with the university type key and title.
                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    action.type = OrgHomeSearchTypeFragment.class.getSimpleName();
                    action.put("type", "university");
                    action.put("name", name);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "大学列表");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    context.startActivity(intent);
                } else if ("Course".equals(type)) {
                    // Same steps again, with the course type key and title.
                    Intent intent = new Intent(context, GenericActivity.class);
                    Action action = new Action();
                    action.type = OrgHomeSearchTypeFragment.class.getSimpleName();
                    action.put("type","course");
                    action.put("name",name);
                    intent.putExtra("android.intent.extra.TITLE_NAME","课程列表");
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE",true);
                    intent.putExtra("android.intent.extra.ACTION",action);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The listener is rebound here, so a reused view opens the list for the current type and name.
     */
    @Override
    public void onUpdateView(Context context,int position, View view, Object data) {
        bindClick(context, view, data);
    }
}
