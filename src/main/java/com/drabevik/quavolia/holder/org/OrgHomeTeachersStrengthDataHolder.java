/*
 * Builds the organization's teachers card: a horizontal strip of up to twelve teacher tiles, each
 * with an avatar and a name. onCreateView fills a GenericAdapter with one inline DataHolder per
 * teacher and sizes both the strip and the tiles from fixed dimension resources. Tapping a tile
 * opens that teacher's web page, and tapping the card opens the full teacher list through a
 * generic screen.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.HorizontalListView;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.User;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgInfo;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrgHomeTeachersStrengthDataHolder extends DataHolder {
    public OrgHomeTeachersStrengthDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.org_home_teachers_strength_item, null);
        final Resources res = context.getResources();
        // Both the strip height and each tile use these dimensions, so the strip is exactly one
        // tile tall.
        final int w = res.getDimensionPixelSize(R.dimen.org_home_teachers_strength_item_width);
        final int h = res.getDimensionPixelSize(R.dimen.org_home_teachers_strength_item_height);
        View llTeachersStrength = item.findViewById(R.id.llTeachersStrength);
        llTeachersStrength.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));

        HorizontalListView hlvTeachersStrength = (HorizontalListView) item.findViewById(R.id.hlvTeachersStrength);
        final OrgInfo orgInfo = (OrgInfo) data;
        List<User> users = null;
        ArrayList<User> teachers = orgInfo.teachers;
        // At most twelve teachers are shown. subList returns a view backed by orgInfo.teachers,
        // not a copy.
        if (teachers.size() > 12) {
            users = teachers.subList(0, 12);
        } else {
            users = teachers;
        }

        final GenericAdapter adapter = new GenericAdapter(context);
        for (User user : users) {
            // Each tile caches its avatar and name views in a ViewHolder tag, in that order.
            // onUpdateView depends on that order through params[0] and params[1].
            adapter.addDataHolder(new DataHolder(user) {
                @Override
                public void onUpdateView(Context context, int position, View view, Object data) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    View[] params = holder.getParams();
                    SimpleDraweeView ivIcon = (SimpleDraweeView) params[0];
                    TextView org_teacher_name = (TextView) params[1];
                    // A random-colour placeholder is set before the avatar URL is loaded, so a
                    // slow or missing avatar still shows a coloured tile.
                    Tools.setDefaultLoadImage(res, ivIcon, res.getDrawable(Tools.getRandomColor()));
                    User user = (User) data;
                    FrescoUtil.showImg(ivIcon, user.avatar);

                    // An empty name leaves the name view with whatever text it already has.
                    if (!TextUtils.isEmpty(user.name)) {
                        org_teacher_name.setText(user.name);
                    }

                }

                @Override
                public View onCreateView(Context context, int position, Object data) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_org_teacher, null);
                    SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.org_teacher_avatar);
                    TextView org_teacher_name = (TextView) view.findViewById(R.id.org_teacher_name);
                    view.setLayoutParams(new AbsListView.LayoutParams(w, h));
                    ViewHolder holder = new ViewHolder(ivIcon, org_teacher_name);
                    view.setTag(holder);
                    onUpdateView(context, position, view, data);
                    return view;
                }
            });
        }
        hlvTeachersStrength.setAdapter(adapter);

        hlvTeachersStrength.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataHolder dataHolder = null;
                // The user is looked up through the adapter rather than the local list. The
                // adapter holds the same teachers in the same order, so a position maps to the
                // teacher drawn there.
                dataHolder = adapter.queryDataHolder(position);
                User user = (User) dataHolder.getData();
                Intent intent = new Intent(context, WebViewActivity.class);
                // The teacher's web_url and name go to the web view as its page address and title.
                intent.putExtra("url", user.web_url);
                intent.putExtra("title", user.name);
                context.startActivity(intent);
            }
        });

        // A tap outside the strip opens the generic screen with an Action of type
        // "OrgDetailTeacher" that carries the organization id. Unlike the student-works card, no
        // transition animation is set.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.type = "OrgDetailTeacher";
                action.put("orgId", orgInfo.id);
                Intent intent = new Intent(context, GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME", "师资力量");
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                intent.putExtra("android.intent.extra.ACTION", action);
                context.startActivity(intent);

            }
        });

        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }
}
