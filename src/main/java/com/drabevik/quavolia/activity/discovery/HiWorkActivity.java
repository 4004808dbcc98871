/*
 * Lists work categories loaded by one parameterless form POST to HIWORKS_URL, below a fixed header
 * view. Tapping a category opens HiWorkDetailActivity with that category's id. The adapter is
 * filled only when the response reports success. Failed or erroneous responses leave the list
 * empty without notice. The request queue is created per request and stopped when the activity is
 * destroyed.
 */
package com.drabevik.quavolia.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavolia.model.entity.WorkTypes;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.adapter.HiWorkListAdapter;

import java.util.HashMap;
import java.util.Map;

public class HiWorkActivity extends BaseActivity {
    private ListView mHiListView;
    private HiWorkListAdapter mHiWorkListAdapter;
    private RequestQueue mRequestQueue;
    private ImageButton mBackImageButton;
    private View header;

    /**
     * The back button is wired to this handler in findViews. Finishing plays the reverse slide
     * animation.
     */
    @Override
    public void onClick(View v) {
        if (v == mBackImageButton) {
            finish();
            this.overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
    }

    @Override
    public void getIntents() {
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_hiwork);

        mHiWorkListAdapter = new HiWorkListAdapter(this);
        mHiListView = (ListView) findViewById(R.id.hilistview);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent and becomes the list's first row.
        header = inflater.inflate(R.layout.view_hiwrok_head, null);
        // The header is added before setAdapter, which older platform versions require for header
        // views to work.
        mHiListView.addHeaderView(header);
        mHiListView.setAdapter(mHiWorkListAdapter);
        mHiListView.setOnItemClickListener(listener);

        mBackImageButton = (ImageButton) this.findViewById(R.id.backImageButton);
        mBackImageButton.setOnClickListener(this);
    }

    @Override
    public void initWindow() {
        requestWorks();
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on the header are ignored. With one header, row position 1 maps to category
            // index 0.
            if (position < mHiListView.getHeaderViewsCount()) {
                return;
            }
            Intent intent = new Intent(HiWorkActivity.this, HiWorkDetailActivity.class);
            intent.putExtra("id", mHiWorkListAdapter.getList().get(position - 1).getId());
            startActivity(intent);
            HiWorkActivity.this.overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
        }
    };

    private void requestWorks() {
        // Each call creates a new queue. onDestroy stops only the queue stored in this field.
        mRequestQueue = Volley.newRequestQueue(this);
        final HashMap<String, String> params = new HashMap<String, String>();
        GsonRequest<WorkTypes> request = new GsonRequest<WorkTypes>(
                Method.POST, Config.HIWORKS_URL, WorkTypes.class,
                new Response.Listener<WorkTypes>() {
                    @Override
                    public void onResponse(WorkTypes response) {
                        if (response != null) {
                            // Only a non-null, successful response replaces the adapter's
                            // categories. Everything else keeps the current list.
                            if (response.isSuccess()) {
                                mHiWorkListAdapter.setList(response.getCategory());
                                mHiWorkListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes with the reverse slide. The method returns false for every key without
        // calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }
}
