/*
 * Hosts a GalleryFragment declared in the layout, under a navigation bar. Both the bar's back
 * button and the hardware back key finish the screen with the slide-left-in, slide-right-out
 * animation.
 */
package com.drabevik.quavolia.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.GalleryFragment;
import com.drabevik.quavolia.widgets.NavigationBar;

public class GalleryActivity extends FragmentActivity {

    private NavigationBar mbar;
    private GalleryFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        mbar = (NavigationBar) findViewById(R.id.mbar);
        fragment = (GalleryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        initWindows();
    }

    private void initWindows() {
        mbar.setTitle("图库");
        mbar.setLeftBack();
        // Any navigation-bar button closes the screen; the button index passed in is ignored.
        mbar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                finish();
                overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_right_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the custom transition and still forwards the key event to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

}
