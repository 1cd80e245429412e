package com.ralderel.blelight.ui;

/**
 * Called with the row's position and the index of the tapped menu item.
 */
public interface OnMenuItemClickListener {
    boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}
