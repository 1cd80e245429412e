/*
 * Shows the title of each Song in a simple list. getView inflates a row only when no recycled view
 * is offered and keeps its title view in a SongViewHolder stored as the row's tag. Later binds
 * reuse that holder and only change the text.
 */
package com.ralderel.blelight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderel.blelight.model.Song;
import com.ralderel.swalle.blelight.R;

import java.util.List;

public class SongAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor; after the caller changes it, it must call
     * notifyDataSetChanged before the list redraws.
     */
    private List songs; //歌曲列表
    private Context context;
    private LayoutInflater inflater;

    public SongAdapter(Context context, List songs) {
        this.context = context;
        this.songs = songs;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder = null;
        //判断视图是否重用
        if (convertView == null) {
            holder = new SongViewHolder();
            // Passing the parent with attachToRoot false lets the row use the parent's layout
            // params without being added to it yet.
            convertView = inflater.inflate(R.layout.fragment_main_music_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_music_title);

            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }
        // The list is raw, so each item is cast to Song; any other type would throw
        // ClassCastException.
        Song s = (Song) songs.get(position);
        holder.title.setText(s.getTitle());
        return convertView;
    }
}
