/*
 * Shows an encyclopedia category's detail fragment under a title that can switch categories. The
 * intent's Action must hold a non-empty list under "encyclopediaFirstCategory". Its first entry
 * supplies the starting title and the id given to the first EncyclopediaDetailFragment. Tapping
 * the title opens a category window over the title bar, and each selection swaps the fragment in
 * encyclopediaWrap for a new one built from the chosen id, while the arrow beside the title tracks
 * whether the window is open. The right button opens the search screen.
 */
package com.drabevik.quavolia.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.EncyclopediaDetailFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Encyclopedia;
import com.drabevik.quavolia.widgets.EncyclopediaFirstCategoryWindow;

import java.io.Serializable;
import java.util.ArrayList;

public class EncyclopediaDetailActivity extends FragmentActivity {
    public static final String EXTRA_ACTION = "android.intent.extra.ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia);
        Intent intent = getIntent();
        Serializable serial = intent.getSerializableExtra(EXTRA_ACTION);
        Action action = (Action) serial;
        // This cast is unchecked. The list must have at least one entry, because index 0 is read
        // for both the name and the id.
        final ArrayList<Encyclopedia> encyclopedias = (ArrayList<Encyclopedia>) action.get("encyclopediaFirstCategory");

        final RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        String name = encyclopedias.get(0).name;
        final String id = encyclopedias.get(0).id;
        // An empty name keeps whatever text the layout gives the title.
        if (!TextUtils.isEmpty(name)) {
            tvTitle.setText(name);
        }
        findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EncyclopediaDetailActivity.this, EncyclopediaSearchActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new window is created on every tap and given the full category list.
                EncyclopediaFirstCategoryWindow window = new EncyclopediaFirstCategoryWindow(EncyclopediaDetailActivity.this, encyclopedias);
                window.showPopupWindow(rl_title);
                final Drawable down_up = EncyclopediaDetailActivity.this.getResources().getDrawable(R.drawable.ic_red_down_up);
                final Drawable down = EncyclopediaDetailActivity.this.getResources().getDrawable(R.drawable.ic_red_down);
                // setCompoundDrawables draws nothing for a drawable without bounds, so both
                // drawables get their minimum size first.
                down_up.setBounds(0, 0, down_up.getMinimumWidth(), down_up.getMinimumHeight());
                down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
                window.setOnEncyclopediaSelectListener(new EncyclopediaFirstCategoryWindow.EncyclopediaSelectListener() {
                    @Override
                    public void onSelect(String name, String id) {
                        if (!TextUtils.isEmpty(name)) {
                            tvTitle.setText(name);
                        }
                        EncyclopediaDetailFragment fragment = new EncyclopediaDetailFragment();
                        fragment.setSerializable(id);
                        // replace, not add, keeps a single detail fragment in the container; it
                        // uses the same tag as the fragment added in onCreate.
                        getSupportFragmentManager().beginTransaction().replace(R.id.encyclopediaWrap, fragment, "EncyclopediaDetailFragment").commit();
                    }
                });
                // This is checked right after showPopupWindow. An open window puts the down
                // drawable beside the title; otherwise it shows down_up.
                if (window.isShowing()) {
                    tvTitle.setCompoundDrawables(null, null, down, null);
                } else {
                    tvTitle.setCompoundDrawables(null, null, down_up, null);
                }
                // Closing the window always restores down_up, whether or not a category was
                // picked.
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tvTitle.setCompoundDrawables(null, null, down_up, null);
                    }
                });
            }
        });
        // Only on a fresh start; a recreated activity keeps the fragment the manager restored
        // instead of adding a duplicate.
        if (savedInstanceState == null) {
            EncyclopediaDetailFragment fragment = new EncyclopediaDetailFragment();
            fragment.setSerializable(id);
            getSupportFragmentManager().beginTransaction().add(R.id.encyclopediaWrap, fragment, "EncyclopediaDetailFragment").commit();
        }
    }
}
