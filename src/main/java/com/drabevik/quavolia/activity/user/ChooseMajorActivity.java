/*
 * Second step of a sex, major and school picker. It shows a grid of majors fetched from OrgApi
 * and, on a tap, forwards the chosen major name plus the sex received in its own intent to
 * ChooseSchoolActivity. The adapter shares the list field, so getMajor refills that list in place
 * and then notifies the adapter. A no_content view appears when the fetch fails or returns
 * nothing, and tapping it retries. The activity stays behind the school screen and finishes when
 * that screen posts CLOSE_SEX_AND_MAJOR_ACTIVITY.
 */
package com.drabevik.quavolia.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quavolia.model.api.OrgApi;
import com.quavolia.model.entity.Major;
import com.quavolia.model.entity.MajorWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.adapter.ChooseMajorTagAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChooseMajorActivity extends BaseActivity2 {
    private TextView tv_back;
    private GridView gv_major;
    /**
     * Handed to the adapter by reference, so it must be mutated rather than reassigned for the
     * grid to see changes.
     */
    private List<Major> list = new ArrayList<>();
    private ChooseMajorTagAdapter chooseMajorTagAdapter;
    private View no_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_choose_major);
        tv_back = (TextView) findViewById(R.id.tv_back);
        gv_major = (GridView) findViewById(R.id.gv_major);
        no_content = findViewById(R.id.no_content);
        // Hidden until a fetch fails or returns an empty result.
        no_content.setVisibility(View.GONE);

        chooseMajorTagAdapter = new ChooseMajorTagAdapter(this, list);
        gv_major.setAdapter(chooseMajorTagAdapter);
        getMajor();
        gv_major.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped cell as selected before navigating; this activity is not
                // finished, so going back returns to the grid with that cell still marked.
                chooseMajorTagAdapter.setPosition(position);
                chooseMajorTagAdapter.notifyDataSetChanged();

                Major major = list.get(position);
                Intent intent = new Intent(ChooseMajorActivity.this, ChooseSchoolActivity.class);

                intent.putExtra("resultinfo_major", major.name);
                // The sex from the previous screen is passed through unchanged, so both values
                // reach ChooseSchoolActivity.
                intent.putExtra("resultinfo_sex", ChooseMajorActivity.this.getIntent().getStringExtra("resultinfo_sex"));
                startActivity(intent);
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        no_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_content.setVisibility(View.GONE);
                getMajor();
            }
        });
    }

    public void getMajor() {
        OrgApi.getMajorList(new ApiListener<MajorWrapper>() {
            @Override
            public void onSuccess(MajorWrapper majorWrapper) {
                List<Major> majors = majorWrapper.data;
                // A null or empty data field keeps whatever the list already held and shows
                // no_content; only a non-empty result replaces the contents.
                if (majors != null && !majors.isEmpty()) {
                    no_content.setVisibility(View.GONE);
                    list.clear();
                    list.addAll(majors);
                } else {
                    no_content.setVisibility(View.VISIBLE);
                }
                chooseMajorTagAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFaile() {
                no_content.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Subscribed by tag; the string payload is ignored and the activity just finishes.
     */
    @Subscriber(tag = ChooseSchoolActivity.CLOSE_SEX_AND_MAJOR_ACTIVITY)
    public void closeSexAndMajoyActivity(String id) {
        finish();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering the close event to this destroyed instance.
        EventBus.getDefault().unregister(this);
    }

}
