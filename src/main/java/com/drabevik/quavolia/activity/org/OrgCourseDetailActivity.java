/*
 * Shows the detail screen for an organization course. It reads the course id and tab from the "id"
 * and "TypeTab" extras, packs them into an Action under "cid" and "TypeTab", and hands that to an
 * OrgCourseDetailFragment placed in the content container. The back button finishes with a
 * slide-out animation, and the question icon opens CourseQuestionActivity.
 */
package com.drabevik.quavolia.activity.org;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.QuestionListFragment;
import com.drabevik.quavolia.fragment.org.OrgCourseDetailFragment;
import com.drabevik.quavolia.manager.entity.Action;

public class OrgCourseDetailActivity extends FragmentActivity {
    ImageButton imgBtnNavigationLeft;
    TextView tvNavigationTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgcourse_detail);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.img_btn_navigation_left);
        tvNavigationTitle = (TextView) findViewById(R.id.tv_navigation_title);
        // Either extra may be absent, in which case null is passed to Action.put for that key.
        String cid = getIntent().getStringExtra("id");
        String tab = getIntent().getStringExtra("TypeTab");

        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        View ivQuestion = findViewById(R.id.ivQuestion);
        ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrgCourseDetailActivity.this, CourseQuestionActivity.class);
                // The Action's type is set to the simple class name of QuestionListFragment and
                // sent under the standard android.intent.extra.ACTION key.
                Action action = new Action();
                action.type = QuestionListFragment.class.getSimpleName();
                intent.putExtra("android.intent.extra.ACTION", action);
                startActivity(intent);
            }
        });

        OrgCourseDetailFragment fragment = new OrgCourseDetailFragment();
        Action action=new Action();
        // The fragment receives its arguments through setSerializable rather than a Bundle, so the
        // keys "cid" and "TypeTab" must match what the fragment reads.
        action.put("cid",cid);
        action.put("TypeTab",tab);
        fragment.setSerializable(action);
        getSupportFragmentManager().beginTransaction().add(R.id.content,fragment,"OrgCourseDetailFragment").commit();
    }

    private void initWindos() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
