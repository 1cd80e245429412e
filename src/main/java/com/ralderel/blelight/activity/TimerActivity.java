/*
 * Lets the user set a light's schedule over Bluetooth in a five-row list: lamp and music switches,
 * an on time, an off time and a set of weekdays. When the screen is left with the back key, the
 * choices become one schedule command. A row tap goes from the adapter's listener to a method for
 * that row. That method flips the row's switch through isOpen, then updates the shared fields
 * loop, IsMusicorLamp, cmdStartTime and cmdEndTime. A hex schedule string passed to getTimer
 * through the Bluetooth manager's listener fills the same fields and rows. The last payload sent
 * is kept in shared preferences so an unchanged schedule is not sent twice.
 */
package com.ralderel.blelight.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralderel.blelight.adapter.OnOpenDialogListener;
import com.ralderel.blelight.adapter.TimerAdapter;
import com.ralderel.blelight.listener.TimerListener;
import com.ralderel.blelight.model.Timer;
import com.ralderel.blelight.service.BlueLinkManager;
import com.ralderel.blelight.util.AppManager;
import com.ralderel.blelight.util.ByteStringCodec;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.swalle.blelight.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Registers itself with BlueLinkManager as the TimerListener, so getTimer is the entry point for
 * schedule strings. Its onClick serves the action-bar "more" button.
 */
public class TimerActivity extends Activity implements View.OnClickListener,TimerListener{
    private static final String TAG = "TimerActivity";
    /**
     * Hour and minute of the on time. Both bytes hold -1 while no on time is set, and
     * onBackPressed tests for that marker.
     */
    byte[] cmdStartTime = new byte[2];
    /**
     * Hour and minute of the off time, with the same -1 unset marker as cmdStartTime.
     */
    byte[] cmdEndTime = new byte[2];
    /**
     * Always five rows in a fixed order: lamp, music, on time, off time, loop. Every method
     * reaches them by hard-coded index 0 to 4.
     */
    ArrayList<Timer> timers = null;
    private TimerAdapter adapter = null;
    BlueLinkManager blueService=null;
    Handler handler=null;
    private ImageButton ib_more = null;
    private AudioManager audioManager = null;
    /**
     * loop is a weekday bitmask in which bit i (0x01 << i) stands for weeks[i]. IsMusicorLamp
     * holds 0x01 for the lamp row and 0x02 for the music row.
     */
    byte loop,IsMusicorLamp;


    /**
     * Handles the lamp row (index 0). The bit is toggled with XOR whichever way the switch went,
     * so it stays in step with the row only if both start alike. Example: 0x00 becomes 0x01 when
     * switched on and 0x00 again when switched off.
     */
    final void IsLamp(int position){
        if(isOpen(position)){
            timers.get(position).setShow(getResources().getString(R.string.action_submit_set));
        } else {
            showToast(getResources().getString(R.string.action_cancel_set));
        }
        IsMusicorLamp ^= 0x01;
    }
    /**
     * Handles the music row (index 1) the same way as IsLamp, toggling bit 0x02. With the lamp on
     * as well, the value becomes 0x03.
     */
    final void IsMusic(int position){
        if(isOpen(position)){
            timers.get(position).setShow(getResources().getString(R.string.action_submit_set));
        } else {
            showToast(getResources().getString(R.string.action_cancel_set));
        }
        IsMusicorLamp ^= 0x02;
    }

    /**
     * Stores the last sent payload string. commit() writes synchronously, so the value is on disk
     * before onBackPressed moves on.
     */
    private void SaveTimerCache(String Cache){
        SharedPreferences cache_timer = TimerActivity.this.getSharedPreferences("cache_timer", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = cache_timer.edit();
        edit.putString("timer_cache",Cache);
        edit.commit();
    }

    /**
     * Clears the whole "cache_timer" file, so the next back press sends the schedule even if it
     * matches the last one sent.
     */
    final void delCacheTimer(){
        SharedPreferences cache_timer = TimerActivity.this.getSharedPreferences("cache_timer", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = cache_timer.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Returns null when nothing has been cached. onBackPressed treats null as different from any
     * payload.
     */
    private String getCacheTimer(){
        SharedPreferences pref = TimerActivity.this.getSharedPreferences("cache_timer", Context.MODE_PRIVATE);
        return pref.getString("timer_cache", null);

    }

    /**
     * The insertion order here fixes the row indices that the switch in initView and updateTimer
     * depend on. Every row starts switched off.
     */
    private void initData(){
        timers=new ArrayList<Timer>();
        Timer timer1 = new Timer();
        timer1.setIcon(R.mipmap.icon_dengguang);
        timer1.setTitle(getResources().getString(R.string.timer_lamp));
        timer1.setShow(getResources().getString(R.string.action_cancel_set));
        timer1.setIconSwitch(0);
        timers.add(timer1);
        Timer timer2 = new Timer();
        timer2.setIcon(R.mipmap.icon_yinyue);
        timer2.setTitle(getResources().getString(R.string.timer_music));
        timer2.setShow(getResources().getString(R.string.action_cancel_set));
        timer2.setIconSwitch(0);
        timers.add(timer2);
        Timer timer3 = new Timer();
        timer3.setIcon(R.mipmap.icon_kaiqi);
        timer3.setTitle(getResources().getString(R.string.timer_open_time));
        timer3.setShow(getResources().getString(R.string.action_cancel_set));
        timer3.setIconSwitch(0);
        timers.add(timer3);
        Timer timer4 = new Timer();
        timer4.setIcon(R.mipmap.icon_guanbi);
        timer4.setTitle(getResources().getString(R.string.timer_close_timer));
        timer4.setShow(getResources().getString(R.string.action_cancel_set));
        timer4.setIconSwitch(0);
        timers.add(timer4);
        Timer timer5 = new Timer();
        timer5.setIcon(R.mipmap.icon_xunhuan);
        timer5.setTitle(getResources().getString(R.string.timer_loop));
        timer5.setShow(getResources().getString(R.string.action_cancel_set));
        timer5.setIconSwitch(0);
        timers.add(timer5);
    }
    /**
     * Handles the loop row (index 4). If isOpen turns the row on, a multi-choice weekday dialog is
     * shown. If it turns the row off, the mask and the row are reset at once.
     */
    final void initDialog(final int position){
        if(isOpen(position)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            ListView dialog_listview = new ListView(this);
            dialog_listview.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            dialog_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            final String[] weeks = getResources().getStringArray(R.array.week);
            final LinkedList list = new LinkedList();
            // The mask starts empty each time the dialog opens, matching the fresh list with no
            // days checked. Any earlier selection is discarded.
            loop=0;

            dialog_listview.setAdapter(new ArrayAdapter<String>(this,android.R.layout.select_dialog_multichoice, android.R.id.text1, weeks));
            dialog_listview.setItemsCanFocus(true);
            // Each tap flips the bit for that day's index, so a second tap on the same day clears
            // it again. Example: tapping items 0 and 2 gives loop = 0x05.
            dialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            loop ^= (byte)0x01;
                            break;
                        case 1:
                            loop ^= (byte)0x02;
                            break;
                        case 2:
                            loop ^= (byte)0x04;
                            break;
                        case 3:
                            loop ^= (byte)0x08;
                            break;
                        case 4:
                            loop ^= (byte)0x10;
                            break;
                        case 5:
                            loop ^= (byte)0x20;
                            break;
                        case 6:
                            loop ^= (byte)0x40;
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.setView(dialog_listview).setTitle(getResources().getString(R.string.action_set_loop))
                    .setNegativeButton(getResources().getString(R.string.action_cancel),new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list filled here is not read afterwards. Cancelling then clears
                            // the mask and turns the row off.
                            shiftCalculate(list, weeks);
                            loop = 0;
                            timers.get(position).setShow(getResources().getString(R.string.action_cancel_set));
                            timers.get(position).setIconSwitch(0);
                            updateDataSetChanged();
                        }
                    }).setPositiveButton(getResources().getString(R.string.action_submit),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Collects the checked day names in index order. Example: loop 0x05 yields
                    // weeks[0] and weeks[2], joined with trailing spaces.
                    shiftCalculate(list, weeks);
                    StringBuilder builder = new StringBuilder();
                    for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                        builder.append((String)iterator.next() + " ");
                    }
                    if (list.size() > 0) {
                        // All seven days (mask 0x7f) show the loop_count text instead of the
                        // names. The switch keeps the value 1 that isOpen already set.
                        if (list.size() == 7) {
                            timers.get(position).setShow(getResources().getString(R.string.loop_count));
                        } else {
                            timers.get(position).setShow(builder.toString());
                            timers.get(position).setIconSwitch(1);
                        }
                        showToast(getResources().getString(R.string.action_submit_set));
                    } else {
                        timers.get(position).setShow(getResources().getString(R.string.action_cancel_set));
                        timers.get(position).setIconSwitch(0);
                        loop = 0;
                    }
                    updateDataSetChanged();
                }
            }).create().show();
        }
        else{
            loop = 0;

            timers.get(position).setShow(getResources().getString(R.string.action_cancel_set));
            timers.get(position).setIconSwitch(0);
            updateDataSetChanged();
            showToast(getResources().getString(R.string.action_cancel_set));
        }
    }
    /**
     * Handles the on-time row (position 2) and the off-time row (position 3). Any position other
     * than 2 writes the off time.
     */
    final void initTimer(final int position){
        if(isOpen(position))
        {
            TimePickerDialog timerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                {
                    if (position == 2) {
                        String timer_str = String.format("%02d:%02d", hourOfDay, minute);
                        // Hours 0–23 and minutes 0–59 fit in a signed byte unchanged, so neither
                        // collides with the -1 unset marker.
                        cmdStartTime = new byte[] {
                                (byte)hourOfDay, (byte)minute
                        };
                        timers.get(position).setShow(timer_str);
                        timers.get(position).setIconSwitch(1);
                        updateDataSetChanged();
                    }
                    else {
                        String timer_str = String.format("%02d:%02d", hourOfDay, minute);
                        cmdEndTime = new byte[] {
                                (byte)hourOfDay, (byte)minute
                        };
                        timers.get(position).setShow(timer_str);
                        timers.get(position).setIconSwitch(1);
                        updateDataSetChanged();
                    }
                }
            }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
            if (position == 2) {
                timerDialog.setTitle(getResources().getString(R.string.action_setimer_on));
            } else {
                timerDialog.setTitle(getResources().getString(R.string.action_setimer_off));
            }
            // Cancelling resets the stored time to unset, so onBackPressed does not send it.
            timerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                    timers.get(position).setIconSwitch(0);
                    timers.get(position).setShow(getResources().getString(R.string.action_cancel_set));
                    rollBackTime(position);
                    updateDataSetChanged();
                }
            });
            timerDialog.show();
        }
        else {
            showToast(getResources().getString(R.string.action_cancel_set));
            timers.get(position).setIconSwitch(0);
            timers.get(position).setShow(getString(R.string.action_cancel_set));
            rollBackTime(position);
            updateDataSetChanged();
        }
    }
    /**
     * The adapter's listener maps each row index to its handler. Indices past 4 are ignored.
     */
    private void initView() {
        ib_more = (ImageButton)findViewById(R.id.ib_actionBar_more);
        ib_more.setOnClickListener(this);
        ListView listView =(ListView)findViewById(R.id.lv_timer);
        initData();
        adapter = new TimerAdapter(this,timers);

        adapter.setListener(new OnOpenDialogListener() {
            @Override
            public void openDialogListener(int position) {
                switch (position){
                    case 0:
                        IsLamp(position);
                        break;
                    case 1:
                        IsMusic(position);
                        break;
                    case 2:
                        initTimer(position);
                        break;
                    case 3:
                        initTimer(position);
                        break;
                    case 4:
                        initDialog(position);
                        break;
                    default:
                        break;
                }
            }
        });
        listView.setAdapter(adapter);
    }
    /**
     * Flips the row's switch and returns true only when the flip turned it on. Example: a switch
     * of 0 becomes 1 and returns true. A switch of 1 becomes 0, gets the cancel text, and returns
     * false. The list is refreshed either way.
     */
    private boolean isOpen(int position){
        int icon = timers.get(position).getIconSwitch();
        boolean isLight=false;
        if(icon==1){
            timers.get(position).setIconSwitch(0);
            timers.get(position).setShow(getResources().getString(R.string.action_cancel_set));
        }else{
            timers.get(position).setIconSwitch(1);
            isLight=true;
        }
        updateDataSetChanged();
        return isLight;
    }

    /**
     * Writes -1 into both bytes of the on time for position 2, otherwise of the off time.
     */
    final void rollBackTime(int position){
        if (position == 2){
            cmdStartTime[0] = -1;
            cmdStartTime[1] = -1;
            return;
        } else {
            cmdEndTime[0] = -1;
            cmdEndTime[1] = -1;
        }
    }
    /**
     * Wraps the volume level in a command from LightCommands and sends it through the Bluetooth
     * manager.
     */
    private void sendVol(byte Vol){
        final byte[] command = LightCommands.buildColorCommand(5, Vol, true);
        blueService.sendData(command);
    }
    /**
     * Reads the field loop, not a parameter, so callers must set it first. Bits 0 to 6 are tested,
     * and bit 7 is ignored.
     */
    private LinkedList shiftCalculate(String weeks[]) {
        LinkedList list = new LinkedList();
        byte flag = 1;
        for (byte i = 0; i < 7; i++) {/*循环7次(7天)*/
            if (((byte) (loop & flag)) > 0) {/*&运算结果强制转换为byte类型*/
                list.add(weeks[i]);
            }
            // flag runs 0x01, 0x02 … 0x40, all positive as bytes, so the "> 0" test is exact for
            // each day.
            flag<<=1;
        }
        return list;
    }
    /**
     * Same bit walk as the other overload, but it appends to the caller's list, so names
     * accumulate if the list already holds items.
     */
    final void shiftCalculate(LinkedList list,String weeks[]){
        byte flag=1;
        for (byte i=0;i<7;i++){/*循环7次(7天)*/
            if(((byte)(loop&flag))>0){/*&运算结果强制转换为byte类型*/
                list.add(weeks[i]);
            }
            flag<<=1;
        }
    }
    final void showToast(String str){
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Guarded because getTimer and other callers may run before initView has created the adapter.
     */
    final void updateDataSetChanged(){
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Puts a reported schedule into the rows. Nothing changes unless enable is 1. It always
     * returns true.
     */
    private boolean updateTimer(int enable, int loop, int onHour, int onMinute, int offHour, int offMinute, int musicMode) {
        String[] weeks = null;
        if (enable == 0x1) {
            // The value 3 lights both the lamp and music rows, matching the IsMusicorLamp bits
            // 0x01 and 0x02.
            switch (musicMode) {
                case 0x1:
                    timers.get(0).setIconSwitch(1);
                    timers.get(0).setShow(getString(R.string.action_submit_set));
                    break;
                case 0x2:
                    timers.get(1).setIconSwitch(1);
                    timers.get(1).setShow(getString(R.string.action_submit_set));
                    break;
                case 0x3:
                    timers.get(0).setIconSwitch(1);
                    timers.get(0).setShow(getString(R.string.action_submit_set));
                    timers.get(1).setIconSwitch(1);
                    timers.get(1).setShow(getString(R.string.action_submit_set));
                    break;
                default:
                    break;
            }
            // A time row is shown when either field differs from 0xff. Example: 07 and 30 show
            // "07:30", while 0xff and 0xff leave the row as it was.
            if (onHour != 0xff || onMinute != 0xff) {
                timers.get(2).setShow(String.format("%02d:%02d", onHour, onMinute));
                timers.get(2).setIconSwitch(1);
            }
            if (offHour != 0xff || offMinute != 0xff) {
                timers.get(3).setShow(String.format("%02d:%02d", offHour, offMinute));
                timers.get(3).setIconSwitch(1);
            }
            // The loop parameter shadows the field. Both 0x00 and 0xff leave the loop row off, and
            // 0x7f means every day.
            switch (loop & 0xff) {
                case 0x0:
                    timers.get(4).setIconSwitch(0);
                    timers.get(4).setShow(getString(R.string.action_cancel_set));
                    break;
                case 0xff:
                    timers.get(4).setIconSwitch(0);
                    timers.get(4).setShow(getString(R.string.action_cancel_set));
                    break;
                case 0x7f:
                    timers.get(4).setIconSwitch(1);
                    timers.get(4).setShow(getString(R.string.loop_count));
                    break;
                default:
                    weeks = getResources().getStringArray(R.array.week);
                    // This call reads the field this.loop, which getTimer assigns before calling
                    // updateTimer.
                    LinkedList list = shiftCalculate(weeks);
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        builder.append((String) list.get(i) + " ");
                    }
                    timers.get(4).setShow(builder.toString());
                    timers.get(4).setIconSwitch(1);
                    break;
            }
        }
        return true;
    }
    @Override
    public void getTimer(String value) {
        // Expects two hex digits each for enable, loop, on hour, on minute, off hour and off
        // minute, then the mode in the rest. Example: "0105071E160003" gives enable 1, loop 0x05,
        // on 07:30, off 22:00, mode 3.
        int enable = Integer.parseInt(value.substring(0, 2), 16);
        // A timer that is off leaves the fields unset, so that a back press does not send its
        // stored times again as a timer that is on.
        if (enable != 0x1) {
            return;
        }
        int loop = Integer.parseInt(value.substring(2, 4), 16);
        this.loop = (byte)loop;
        int startHour = Integer.parseInt(value.substring(4, 6), 16);
        // Casting to byte turns a reported 0xff into -1, which is the same as the unset marker
        // that rollBackTime writes.
        this.cmdStartTime[0] = (byte)startHour;
        int startMin = Integer.parseInt(value.substring(6, 8), 16);
        this.cmdStartTime[1] = (byte)startMin;
        int endHour = Integer.parseInt(value.substring(8, 10), 16);
        this.cmdEndTime[0] = (byte)endHour;
        int endMin = Integer.parseInt(value.substring(10, 12), 16);
        this.cmdEndTime[1] = (byte)endMin;
        int musicLight = Integer.parseInt(value.substring(12), 16);
        this.IsMusicorLamp = (byte)musicLight;
        if (updateTimer(enable, loop, startHour, startMin, endHour, endMin, musicLight)) {
            // Posts message 1 so the list refresh runs on the looper that onCreate gave the
            // handler.
            handler.obtainMessage(1).sendToTarget();
        }
    }
    @Override
    public void onBackPressed() {
        // The back press is passed on first, whatever follows.
        super.onBackPressed();
        // A payload is built only when a lamp or music bit is set and at least one of the two
        // times has both bytes set.
        if (IsMusicorLamp != 0 && ((cmdEndTime[0] != -1 && cmdEndTime[1] != -1) || (cmdStartTime[0] != -1 && cmdStartTime[1] != -1))) {
            // The payload is nine bytes: three fixed leading bytes, then loop, the on hour and
            // minute, the off hour and minute, and the mode bits. An unset time goes in as -1.
            byte cmd[] = {
                    0x8, 0x1, 0x1, loop, cmdStartTime[0], cmdStartTime[1], cmdEndTime[0], cmdEndTime[1], IsMusicorLamp
            };
            final byte command[] = LightCommands.buildScheduleCommand(39, cmd);
            String cachedTimer = getCacheTimer();
            String cmds = ByteStringCodec.bytesToString(cmd);
            // The payload is sent only when its string form differs from the cached one, and it is
            // cached right after sending. Pressing back twice on one schedule therefore sends it
            // once.
            if (cachedTimer == null || !cachedTimer.equals(cmds)) {
                blueService.sendData(command);
                showToast(getResources().getString(R.string.action_set_success));
                SaveTimerCache(cmds);
            }
            finish();
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ib_actionBar_more:
                // The popup holds one delete button sized to match the "more" button it drops down
                // from.
                final PopupWindow window = new PopupWindow(TimerActivity.this);
                final ImageButton del_light_state=new ImageButton(TimerActivity.this);
                del_light_state.setImageResource(R.mipmap.cehua_shanchu);
                del_light_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion sends a command from LightCommands, then resets every row, the
                        // shared fields and the cache. The next schedule then counts as new.
                        final byte[] command = LightCommands.buildDelayCommand(1);
                        blueService.sendData(command);
                        if (window.isShowing()) {
                            window.dismiss();
                        }
                        for(int i=0;i<timers.size();i++) {
                            timers.get(i).setShow(getString(R.string.action_cancel_set));
                            timers.get(i).setIconSwitch(0);
                            // Message 0 is posted once, after the last row is reset, so the list
                            // refreshes a single time.
                            if (i == timers.size() - 1) {
                                handler.obtainMessage(0).sendToTarget();
                            }
                        }
                        // Back to the states set in onCreate: no mask, no mode and both times
                        // unset, so onBackPressed then sends nothing.
                        loop = IsMusicorLamp = 0;
                        cmdStartTime[0] = cmdStartTime[1] = cmdEndTime[0] = cmdEndTime[1] = -1;
                        delCacheTimer();
                    }
                });
                window.setContentView(del_light_state);
                window.setWidth(ib_more.getWidth());
                window.setHeight(ib_more.getHeight());
                window.setFocusable(true);
                window.setBackgroundDrawable(this.getResources().getDrawable(R.color.bg_switch_text_color));
                window.showAsDropDown(ib_more);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_main_timer);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        loop = 0;
        IsMusicorLamp = 0;
        // The unset markers must be in place before a back press or a getTimer call can read them.
        cmdStartTime[0] = cmdStartTime[1] = cmdEndTime[0] = cmdEndTime[1] = -1;
        // Handler messages 0 and 1 both refresh the list. It is created before the listener is
        // registered so that getTimer can post to it.
        handler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        updateDataSetChanged();
                        break;
                    case 1:
                        updateDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
        blueService = BlueLinkManager.getInstance(this);
        // From here on, getTimer may be called with schedule strings.
        blueService.setStatusListener(this);
        // A command from LightCommands is sent before the list exists. That is why
        // updateDataSetChanged checks for a null adapter.
        final byte[] command = LightCommands.buildSceneCommand(1);
        blueService.sendData(command);
        AppManager.getInstance().setCurrentActivity(this);
        initView();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (blueService != null) {
            int mode = blueService.getMode();
            // The volume keys forward the current level only while getMode() returns 3. The key
            // event is still passed on to the system.
            if (mode == 3) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        // The level is read after the key is released, so both keys send the value
                        // at that moment, not a step.
                        sendVol((byte) AppManager.getInstance().getVolume(audioManager));
                        break;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        sendVol((byte) AppManager.getInstance().getVolume(audioManager));
                        break;
                    default:
                        break;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending refreshes posted by getTimer when the screen leaves the foreground.
        // Message 0 from the delete popup is not removed.
        handler.removeMessages(1);
    }
}
