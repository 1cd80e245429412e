/*
 * Callback that TimerAdapter calls with the row position of the tapped switch.
 */
package com.ralderel.blelight.adapter;

public interface OnOpenDialogListener {
    public void openDialogListener(int id);
}
