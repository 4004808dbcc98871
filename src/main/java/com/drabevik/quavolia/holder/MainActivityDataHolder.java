/*
 * Shows a fixed row that does not depend on its data and opens the full activity list in
 * GenericActivity when tapped.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.find.AllActivitiesFragment;
import com.drabevik.quavolia.manager.entity.Action;

public class MainActivityDataHolder extends DataHolder {

    public MainActivityDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_new_activity_item, null);

        // The listener is set once at creation. onUpdateView is empty because the row shows
        // nothing from its data, so there is nothing to rebind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Action's type is the simple class name of AllActivitiesFragment. It travels
                // as an intent extra together with the title and the default-style flag.
                Action action = new Action();
                action.type = AllActivitiesFragment.class.getSimpleName();

                Intent intent = new Intent(context, GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME", "全部活动");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
    }
}
