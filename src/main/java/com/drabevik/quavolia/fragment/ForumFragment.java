package com.drabevik.quavolia.fragment;

import android.support.v4.app.Fragment;

/**
 * 旧版问答页。ForumListAdapter和ForumAdapter只声明了这个类型的字段，没有界面打开它
 */
public class ForumFragment extends Fragment {
}
