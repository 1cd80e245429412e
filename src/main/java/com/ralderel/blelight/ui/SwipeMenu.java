package com.ralderel.blelight.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a row's swipe menu, in the order added.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
