/*
 * Shows the details of a university passed in as a serialized University extra. A
 * UniversityDetailFragment built from its id is placed in the content container, below a back
 * button that closes the screen.
 */
package com.drabevik.quavolia.activity.org;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.UniversityDetailFragment;
import com.drabevik.quavolia.manager.entity.University;

public class UniversityDetailActivity extends BaseActivity2 {
	private University university ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_university_detail);
		ImageView ivBack = (ImageView)findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Expects a University under the key "University", and only its id is forwarded to the
		// fragment.
		university = (University)getIntent().getSerializableExtra("University");
		UniversityDetailFragment fragment = new UniversityDetailFragment();
		fragment.setSerializable(university.id);
		getSupportFragmentManager().beginTransaction().add(R.id.content,fragment,"UniversityDetailFragment").commit();

	}
}
