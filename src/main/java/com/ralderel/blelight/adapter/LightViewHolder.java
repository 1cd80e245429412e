/*
 * Holds the four views of one light row, so a recycled row needs no new lookups.
 */
package com.ralderel.blelight.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class LightViewHolder {
    ImageView icon; //小灯类型
    TextView name; //小灯名字
    TextView online; //小灯在线状态
    ImageView iconSwitch; //小灯开关按钮
}
