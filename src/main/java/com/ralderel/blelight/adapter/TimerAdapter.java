/*
 * Fills timer rows in the same row layout the light list uses, showing each Timer's icon, title,
 * detail text and switch state. getView tags the switch with its position. A tap on the switch
 * does not change the timer here; it passes the position to the OnOpenDialogListener, which must
 * be set through setListener before any row is tapped.
 */
package com.ralderel.blelight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.blelight.model.Timer;
import com.ralderel.swalle.blelight.R;

import java.util.ArrayList;
import java.util.List;

public class TimerAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;

    private List timers = new ArrayList();

    private OnOpenDialogListener listener;

    public TimerAdapter(Context context, List timers) {
        this.context = context;
        this.timers = timers;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnOpenDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return timers.size();
    }

    @Override
    public Object getItem(int position) {
        return timers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimerViewHolder holder = null;
        if (convertView == null) {
            holder = new TimerViewHolder();
            // The row is inflated with a null parent, so the layout attributes on its root are not
            // applied from a parent.
            convertView = inflater.inflate(R.layout.activity_main_list_item, null, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_list_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_list_item_name);
            holder.online = (TextView) convertView.findViewById(R.id.tv_list_item_online);
            holder.iconSwitch = (ImageView) convertView.findViewById(R.id.iv_list_item_iconSwitch);

            convertView.setTag(holder);
        } else {
            holder = (TimerViewHolder) convertView.getTag();
        }


        // Set on every bind, so a recycled switch reports its current position.
        holder.iconSwitch.setTag(position);

        // getIcon is used directly as a drawable resource id.
        holder.icon.setImageResource(((Timer) timers.get(position)).getIcon());
        // toString is called on the title and on the show text, so a null value in either would
        // throw NullPointerException.
        holder.name.setText(((Timer) timers.get(position)).getTitle().toString());
        holder.online.setText(((Timer) timers.get(position)).getShow().toString());

        // Only 1 shows the open switch; any other value shows it closed.
        if (((Timer) timers.get(position)).getIconSwitch() == 1){
            holder.iconSwitch.setImageResource(R.mipmap.kaiguan_open_kongzhi);
        }else{
            holder.iconSwitch.setImageResource(R.mipmap.kaiguan_close_kongzhi);
        }

        holder.iconSwitch.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());

        switch (v.getId()){
            case R.id.iv_list_item_iconSwitch:
                // The listener is not null-checked, so a tap before setListener throws
                // NullPointerException.
                listener.openDialogListener(position);
                break;
        }
    }


}
