/*
 * Stand-in for ListViewAnimations' SwingRightInAnimationAdapter
 * (com.haarman.listviewanimations.swinginadapters.prepared), which no registry serves.
 * The app only declares fields of this type and never makes one, so it has no members.
 */
package com.haarman.listviewanimations.swinginadapters.prepared;

public class SwingRightInAnimationAdapter {
}
