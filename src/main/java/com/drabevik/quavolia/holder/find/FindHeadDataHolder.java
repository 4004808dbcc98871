/*
 * Builds a grid of shortcut tiles from two resource arrays, pairing texts from find_head_text with
 * icons from find_head_icon by index. Each tile is an anonymous DataHolder added to a
 * GenericAdapter. A tile's height is a quarter of the screen width, and its left separator is
 * hidden on every fourth tile. Item clicks are dispatched on positions 0 to 6 to a gallery,
 * HiWorkActivity, ShortcutKeysActivity, two authentication modes, or GenericActivity hosting a
 * yellow-page or group-list fragment. The data argument is not used.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.discovery.AuthenticationActivity;
import com.drabevik.quavolia.activity.discovery.HiWorkActivity;
import com.drabevik.quavolia.activity.discovery.ShortcutKeysActivity;
import com.drabevik.quavolia.activity.user.GalleryActivity;
import com.drabevik.quavolia.fragment.GroupListFragment;
import com.drabevik.quavolia.fragment.find.YellowPageFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.widgets.MyGridView;

public class FindHeadDataHolder extends DataHolder {

    public FindHeadDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        MyGridView gv = (MyGridView) LayoutInflater.from(context).inflate(R.layout.find_head_item, null);

        Resources resources = context.getResources();
        final String[] texts = resources.getStringArray(R.array.find_head_text);
        // The TypedArray is recycled only after the loop, because the icon resource ids are read
        // inside it.
        final TypedArray mTypedArray = resources.obtainTypedArray(R.array.find_head_icon);

        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        GenericAdapter adapter = new GenericAdapter(context);
        for (int i = 0; i < texts.length; i++) {
            final String text = texts[i];
            // The id is read now and captured for each tile, since mTypedArray is recycled before
            // the grid draws any tile.
            final int imageId = mTypedArray.getResourceId(i, 1);

            adapter.addDataHolder(new DataHolder(text) {
                @Override
                public View onCreateView(Context context, final int position, Object data) {
                    View view = LayoutInflater.from(context).inflate(R.layout.find_head_child_item, null);
                    ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

                    View lineLeft = view.findViewById(R.id.lineLeft);

                    // Treats every fourth tile as a row start: positions 0, 4 and 8 hide the left
                    // line, and the others show it.
                    if (position % 4 == 0) {
                        lineLeft.setVisibility(View.INVISIBLE);
                    } else {
                        lineLeft.setVisibility(View.VISIBLE);
                    }

                    String text = (String) data;
                    // An empty text hides both the icon and the title but keeps the tile, so the
                    // cell stays blank and clickable.
                    if (!TextUtils.isEmpty(text)) {
                        tvTitle.setText(text);
                        ivIcon.setImageResource(imageId);
                        tvTitle.setVisibility(View.VISIBLE);
                        ivIcon.setVisibility(View.VISIBLE);
                    } else {
                        tvTitle.setVisibility(View.GONE);
                        ivIcon.setVisibility(View.GONE);
                    }

                    // Integer division of the screen width; for example, a 1080 px wide screen
                    // gives 270 px tall tiles.
                    int h = screenWidth / 4;
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, h));
                    return view;
                }

                @Override
                public void onUpdateView(Context context, int position, View view, Object data) {
                }
            });
        }
        gv.setAdapter(adapter);
        mTypedArray.recycle();

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Destinations are tied to positions, not to text. Reordering the resource arrays
                // moves labels without moving targets, and positions above 6 do nothing.
                if (position == 0) {
                    Intent intent = new Intent(context, GalleryActivity.class);
                    context.startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(context, HiWorkActivity.class);
                    context.startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(context, ShortcutKeysActivity.class);
                    context.startActivity(intent);
                } else if (position == 3) {
                    Action action = new Action();
                    action.type = YellowPageFragment.class.getSimpleName();

                    // GenericActivity receives the fragment's simple name in Action.type plus
                    // title and style extras, the same pattern the job-detail click uses.
                    Intent yellowPage = new Intent(context, GenericActivity.class);
                    yellowPage.putExtra("android.intent.extra.TITLE_NAME", "设计黄页");
                    yellowPage.putExtra("android.intent.extra.ACTION", action);
                    yellowPage.putExtra("android.intent.extra.DEFAULT_STYLE", true);

                    context.startActivity(yellowPage);
                }else if (position == 4) {

                    // Positions 4 and 5 open the same AuthenticationActivity and differ only in
                    // the boolean AuthenticationType extra, true here and false below.
                    Intent intent = new Intent(context, AuthenticationActivity.class);
                    intent.putExtra("AuthenticationType",true);
                    context.startActivity(intent);
                }else if (position == 5) {

                    Intent intent = new Intent(context, AuthenticationActivity.class);
                    intent.putExtra("AuthenticationType",false);
                    context.startActivity(intent);
                }else if (position == 6) {
                    Action action = new Action();
                    action.type = GroupListFragment.class.getSimpleName();

                    Intent groupListPage = new Intent(context, GenericActivity.class);
                    groupListPage.putExtra("android.intent.extra.TITLE_NAME", "群组");
                    groupListPage.putExtra("android.intent.extra.ACTION", action);
                    groupListPage.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    context.startActivity(groupListPage);
                }
            }
        });

        return gv;
    }

    /**
     * Left empty because the grid is fully built in onCreateView.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }
}
