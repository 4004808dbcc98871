/*
 * Lets the user choose up to eight "light" tags and save them to the profile. The server list from
 * ProfileApi.getLights becomes one checkbox per tag in a FlowLayout, checked when its id matches a
 * tag passed in through the "light" extra. Passed tags whose text is not on the server, and tags
 * the user types, get their own checked boxes. Checkbox changes go through one listener that
 * updates myLights and sets mark. Leaving by the nav button or the back key calls postData, which
 * uploads myLights as JSON only when mark is set and then finishes.
 */
package com.drabevik.quavolia.activity.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.quavolia.model.api.ProfileApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.Light;
import com.quavolia.model.entity.LightWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.FlowLayout;
import com.drabevik.quavolia.widgets.NavigationBar;
import com.drabevik.quavolia.widgets.SafeProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MyShinningActivity extends BaseActivity {

    private NavigationBar mNavBar;
    private FlowLayout flow_lights;

    /**
     * The currently selected tags; their count is capped at 8 by the check listener and
     * addSingleLight, and their ids identify which checkbox each belongs to.
     */
    private List<Light> myLights;
    /**
     * Every tag received from the server, used to spot passed-in or typed tags whose text already
     * exists.
     */
    private List<Light> allLights;

    /**
     * The add dialog of this activity instance.
     */
    private AlertDialog editDialog;
    private ImageView iv_add;

    private SafeProgressDialog mProgressDialog;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Counters for ids assigned here: server tags with id 0 and passed-in tags not on the server
     * get 101, 102 and so on, and typed tags get 1001, 1002 and so on.
     */
    private int webId = 100;
    private int myId = 1000;
    private MyCheckListener myCheckListener;
    /**
     * True once any accepted check change has happened; postData uploads only when it is set.
     */
    private boolean mark = false;

    @Override
    public void getIntents() {
        // A missing extra becomes an empty list, so the later code can iterate without null
        // checks.
        myLights = (List<Light>) getIntent().getSerializableExtra("light");
        if (myLights == null) {
            myLights = new ArrayList<>();
        }
    }

    @Override
    public void findViews() {
        context = this;
        mProgressDialog = UiUtils.DialogSystemLoading(context);
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_my_shinning);
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        flow_lights = (FlowLayout) findViewById(R.id.flow_lights);
        iv_add = (ImageView) findViewById(R.id.iv_add);
    }

    @Override
    public void initWindow() {
        allLights = new ArrayList<>();
        myCheckListener = new MyCheckListener();
        mNavBar.setTitle("我的亮点");
        mNavBar.setLeftBack();
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // Button 1 goes through postData rather than finishing directly, so leaving saves
                // any changes.
                if (button == 1) {
                    postData();
                }
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == iv_add.getId()){
                    showEditDialog();
                }
            }
        });
        loadLights();
    }

    public void loadLights() {
        mProgressDialog.show();
        ProfileApi.getLights(new ApiListener<LightWrapper>() {
            @Override
            public void onSuccess(LightWrapper lightWrapper) {
                // On a failure flag the server message is shown and no checkboxes are built; the
                // dialog is dismissed on every outcome.
                if (lightWrapper.isSuccess()) {
                    setData(lightWrapper.getData());
                } else {
                    UiUtils.ToastShort(MyShinningActivity.this, lightWrapper.getMessage());
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFaile() {
                mProgressDialog.dismiss();
            }
        });
    }

    public void setData(List<Light> ligths) {
        // Added to rather than replaced, so a second load would keep the earlier tags too.
        allLights.addAll(ligths);
        for (Light light : ligths) {
            CheckBox cb = (CheckBox) inflater.inflate(R.layout.view_light_tab_item, flow_lights, false);
            cb.setText(light.getValue());
            if (myLights != null && myLights.size() > 0) {
                // Matching uses the server id before any renumbering below, so only non-zero ids
                // can match a passed-in tag.
                int id = light.getId();
                for (int i = 0; i < myLights.size(); i++) {
                    if (id == myLights.get(i).getId()) {
                        // The box is checked before the listener is attached at the end of the
                        // loop, so pre-checking neither adds to myLights nor sets mark.
                        cb.setChecked(true);
                    }
                }
            }
            if (light.getId() == 0) {
                // A server tag with id 0 gets a local id, e.g. the first becomes 101, so it can
                // still be told apart in addLight and removeLight.
                light.setId(++webId);
            }
            cb.setTag(light);
            cb.setOnCheckedChangeListener(myCheckListener);
            flow_lights.addView(cb);
        }
        for (Light light : myLights) {
            String value = light.getValue();
            boolean flag = false;
            for (Light inLight : allLights) {
                // Passed-in tags are matched to server tags by text, so one whose text exists on
                // the server gets no second checkbox even if the ids differ.
                if (value.equals(inLight.getValue())) {
                    flag = true;
                }
            }
            if (!flag) {
                CheckBox cb = (CheckBox) inflater.inflate(R.layout.view_light_tab_item, flow_lights, false);
                cb.setText(light.getValue());
                light.setId(++webId);
                cb.setTag(light);
                cb.setChecked(true);
                cb.setOnCheckedChangeListener(myCheckListener);
                flow_lights.addView(cb);
            }
        }
        // Building the boxes is not a user change, so nothing needs uploading yet.
        mark = false;
    }

    public void addLight(Light light) {
        // Adding is deduplicated by id, so re-checking the same box cannot add the tag twice.
        int id = light.getId();
        for (Light lt : myLights) {
            if (lt.getId() == id) {
                return;
            }
        }
        myLights.add(light);
    }

    public void removeLight(Light light) {
        int id = light.getId();
        for (Light lt : myLights) {
            if (lt.getId() == id) {
                myLights.remove(lt);
                // Stopping right after the removal keeps the for-each loop from continuing over a
                // list it has just changed.
                break;
            }
        }
    }

    public AlertDialog showEditDialog() {
        // A new dialog is built only when none is showing; otherwise the one on screen is
        // returned.
        if (editDialog == null || editDialog.isShowing() == false) {
            // The dialog is shown first so its default layout is installed, and setContentView
            // then replaces that layout with the custom one.
            editDialog = new AlertDialog.Builder(context).show();
            editDialog.getWindow().setContentView(R.layout.dialog_light_edit);
            editDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            final EditText content = (EditText) editDialog.findViewById(R.id.content);
            content.setFocusable(true);
            content.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            Button cancel = (Button) editDialog.findViewById(R.id.cancel);
            Button confirm = (Button) editDialog.findViewById(R.id.confirm);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.InputMethodManager(context, v);
                    editDialog.dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String data = content.getText().toString();
                    // Only completely empty text is rejected; text made only of spaces is accepted
                    // as a tag.
                    if (data.equals("")) {
                        UiUtils.ToastShort(context, "内容不能为空！");
                    } else {
                        editDialog.dismiss();
                        addSingleLight(data);
                    }
                }
            });
            // let the dialog's EditText receive focus and the soft keyboard
            editDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return editDialog;
    }

    public void addSingleLight(String data) {
        // Duplicates are looked for only among the server tags, by exact text.
        for (Light light : allLights) {
            if (light.getValue().equals(data)) {
                UiUtils.ToastShort(context, "添加的标签已存在");
                return;
            }
        }
        // At eight selected tags nothing is added, matching the limit in the check listener.
        if (myLights.size() == 8) {
            UiUtils.ToastShort(context, "最多8个标签");
        } else {
            CheckBox cb = (CheckBox) inflater.inflate(R.layout.view_light_tab_item, flow_lights, false);
            cb.setText(data);
            Light light = new Light();
            // Typed tags get ids 1001, 1002 and so on from myId, apart from the webId range.
            light.setId(++myId);
            light.setValue(data);
            cb.setTag(light);
            cb.setOnCheckedChangeListener(myCheckListener);
            // The listener is attached before checking, so this call runs it: the tag is added to
            // myLights and mark is set.
            cb.setChecked(true);
            flow_lights.addView(cb);
        }
    }


    public void postData() {
        // With no change the screen just closes and nothing is uploaded.
        if (!mark) {
            exit();
        } else {
            mProgressDialog.show();
            String session_id = UserApi.getSessionId();
            ArrayList<Light> tempList = new ArrayList<>();
            // tempList holds the same Light objects as myLights, so the id changes below also
            // apply to the selected tags themselves.
            tempList.addAll(myLights);
            // locally generated ids are sent as 0
            for (Light light : tempList) {
                // 100 is the starting value of webId, so every counter-assigned id (101 and up,
                // 1001 and up) falls above it.
                if (light.getId() > 100) {
                    light.setId(0);
                }
            }
            String lights = new Gson().toJson(tempList);
            ProfileApi.setLights(session_id, lights, new ApiListener<EntityWrapper>() {
                @Override
                public void onSuccess(EntityWrapper entityWrapper) {
                    mProgressDialog.dismiss();
                    UiUtils.ToastShort(MyShinningActivity.this, entityWrapper.getMessage());
                    // The screen closes after the upload whether it succeeds or fails.
                    exit();
                }

                @Override
                public void onFaile() {
                    mProgressDialog.dismiss();
                    UiUtils.ToastShort(MyShinningActivity.this, "操作失败");
                    exit();
                }
            });
        }
    }

    public class MyCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Light light = (Light) buttonView.getTag();
            // A ninth tag is refused. Unchecking it here calls this listener again with isChecked
            // false, which runs removeLight for that tag and sets mark.
            if (isChecked && myLights != null && myLights.size() == 8) {
                UiUtils.ToastShort(MyShinningActivity.this, "最多8个标签");
                buttonView.setChecked(false);
            } else {
                if (isChecked) {
                    addLight(light);
                } else {
                    removeLight(light);
                }
                // Any accepted check or uncheck marks the selection for upload on exit.
                mark = true;
            }
        }
    }

    public void exit() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that leaving always goes through postData, which finishes
        // the activity itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postData();
            return true;
        }
        return false;
    }
}
