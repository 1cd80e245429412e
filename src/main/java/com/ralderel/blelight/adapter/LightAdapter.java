/*
 * Fills light rows from a list of BleLight objects and turns taps on each row's switch into on/off
 * changes. getView shows the type icon, name, online text and switch image, and tags the switch
 * with its row position. onClick reads that tag back. For an online light it flips the stored
 * on/off value, tells the OnOnOffChangeListener the new state and redraws the list. Lights that
 * are not online get a toast instead.
 */
package com.ralderel.blelight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderel.blelight.model.BleLight;
import com.ralderel.swalle.blelight.R;

import java.util.ArrayList;
import java.util.List;

public class LightAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;

    /**
     * May stay null; onClick checks it before each call.
     */
    private OnOnOffChangeListener listener;

    /**
     * The constructor replaces this empty list with the caller's list by reference, so changes the
     * caller makes show after refresh().
     */
    private List lights = new ArrayList();

    public LightAdapter(Context context, List lights) {
        this.context = context;
        this.lights = lights;
        this.inflater = LayoutInflater.from(context);
    }

    private void showToast(String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    public void setOnOffListener(OnOnOffChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return lights.size();
    }

    @Override
    public Object getItem(int position) {
        return lights.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LightViewHolder holder = null;
        //判断视图是否重用
        if (convertView == null) {
            holder = new LightViewHolder();
            //创建视图
            convertView = inflater.inflate(R.layout.activity_main_list_item, parent, false);
            //绑定控件
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_list_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_list_item_name);
            holder.online = (TextView) convertView.findViewById(R.id.tv_list_item_online);
            holder.iconSwitch = (ImageView) convertView.findViewById(R.id.iv_list_item_iconSwitch);
            /**
             *将holder存入view中
             * */
            convertView.setTag(holder);
        } else {
            holder = (LightViewHolder) convertView.getTag();
        }

        //设置灯类型显示
        switch (((BleLight) lights.get(position)).getLightId() % 3) {
            case 0:
                holder.icon.setImageResource(R.mipmap.deng_icon2);
                break;
            case 1:
                holder.icon.setImageResource(R.mipmap.deng_icon1);
                break;
            case 2:
                holder.icon.setImageResource(R.mipmap.deng_icon3);
                break;
        }

        holder.name.setText(((BleLight) lights.get(position)).getName());//显示灯的名称

        //获取在线状态
        int online = ((BleLight) lights.get(position)).getOnline();
        //设置在线显示
        String[] array = context.getResources().getStringArray(R.array.light_online);
        // Online value 0 shows array[1] and also replaces the type icon with deng_icon1_x; 1 shows
        // array[0]; 2 shows array[2]. Any other value keeps the recycled text. The light_online
        // array needs at least three entries.
        switch (online) {
            case 0:
                holder.icon.setImageResource(R.mipmap.deng_icon1_x);
                holder.online.setText(array[1]);
                break;
            case 1:
                holder.online.setText(array[0]);
                break;
            case 2:
                holder.online.setText(array[2]);
                break;

        }
        /*设置开关显示
        * */
        if (((BleLight) lights.get(position)).getOnOff() == 1) {
            holder.iconSwitch.setImageResource(R.mipmap.kaiguan_open_kongzhi);
        } else {
            holder.iconSwitch.setImageResource(R.mipmap.kaiguan_close_kongzhi);
        }

        holder.iconSwitch.setOnClickListener(this);

        // The tag is set on every bind, because a recycled view may now stand for a different
        // position.
        holder.iconSwitch.setTag(position);


        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Recovers the row position stored by getView.
        int position = Integer.parseInt(v.getTag().toString());

        switch (v.getId()) {
            case R.id.iv_list_item_iconSwitch:
                //点击小灯开关图标
                switch (((BleLight) lights.get(position)).getOnline()) {
                    // Only online value 1 toggles the light; 0, 2 and any other value fall through
                    // to the toast.
                    case 1://在线才执行
                        if (((BleLight) lights.get(position)).getOnOff() == 1) {
                            ((BleLight) lights.get(position)).setOnOff(0);
                            if (listener != null) {
                                // The listener gets only the new state, 0 or 1, not which light
                                // changed.
                                listener.onofChange((byte) 0);
                            }
                        } else {
                            ((BleLight) lights.get(position)).setOnOff(1);
                            if (listener != null) {
                                listener.onofChange((byte) 1);
                            }
                        }
                        // Redraws the rows so the switch image matches the new on/off value.
                        refresh();
                        break;
                    default:
                        showToast(context.getString(R.string.device_offonline));
                        break;

                }
                break;
            default:
                break;
        }
    }

}
