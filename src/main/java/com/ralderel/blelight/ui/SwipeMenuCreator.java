package com.ralderel.blelight.ui;

/**
 * Fills a row's swipe menu.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
