/*
 * Search screen for organizations. The user types a query and presses the keyboard's search
 * action, which puts a new OrgHomeSearchFragment holding that query into the results container.
 * Each search replaces the previous results fragment rather than stacking on it. Tapping the
 * cancel text hides the keyboard and closes the screen.
 */
package com.drabevik.quavolia.activity.org;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.OrgHomeSearchFragment;

public class OrgSearchListActivity extends BaseActivity2 {

	private TextView tv_cancel;
	private EditText org_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_main_search);
		org_edit = (EditText) findViewById(R.id.org_edit);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(org_edit.getWindowToken(), 0);
				finish();

			}
		});
		org_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled, and returning false for any other action
				// leaves it to the editor's default behavior.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//隐藏键盘
					hideBoard(v);
					String content = org_edit.getText().toString();
					// Blank input shows a short toast asking for search text and leaves the
					// current results in place.
					if (!TextUtils.isEmpty(content)) {
						OrgHomeSearchFragment orgHomeSearchFragment = new OrgHomeSearchFragment();
						orgHomeSearchFragment.setSerializable(content);
						getSupportFragmentManager().beginTransaction().replace(R.id.genericSearchWrap, orgHomeSearchFragment, "OrgHomeSearchFragment").commit();
					} else {
						UiUtil.ToastShort(OrgSearchListActivity.this,"请输入搜索内容");
					}
					// Returning true consumes the search action even when the query was empty.
					return true;
				}
				return false;
			}
		});

	}
	public void hideBoard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
		// The hide call runs only while the input method service reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

}
