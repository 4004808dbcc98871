/*
 * Runs encyclopedia searches from a text field. Pressing the keyboard's search action hides the
 * keyboard and replaces the content area with an EncyclopediaSearchFragment that carries the typed
 * text. The delete icon clears the field, and cancel hides the keyboard and closes the screen.
 */
package com.drabevik.quavolia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.EncyclopediaSearchFragment;

public class EncyclopediaSearchActivity extends BaseActivity2 {
    private EditText org_edit;
    private ImageView org_delete;
    private TextView tv_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia_search);

        org_delete = (ImageView) findViewById(R.id.org_delete);
        org_edit = (EditText) findViewById(R.id.org_edit);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is dismissed through the field's window token before the activity
                // finishes.
                m.hideSoftInputFromWindow(org_edit.getWindowToken(), 0);
                finish();
            }
        });
        org_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is cleared; the results shown stay until the next search.
                org_edit.setText("");
            }
        });

        org_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Every other editor action returns false, so the default handling still applies
                // to it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideBoard(v);

                    String content = org_edit.getText().toString();
                    EncyclopediaSearchFragment fragment = new EncyclopediaSearchFragment();
                    // The raw text, which may be empty, becomes the fragment's argument, and each
                    // search replaces the previous results fragment.
                    fragment.setSerializable(content);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, "EncyclopediaSearchFragment").commit();

                    handled = true;
                }
                return handled;
            }
        });
    }

    // 收起键盘
    public void hideBoard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // Skips the hide call when the input method manager reports that it is not active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
}
