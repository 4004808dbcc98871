/*
 * Shows a school application form for one university and submits it in the background.
 * doBackgroundLoad reads the university id from the Action key "uid", stores it in university_id
 * and fetches the offered professions. onCreateViewCompletely receives that list as result for the
 * profession chooser, and its title shows the Action's "name". The confirm button checks the
 * required fields and hands them to action, which posts them and closes the activity on success.
 */
package com.drabevik.quavolia.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavolia.Util.AsyncWeakTask;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.UniversityProfession;
import com.drabevik.quavolia.utils.GenericDialog;
import com.drabevik.quavolia.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学校 -> 详情页 -> 学校申请
 *
 */
public class UniversityDetailReserveFragment extends BaseLoadFragment {


    /**
     * Written by doBackgroundLoad and read only when the form is submitted.
     */
    private String university_id;
    @Override
    protected View onCreateViewCompletely(Serializable serializable, LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.org_university_detail_reserve, null);

        Action action = (Action) getSerializable();
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        String name = (String) action.get("name");
        // The university name follows the title in orange through an HTML font tag.
        tvTitle.setText(Html.fromHtml("学校申请   <font color = '#FF5A00'>(" + name +")</font>"));

        final EditText edName = (EditText) view.findViewById(R.id.edName);
        final EditText edPhone= (EditText) view.findViewById(R.id.edPhone);
        final EditText edQQ   = (EditText) view.findViewById(R.id.edQQ);
        final TextView tvEducation  = (TextView) view.findViewById(R.id.tvEducation);
        final EditText edPurpose  = (EditText) view.findViewById(R.id.edPurpose);
        final TextView tvProfession = (TextView) view.findViewById(R.id.tvProfession);

        // Education is picked in a dialog from four fixed levels rather than typed, so the field
        // stays empty until a choice is made.
        tvEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> datas = new ArrayList<String>();
                datas.add("初中");
                datas.add("高中");
                datas.add("本科");
                datas.add("硕士");
                GenericDialog dialog = new GenericDialog(getActivity(), datas, "学历");
                dialog.setOnChoiceListener(new GenericDialog.OnChoiceListener() {
                    @Override
                    public void onChoice(String text) {
                        tvEducation.setText(text);
                    }
                });
                dialog.show();
            }
        });

        final ArrayList<UniversityProfession> professions = (ArrayList<UniversityProfession>) serializable;
        // The dialog lists the names of the professions loaded in doBackgroundLoad, in the order
        // they were returned.
        tvProfession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> datas = new ArrayList<String>();
                for (UniversityProfession u : professions) {
                    datas.add(u.name);
                }
                GenericDialog dialog = new GenericDialog(getActivity(), datas, "专业");
                dialog.setOnChoiceListener(new GenericDialog.OnChoiceListener() {
                    @Override
                    public void onChoice(String text) {
                        tvProfession.setText(text);
                    }
                });
                dialog.show();
            }
        });

        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edName.getText().toString();
                String phone = edPhone.getText().toString();
                String qq = edQQ.getText().toString();
                String education = tvEducation.getText().toString();
                String purpose = edPurpose.getText().toString();
                String profession = tvProfession.getText().toString();
                // Checks run in the order name, phone, education, purpose, profession; the first
                // empty one shows its message and stops the submit. QQ is the only optional field.
                if (TextUtils.isEmpty(name)) {
                    T.show("请填写姓名");
                    return;
                }
                if(TextUtils.isEmpty(phone)) {
                    T.show("请填写手机");
                    return;
                }

                if(TextUtils.isEmpty(education)) {
                    T.show("请填写学历");
                    return;
                }

                if(TextUtils.isEmpty(purpose)) {
                    T.show("请填写申请留学目的");
                    return;
                }


                if(TextUtils.isEmpty(profession)) {
                    T.show("请填写申请专业");
                    return;
                }

                // An empty QQ is still sent, as an empty string.
                if (TextUtils.isEmpty(qq)) qq = "";
                action(
                        university_id,
                        name,
                        phone,
                        qq,
                        education,
                        purpose,
                        profession);
            }
        });
        return view;
    }

    /**
     * Runs the submit on an AsyncWeakTask bound to the activity. The seven values travel as
     * varargs and doInBackgroundImpl reads them by position, so the order given to execute must
     * match the order the request expects.
     */
    private void action(String university_id, String name, String phone, String qq, String education, String purpose, String profession) {

        AsyncWeakTask<String, String, String> net = new AsyncWeakTask<String, String, String>(getActivity()) {
            @Override
            protected String doInBackgroundImpl(String... params) throws Exception {
                return NetManager.submitUniversityDetailReserve(
                        params[0],
                        params[1],
                        params[2],
                        params[3],
                        params[4],
                        params[5],
                        params[6]
                );
            }

            @Override
            protected void onPostExecute(Object[] objs, String s) {
                super.onPostExecute(objs, s);
                Context context = (Context) objs[0];
                // Only the response "201" counts as success: it shows a toast and finishes
                // objs[0], which the cast assumes is an Activity. Any other response, null
                // included, shows the failure toast and keeps the form open.
                if ("201".equals(s)) {
                    Toast.makeText(context, "预约成功", Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                } else {
                    Toast.makeText(context, "预约失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                // An exception thrown during the request shows the same failure toast as a non-201
                // response.
                super.onException(objs, e);
                Toast.makeText((Context) objs[0], "预约失败", Toast.LENGTH_SHORT).show();
            }
        };
        net.execute(university_id, name, phone, qq, education, purpose, profession);
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) serializable;
        university_id = (String) action.get("uid");
        return NetManager.getUniversityDetailReserveProfession(university_id);
    }

    /**
     * A null result adds nothing to the parent.
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }
}
