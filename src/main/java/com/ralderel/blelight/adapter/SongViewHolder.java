/*
 * Caches a song row's title view for reuse.
 */
package com.ralderel.blelight.adapter;

import android.widget.TextView;

public class SongViewHolder {
    public TextView title; // 标题
}
