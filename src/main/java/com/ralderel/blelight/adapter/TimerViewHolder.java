/*
 * Caches the four views of one timer row for reuse.
 */
package com.ralderel.blelight.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class TimerViewHolder {
    ImageView icon; //定时图标
    TextView name; //定时标题
    TextView online; //定时显示内容
    ImageView iconSwitch; //开关按钮
}
