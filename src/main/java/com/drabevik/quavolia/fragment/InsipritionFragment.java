package com.drabevik.quavolia.fragment;

/**
 * 灵感（作品图库）页在旧版标签页里的名字，内容即GalleryFragment
 */
public class InsipritionFragment extends GalleryFragment {
}
