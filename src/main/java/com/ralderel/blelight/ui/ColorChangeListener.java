package com.ralderel.blelight.ui;

/**
 * Receives the palette colour under the finger.
 */
public interface ColorChangeListener {
    void onColorChange(int color);
}
