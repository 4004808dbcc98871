/*
 * Hosts the organization detail fragment under a back button. The organization id comes from an
 * intent extra or, when the screen is opened through a link, from the id query parameter of the
 * intent's data URI.
 */
package com.drabevik.quavolia.activity.org;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.OrgDetailMainFragment;

public class OrgDetailActivity extends BaseActivity2 {
	private int orgId ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org);
		orgId = getOrgId();
		ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		OrgDetailMainFragment fragment = new OrgDetailMainFragment();
		fragment.setSerializable(String.valueOf(orgId));
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores the earlier one under the same tag.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.mainContent, fragment, "OrgDetailMainFragment").commit();
	}

	private int getOrgId() {
		int orgId = this.getIntent().getIntExtra("orgId", 0);
		//外部链接跳转进来的url
		if(orgId ==0){
			Uri uri = this.getIntent().getData();
			if(uri != null){
				try {
					orgId = Integer.parseInt(uri.getQueryParameter("id"));
				} catch (NumberFormatException e) {
					orgId = 0;
				}
			}
		}
		// Zero means neither route produced a usable id, so the activity is closed.
		if(orgId == 0) this.finish();
		return orgId;
	}
}
