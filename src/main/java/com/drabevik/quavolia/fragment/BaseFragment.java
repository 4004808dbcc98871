/*
 * Base fragment that gives each content view a white background (unless mIsSetBgColor is cleared)
 * and a touch listener that consumes every touch on the root. When the arguments carry a
 * "VIEW_INDEX", it tags the root's first child with that index. It keeps one Serializable argument
 * under "SERIALIZABLE" through getSerializable and setSerializable. refresh rebuilds the view
 * through a detach and attach transaction.
 */
package com.drabevik.quavolia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    /**
     * Read only in onViewCreated, so it must be set before the view is created to have any effect.
     */
    public boolean mIsSetBgColor = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mIsSetBgColor)
            view.setBackgroundColor(Color.WHITE);
        // Returning true consumes every touch that reaches the root, so touches that no child
        // handles stop here instead of reaching views behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;

            }
        });

        int viewIndex = getViewIndex();

        // Assumes the root is a ViewGroup with at least one child whenever "VIEW_INDEX" is
        // present; otherwise the cast or getChildAt(0) fails.
        if (viewIndex != -1) {
            ((ViewGroup) view).getChildAt(0).setTag(viewIndex);
        }
    }

    public int getViewIndex() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getInt("VIEW_INDEX", -1);
        }
        return -1;
    }

    public Serializable getSerializable() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getSerializable("SERIALIZABLE");
        }
        return null;
    }

    /**
     * Reuses the existing arguments Bundle when there is one, so other keys such as "VIEW_INDEX"
     * are kept.
     */
    public void setSerializable(Serializable serializable) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("SERIALIZABLE", serializable);
        super.setArguments(bundle);
    }

    /**
     * Detaching and re-attaching in one transaction destroys and recreates this fragment's view,
     * so onCreateView runs again. A nested fragment must use its parent's child manager, because
     * that manager owns it. commitAllowingStateLoss lets this run even after state has been saved.
     * Nothing happens if there is no activity or it is finishing.
     */
    public void refresh() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            FragmentTransaction ft;
            Fragment parent = getParentFragment();
            if (parent == null) {
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            } else {
                ft = parent.getChildFragmentManager().beginTransaction();
            }
            ft.detach(this);
            ft.attach(this);
            ft.commitAllowingStateLoss();
        }
    }
}
