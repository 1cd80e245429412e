/*
 * Drives a Bluetooth light and a music player from one screen, sending every command through
 * BlueLinkManager. Palette touches and the brightness seek bar become colour commands, and the
 * on/off, colour/white and rhythm switches send two-byte commands, all wrapped by sendLightCmd for
 * group 39. A simple flow control links the sending and reply sides: sendLightCmd sets
 * isResponseOK to false, the device listener registered in onResume sets it back, and isOkResponse
 * lets a new colour only through after a reply or after 760 ms. Device reports are posted to a
 * Handler as message codes 0 to 6, which update the switches and buttons. Music is played by the
 * device itself in mode 3, or by a SongService that is bound in onResume and unbound in onPause.
 */
package com.ralderel.blelight.activity;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderel.blelight.bluetooth.BluetoothUuids;
import com.ralderel.blelight.listener.LightStateListener;
import com.ralderel.blelight.listener.PlayStatusListener;
import com.ralderel.blelight.listener.SongChangeListener;
import com.ralderel.blelight.model.Song;
import com.ralderel.blelight.service.BlueLinkManager;
import com.ralderel.blelight.service.SongBinder;
import com.ralderel.blelight.service.SongService;
import com.ralderel.blelight.ui.ColorChangeListener;
import com.ralderel.blelight.ui.ColorPaletteView;
import com.ralderel.blelight.ui.SwitchImageView;
import com.ralderel.blelight.util.AppManager;
import com.ralderel.blelight.util.DebugLog;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.swalle.blelight.R;

import java.io.IOException;
import java.io.InputStream;

import net.qiujuer.genius.widget.GeniusSeekBar;

/**
 * Also serves as the touch listener for the swipe area and the change listener for the brightness
 * bar, so these callbacks share the flags below.
 */
public class ColorPaletteActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener, BluetoothUuids, GeniusSeekBar.OnSeekBarChangeListener {
    private static final String TAG = "ColorPaletteActivity";
    /**
     * Base content URI for album covers; iniBitmap appends a song's album id to it.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    Button bt_onof;

    /**
     * X position at ACTION_DOWN, compared with endX at ACTION_UP to tell a swipe from a tap.
     */
    private float startX = 0;
    private float endX = 0;

    /**
     * UI mirror of the light and player: colour (true) or white mode, rhythm switch, music
     * playing, lamp on; each handler updates them together with the matching views.
     */
    boolean isColour = false, isRhythm = true, isPlay = false,isOnof=false;

    SwitchImageView iv_color_palette_switch, iv_color_rhythm_switch;
    GeniusSeekBar sb_brightness;
    BlueLinkManager blueService = null;

    /**
     * False while a light command is waiting for the device's reply; isOkResponse and
     * get4FResponse reset it.
     */
    boolean isResponseOK = true;
    /**
     * Time of the last positive reply, in System.currentTimeMillis units; starts at 0, so the
     * first timeout check passes at once.
     */
    long lastReplyTime = 0;

    /**
     * Checked to be greater than 0 before local playback or skipping; otherwise a "no music" toast
     * is shown.
     */
    private long id = 1;
    /**
     * Current colour components sent to the light, written by the palette callback or by
     * inverseColor from device reports.
     */
    int red = 0, green = 0, blue = 0;
    private ImageView iv_color_music_album;
    TextView tv_color_music_name, tv_color_music_artist;
    ImageView iv_color_music_play;
    ColorPaletteView iv_color_palette;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Each toggle updates its view, updates the related flags and sends a two-byte light command
     * whose first byte names the function and whose second is 0 or 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 控制灯的开关的按钮
            case R.id.bt_onof:
                // Turning off sends {0,0} and stops the palette rhythm effect, so the brightness
                // bar becomes usable again.
                if (isOnof) {
                    byte bs[] = new byte[]{0, 0};
                    sendLightCmd(bs);
                    bt_onof.setText(getString(R.string.action_onof_off));
                    bt_onof.setTextColor(getResources().getColor(android.R.color.white));
                    bt_onof.setBackgroundResource(R.drawable.action_bt_onof_off_bg);
                    isOnof = false;

                    iv_color_palette.setRhythm(false);
                    sb_brightness.setEnabled(true);

                } else {
                    byte bs[] = new byte[]{0, 1};
                    sendLightCmd(bs);
                    bt_onof.setText(getString(R.string.action_onof_on));
                    if (isColour) {
                        bt_onof.setBackgroundResource(R.drawable.action_bt_color_onof_on_bg);
                        bt_onof.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
                    } else {
                        bt_onof.setBackgroundResource(R.drawable.action_bt_white_onof_on_bg);
                        bt_onof.setTextColor(getResources().getColor(android.R.color.white));
                    }
                    isOnof = true;
                    // The rhythm effect resumes only when both the rhythm switch is on and music
                    // is playing; while it runs, brightness cannot be dragged.
                    if (isRhythm && isPlay) {
                        iv_color_palette.setRhythm(true);
                        sb_brightness.setEnabled(false);
                    }
                }
                break;
            // 是否显示彩光,开关按钮
            case R.id.iv_color_palette_switch:

                // Switching to white loads the white palette image into the view, both to show it
                // and to pick colours from.
                if (isColour) {
                    iv_color_palette_switch.setImageResource(R.mipmap.switch_close);
                    iv_color_palette_switch.setText(getString(R.string.palette_white));
                    iv_color_palette_switch.setIsOn(false);

                    bm = BitmapFactory.decodeResource(getResources(), R.mipmap.baiguang);
                    iv_color_palette.setImageBitmap(bm);
                    iv_color_palette.setColorPalette(bm);
                    iv_color_palette.setMoveCircleColor(getResources().getColor(R.color.bg_actionbar_color));

                    bt_onof.setBackgroundResource(R.drawable.action_bt_white_onof_on_bg);
                    bt_onof.setTextColor(getResources().getColor(android.R.color.white));
                    // Changing mode also lights the lamp, so an off button is shown as on.
                    if (!isOnof) {
                        bt_onof.setText(getResources().getString(R.string.action_onof_on));
                        isOnof = true;
                    }

                    // {2,0} selects white mode and {2,1} selects colour mode.
                    byte bs[] = new byte[]{2, 0};
                    sendLightCmd(bs);
                    isColour = false;
                } else {
                    iv_color_palette_switch.setImageResource(R.mipmap.switch_open);
                    iv_color_palette_switch.setText(getString(R.string.palette_colour));
                    iv_color_palette_switch.setIsOn(true);

                    bm = BitmapFactory.decodeResource(getResources(), R.mipmap.caiguang);
                    iv_color_palette.setImageBitmap(bm);
                    iv_color_palette.setColorPalette(bm);
                    iv_color_palette.setMoveCircleColor(getResources().getColor(android.R.color.white));

                    bt_onof.setBackgroundResource(R.drawable.action_bt_color_onof_on_bg);
                    bt_onof.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
                    if (!isOnof) {
                        bt_onof.setText(getResources().getString(R.string.action_onof_on));
                        isOnof = true;
                    }

                    byte bs[] = new byte[]{2, 1};
                    sendLightCmd(bs);
                    isColour = true;
                }
                // Asks the device for its state with code 5, the same request changeModeARGB sends
                // after a mode report.
                getInfo(LightCommands.buildColorCommand(
                        39, (byte) 5, true));
                break;
            // 是否显示音律
            case R.id.iv_color_rhythm_switch:

                // {6,0} turns the rhythm function off and {6,1} turns it on; turning it on also
                // shows the lamp as on.
                if (isRhythm) {
                    iv_color_rhythm_switch.setImageResource(R.mipmap.switch_close0);
                    iv_color_rhythm_switch.setText("");
                    iv_color_rhythm_switch.setIsOn(false);
                    iv_color_palette.setRhythm(false);
                    sb_brightness.setEnabled(true);

                    byte bs[] = new byte[]{6, 0};
                    sendLightCmd(bs);
                    isRhythm = false;
                } else {
                    iv_color_rhythm_switch.setImageResource(R.mipmap.switch_open);
                    iv_color_rhythm_switch.setText(getString(R.string.palette_rhythm));
                    iv_color_rhythm_switch.setIsOn(true);
                    if (!isOnof) {
                        bt_onof.setText(getString(R.string.action_onof_on));
                        if (isColour) {
                            bt_onof.setBackgroundResource(R.drawable.action_bt_color_onof_on_bg);
                            bt_onof.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
                        } else {
                            bt_onof.setBackgroundResource(R.drawable.action_bt_white_onof_on_bg);
                            bt_onof.setTextColor(getResources().getColor(android.R.color.white));
                        }
                        isOnof = true;
                    }
                    isRhythm = true;
                    // isRhythm was set just above, so this reduces to whether music is playing.
                    if (isPlay && isRhythm) {
                        iv_color_palette.setRhythm(true);
                        sb_brightness.setEnabled(false);
                    } else {
                        iv_color_palette.setRhythm(false);
                        sb_brightness.setEnabled(true);
                    }
                    byte bs[] = new byte[]{6, 1};
                    sendLightCmd(bs);
                }
                break;
            // 控制音乐的播放与暂停
            case R.id.iv_color_music_play:
                // Mode 3 means playback runs on the device: the play state is toggled with a
                // switch command instead of the local SongService.
                if (blueService.getMode() == 3) {
                    if (!isPlay) {
                        blueService.setTFPlaying(true);
                        Song song = blueService.getCurrentSong();
                        byte[] bs = LightCommands.buildSwitchCommand(true);
                        blueService.sendData(bs);
                        if (song != null) {
                            tv_color_music_name.setText(song.getTitle());
                            tv_color_music_artist.setText(song.getArtist());
                        }
                    } else {
                        blueService.setTFPlaying(false);
                        byte[] bs = LightCommands.buildSwitchCommand(false);
                        blueService.sendData(bs);
                    }
                    // Flips isPlay and the play icon to match the command just sent.
                    initPlay();
                } else {
                    if (id > 0) {
                        Song song = songService.getCurrentSong();
                        if (song != null) {
                            // A song that is not yet prepared is started by its position so the
                            // service loads it; otherwise the no-argument play is used.
                            if (song.getPrepared() == 0) {
                                songService.play(songService.getCurrentPosition());
                            } else {
                                songService.play();
                            }
                        }
                    } else {
                        showToast(getString(R.string.music_null));
                    }
                }

                break;
        }
    }

    /**
     * Palette bitmap last decoded; each mode change replaces it.
     */
    Bitmap bm = null;

    /**
     * Registers with AppManager, sets the layout, and prepares the shared managers before
     * initView, which needs the layout to find its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().onActivityCreate(this);
        setContentView(R.layout.activity_main_color_palette);
        AppManager.getInstance().addActivity(this);
        blueService = BlueLinkManager.getInstance(this);
        debugUtil = new DebugLog(TAG);
        musicIntent = new Intent(this, SongService.class);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The swipe area drives track skipping and opens the player; see onTouch.
        RelativeLayout swipeArea = (RelativeLayout) findViewById(R.id.rl);
        swipeArea.setOnTouchListener(this);
        iv_color_palette = (ColorPaletteView) findViewById(R.id.iv_color_palette);
        // Palette picks are dropped while isOkResponse blocks sending, so a fast drag does not
        // flood the link.
        iv_color_palette.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                if (isOkResponse(isResponseOK)) {
                    red = Color.red(color);
                    green = Color.green(color);
                    blue = Color.blue(color);
                    // The new colour is scaled by the current brightness, so picking a colour
                    // keeps the chosen brightness.
                    int alpha = sb_brightness.getProgress();
                    if (fluctuateAlphaColor(alpha)) {
                        fluctuateColor();
                    }
                }
            }
        });

        sb_brightness = (GeniusSeekBar) findViewById(R.id.sb_brightness);
        sb_brightness.setOnSeekBarChangeListener(this);
        // While rhythm mode is active and music plays, touches on the bar are consumed (true) and
        // a tip is shown instead of moving it.
        sb_brightness.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (isPlay && isRhythm) {
                    iv_color_palette.showTip(getString(R.string.action_rhythm_off));
                    flag = true;
                }
                return flag;
            }
        });
        iv_color_palette_switch = (SwitchImageView) findViewById(R.id.iv_color_palette_switch);

        iv_color_palette_switch.setOnClickListener(this);
        iv_color_rhythm_switch = (SwitchImageView) findViewById(R.id.iv_color_rhythm_switch);
        iv_color_rhythm_switch.setOnClickListener(this);
        bt_onof = (Button) findViewById(R.id.bt_onof);
        bt_onof.setOnClickListener(this);
        iv_color_music_play = (ImageView) findViewById(R.id.iv_color_music_play);
        iv_color_music_play.setOnClickListener(this);
        iv_color_music_album = (ImageView) findViewById(R.id.iv_color_album);
        tv_color_music_name = (TextView) findViewById(R.id.tv_color_music_name);
        tv_color_music_artist = (TextView) findViewById(R.id.tv_color_music_artist);

    }

    // 根据设备回传的ARGB颜色值还原红绿蓝分量
    final void inverseColor(String color) {
        // Reads characters 2 to 8 as hexadecimal red, green and blue, skipping the first two; the
        // string needs at least 8 characters. The brightest channel is raised to 255 and the
        // others multiplied by the same integer factor. Example "FF402010": r=64, g=32, b=16;
        // growthRate(64)=191/64=2, factor 3, giving red 255, green 96, blue 48.
        int a = 0;
        int r = Integer.parseInt(color.substring(2, 4), 16);
        int g = Integer.parseInt(color.substring(4, 6), 16);
        int b = Integer.parseInt(color.substring(6, 8), 16);

        // Ties go to red first, then green; an all-zero colour leaves red, green and blue
        // unchanged and avoids a division by zero in growthRate.
        int max = Math.max(Math.max(r, g), b);
        if (max != 0) {
            if (max == r) {
                red = a + 255;
                green = a + g * (growthRate(r) + 1);
                blue = a + b * (growthRate(r) + 1);
            } else if (max == g) {
                red = a + r * (growthRate(g) + 1);
                green = a + 255;
                blue = a + b * (growthRate(g) + 1);
            } else {
                red = a + r * (growthRate(b) + 1);
                green = a + g * (growthRate(b) + 1);
                blue = a + 255;
            }
        }
    }

    // 拖动SeekBar调节亮度时调用此方法
    @Override
    public void onProgressChanged(GeniusSeekBar seekBar, int progress, boolean fromUser) {

        // The brightness bar uses the same send path and throttle as palette picks, with the bar's
        // value as brightness.
        if (isOkResponse(isResponseOK)) {
            if (fluctuateAlphaColor(progress)) {
                fluctuateColor();
            }
        }
    }

    // 调节亮度和修改颜色的公用方法,发送颜色和亮度的指令
    final boolean fluctuateAlphaColor(int progress) {
        // Brightness is a percentage from 8 to 100; lower values are raised to 8. Below 100 each
        // channel is scaled with integer arithmetic, for example red 200 at 50 gives 200*50/100 =
        // 100. The byte casts keep the low 8 bits, so values up to 255 travel unchanged as raw
        // bytes.
        if (progress != 100) {
            if (progress <= 8) {
                progress = 8;
            }
            /*
                     亮度的控制:按progress(即亮度)缩放颜色值,数值范围为8~100
             */
            int fr = Math.round(red * progress / 100);
            int fg = Math.round(green * progress / 100);
            int fb = Math.round(blue * progress / 100);
            //发送控制灯的指令,包括颜色值和亮度值
            sendLightCmd(new byte[]{4,
                    (byte) (isColour ? 0X00 : progress), (byte) fr, (byte) fg, (byte) fb});

        } else {
            sendLightCmd(new byte[]{4,
                    (byte) (isColour ? 0X00 : progress), (byte) red, (byte) green,
                    (byte) blue});//progress==100时,直接发送原始颜色值
        }
        // Always true, so callers always go on to fluctuateColor after sending.
        return true;
    }

    /**
     * Keeps the UI consistent after a colour or brightness change: the lamp is shown as on and the
     * rhythm lock is reapplied.
     */
    final void fluctuateColor() {
        // 如果灯的开关是关闭状态
        if (!isOnof) {
            // 修改灯的开关的按钮的显示文字和背景
            bt_onof.setText(getString(R.string.action_onof_on));
            initOnofBg();
            isOnof = true;
        }
        if (isRhythm && isPlay) {// 如果音乐开关为打开且音乐为播放
            // 开启色盘的音律效果
            iv_color_palette.setRhythm(true);
            // 设置SeekBar为不可动
            sb_brightness.setEnabled(false);
        } else {
            // 关闭色盘的音律效果
            iv_color_palette.setRhythm(false);
            sb_brightness.setEnabled(true);
        }
    }

    // seekBar开始调节值时调用的方法
    @Override
    public void onStartTrackingTouch(GeniusSeekBar seekBar) {

    }

    // seekBar停止调节值时调用的方法
    @Override
    public void onStopTrackingTouch(GeniusSeekBar seekBar) {

    }

    /**
     * Toggles isPlay and the play icon. onResume presets isPlay to the opposite of the device
     * state so that one call here leaves it matching.
     */
    private void initPlay() {
        if (isPlay) {
            iv_color_music_play.setImageResource(R.mipmap.foot_bofang);//换成播放按钮
            iv_color_palette.setRhythm(false);
            isPlay = false;
        } else {
            iv_color_music_play.setImageResource(R.mipmap.foot_zanting);
            isPlay = true;
            if (isRhythm && isPlay) {
                iv_color_palette.setRhythm(true);
                sb_brightness.setEnabled(false);
            }
        }
    }

    /**
     * Integer factor minus one for scaling a colour up to 255; max must be non-zero, which
     * inverseColor checks. Example: max 100 gives 155/100 = 1.
     */
    private int growthRate(int max) {
        return (255 - max) / max;
    }

    /**
     * Sends an already-built request unchanged, without the group wrapper or the reply flag used
     * by sendLightCmd.
     */
    final void getInfo(byte[] bs) {
        blueService.sendData(bs);
    }

    /**
     * Sets the on-state look of the lamp button for the current mode: orange text for colour,
     * white for white.
     */
    final void initOnofBg() {
        if (isColour) {
            bt_onof.setBackgroundResource(R.drawable.action_bt_color_onof_on_bg);
            bt_onof.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
        } else {
            bt_onof.setBackgroundResource(R.drawable.action_bt_white_onof_on_bg);
            bt_onof.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    // 发送灯控制部分（开关，变色等）的指令
    private void sendLightCmd(byte[] bs) {
        // Every light control command is wrapped for group 39, and after sending the activity
        // waits for a reply before the next colour or brightness update.
        byte[] command = LightCommands.buildGroupCommand(
                39, bs, true);
        blueService.sendData(command);
        if (isResponseOK) {
            isResponseOK = false;
        }
    }

    /**
     * Returns whether a colour or brightness command may go out now. Without a pending reply it
     * always may. While waiting, it refuses within 760 ms of lastReplyTime; after that it gives up
     * on the reply, resets the flag and allows sending. Example: last reply at 1000, now 1500
     * gives 500 and the command is dropped; at 1800 it gives 800 and the command is sent.
     */
    final boolean isOkResponse(boolean isOk) {
        boolean canSend = true;

        if (isOk) {
            debugUtil.error("" + isOk + "----" + isOk);
        } else {
            debugUtil.error("There is no reply...    isOK=" + isOk);
            if (System.currentTimeMillis()
                    - lastReplyTime < 760L) {
                canSend = false;
            } else if (isResponseOK == false) {
                isResponseOK = true;
                debugUtil.error("Timeout retransmission....");
            }
        }
        return canSend;
    }

    /**
     * Connects the local SongService; status changes are posted to the handler as code 0, while
     * song changes update the views directly.
     */
    private ServiceConnection musicConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            songService = ((SongBinder) service).getService();
            songService.setOnPlayStatusChangeListener(new PlayStatusListener() {
                @Override
                public void changPlayStatus(boolean isPlay) {
                    handler.obtainMessage(0, isPlay).sendToTarget();
                }
            });

            // Title, artist, play icon, isPlay and album art are refreshed together on every song
            // change.
            songService.setOnOneSongChangeListener(new SongChangeListener() {
                @Override
                public void oneSongChange(Song song) {
                    if (song != null) {
                        tv_color_music_name.setText(song.getTitle());
                        tv_color_music_artist.setText(song.getArtist());
                        if (song.getPlaying() == 1) {
                            iv_color_music_play.setImageResource(R.mipmap.foot_zanting);
                            isPlay = true;
                        } else {
                            iv_color_music_play.setImageResource(R.mipmap.foot_bofang);
                            isPlay = false;
                        }
                        iniBitmap(song);
                    }
                }
            });
            // Outside device playback mode the views are synced from the service's current song as
            // soon as the connection is made.
            if (blueService.getMode() != 3) {
                Song song = songService.getCurrentSong();
                if (song != null) {
                    tv_color_music_name.setText(song.getTitle());
                    tv_color_music_artist.setText(song.getArtist());
                    if (song.getPlaying() == 1) {
                        iv_color_music_play.setImageResource(R.mipmap.foot_zanting);
                        isPlay = true;
                    } else {
                        iv_color_music_play.setImageResource(R.mipmap.foot_bofang);
                        isPlay = false;
                    }
                    iniBitmap(song);
                }
            }
        }

        // Clears the reference so later code sees no bound service.
        public void onServiceDisconnected(ComponentName name) {
            songService = null;
        }
    };


    private Intent musicIntent;

    SongService songService;

    private DebugLog debugUtil = null;


    /**
     * 音量键的控制
     */

    private AudioManager audioManager;


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with bindService in onResume, so each pause and resume cycle holds at most one
        // binding.
        unbindService(musicConn);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The service is bound on every resume; musicConn fills songService asynchronously, so
        // songService can still be null right after this call.
        bindService(musicIntent, musicConn, BIND_AUTO_CREATE);

        // Device sync and listeners are set only while the Bluetooth link is connected; each
        // resume replaces the previous listeners.
        if (blueService != null && blueService.getState() == BluetoothProfile.STATE_CONNECTED) {
            //请求更新灯的颜色,开关状态,音律状态
            byte[] info = LightCommands.buildColorCommand(39, (byte) 1, true);
            // Requests the lamp's current state with code 1; the replies arrive through the device
            // listener below.
            getInfo(info);

            // In device playback mode the song and play state come from the link manager instead
            // of SongService.
            if (blueService.getMode() == 3) {
                Song song = blueService.getCurrentSong();
                if (song != null) {
                    tv_color_music_name.setText(song.getTitle());
                    tv_color_music_artist.setText(song.getArtist());
                    updatePlayStatus(blueService.isTFPlaying());
                }
                // Preset to the opposite of the device state because initPlay flips it.
                if (blueService.isTFPlaying()) {
                    isPlay = false;
                } else {
                    isPlay = true;
                }
                initPlay();
            } else if (blueService.getMode() == 0) {

            }
            // Device song and play status callbacks are passed to the handler as codes 1 and 0, so
            // the views are updated on the handler's thread.
            blueService.setSongChangeListener(new SongChangeListener() {
                @Override
                public void oneSongChange(Song song) {
                    if (song != null) {
                        handler.obtainMessage(1, song).sendToTarget();
                    }
                }
            });

            blueService.setPlayStatusListener(new PlayStatusListener() {

                @Override
                public void changPlayStatus(boolean isPlay) {
                    handler.obtainMessage(0, isPlay).sendToTarget();
                }
            });
            /**
             * 设备回传数据的监听
             */
            blueService.setDeviceListener(new LightStateListener() {
                // Only a reply that arrives while a command is pending changes the flag; a
                // positive reply also restarts the 760 ms window in isOkResponse.
                @Override
                public void get4FResponse(boolean isOk) {
                    if (isResponseOK == false) {
                        isResponseOK = isOk;
                        if (isOk) {
                            lastReplyTime = System.currentTimeMillis();
                        }
                    }
                }

                // Updates only the colour fields, so the next brightness change scales the
                // device's colour; no view changes here.
                @Override
                public void changeARGB(String argb) {
                    inverseColor(argb);
                }

                @Override
                public void changeStatusFreq(int freq) {
                    // Each status report is posted to the handler (6 rhythm, 4 lamp, 5 mode) with
                    // the value in arg1, then the next state request is sent (codes 3, 7 and 5).
                    handler.obtainMessage(6, freq, -1, null).sendToTarget();
                    byte[] info = LightCommands.buildColorCommand(39, (byte) 3, true);
                    getInfo(info);
                }

                @Override
                public void changeStatusLamp(int onoff) {
                    handler.obtainMessage(4, onoff, -1, null).sendToTarget();
                    byte[] info = LightCommands.buildColorCommand(39, (byte) 7, true);
                    getInfo(info);
                }

                @Override
                public void changeModeARGB(int argbMode) {
                    handler.obtainMessage(5, argbMode, -1, null).sendToTarget();
                    byte[] info = LightCommands.buildColorCommand(39, (byte) 5, true);
                    getInfo(info);
                }

            });
        }
    }

    /**
     * Only in device playback mode, the volume read after the key is released is sent to the
     * device; both keys send the same value.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (blueService != null) {
            if (blueService.getMode() == 3) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        sendVol((byte) AppManager.getInstance().getVolume(audioManager));
                        break;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        sendVol((byte) AppManager.getInstance().getVolume(audioManager));
                        break;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Volume commands use command code 0x05 with the volume index as the value byte.
     */
    private void sendVol(byte index) {
        byte[] info = LightCommands.buildColorCommand(0x05, index, true);
        blueService.sendData(info);
    }

    /**
     * Bound to the looper of the thread that creates the activity, so posted messages update views
     * on that thread.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 0 carries a Boolean play state; codes 1 and 2 carry a Song.
                case 0://设置播放按钮的状态
                    boolean isPlaying = (boolean) msg.obj;
                    updatePlayStatus(isPlaying);
                    break;
                case 1:
                    Song song = (Song) msg.obj;//获取传递过来的歌名和歌手
                    if (song != null) {
                        updateSongUI(song);
                    }
                    break;
                case 2:
                    Song song2 = (Song) msg.obj;
                    if (song2 != null) {
                        updateSongUI(song2);
                    }
                    break;
                // Code 4 is the lamp state from the device: arg1 1 means on, anything else off.
                case 4:
                    int onoff = msg.arg1;
                    if (onoff == 1) {
                        initOnofBg();
                        bt_onof.setText(getString(R.string.action_onof_on));
                        isOnof = true;
                    } else {
                        bt_onof.setBackgroundResource(R.drawable.action_bt_onof_off_bg);
                        bt_onof.setTextColor(getResources().getColor(android.R.color.white));
                        bt_onof.setText(getString(R.string.action_onof_off));
                        // Runs only when neither music nor rhythm is active.
                        if (!isPlay && !isRhythm) {
                            iv_color_palette.setRhythm(false);
                            sb_brightness.setEnabled(false);
                        }
                        isOnof = false;
                    }
                    break;
                // Code 5 is the mode from the device: arg1 1 selects the colour palette, anything
                // else the white one; the lamp button follows isOnof.
                case 5:
                    int argbMode = msg.arg1;
                    if (argbMode == 1) {// 把色盘置为彩色的面板
                        bm = BitmapFactory.decodeResource(getResources(), R.mipmap.caiguang);
                        iv_color_palette.setColorPalette(bm);
                        iv_color_palette.setImageBitmap(bm);
                        iv_color_palette.setMoveCircleColor(getResources().getColor(android.R.color.white));
                        if (isOnof) {
                            bt_onof.setBackgroundResource(R.drawable.action_bt_color_onof_on_bg);
                            bt_onof.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
                        } else {
                            bt_onof.setBackgroundResource(R.drawable.action_bt_onof_off_bg);
                            bt_onof.setTextColor(getResources().getColor(android.R.color.white));
                        }
                        iv_color_palette_switch.setImageResource(R.mipmap.switch_open);
                        iv_color_palette_switch.setText(getString(R.string.palette_colour));
                        iv_color_palette_switch.setIsOn(true);
                        isColour = true;
                    } else {
                        bm = BitmapFactory.decodeResource(getResources(), R.mipmap.baiguang);
                        iv_color_palette.setImageBitmap(bm);
                        iv_color_palette.setColorPalette(bm);
                        iv_color_palette.setMoveCircleColor(getResources().getColor(R.color.bg_actionbar_color));
                        if (isOnof) {
                            bt_onof.setBackgroundResource(R.drawable.action_bt_white_onof_on_bg);
                            bt_onof.setTextColor(getResources().getColor(android.R.color.white));
                        } else {
                            bt_onof.setBackgroundResource(R.drawable.action_bt_onof_off_bg);
                            bt_onof.setTextColor(getResources().getColor(android.R.color.white));
                        }

                        iv_color_palette_switch.setImageResource(R.mipmap.switch_close);
                        iv_color_palette_switch.setText(getString(R.string.palette_white));
                        iv_color_palette_switch.setIsOn(false);
                        isColour = false;
                    }
                    break;
                // Code 6 is the rhythm state: arg1 1 turns the switch on; the palette effect
                // starts only if music is playing.
                case 6:
                    int isOn = msg.arg1;
                    if (isOn == 1) {
                        iv_color_rhythm_switch.setImageResource(R.mipmap.switch_open);
                        iv_color_rhythm_switch.setText(getString(R.string.palette_rhythm));
                        iv_color_rhythm_switch.setIsOn(true);
                        if (isPlay) {
                            iv_color_palette.setRhythm(true);
                        }
                        isRhythm = true;
                    } else {
                        iv_color_rhythm_switch.setImageResource(R.mipmap.switch_close0);
                        iv_color_rhythm_switch.setText("");
                        iv_color_rhythm_switch.setIsOn(false);
                        iv_color_palette.setRhythm(false);
                        isRhythm = false;
                    }
                    break;

            }
        }
    };


    /**
     * Returning true consumes ACTION_DOWN, which Android requires for this view to receive the
     * ACTION_UP that completes the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;
            case MotionEvent.ACTION_UP: {
                endX = event.getX();
                // Horizontal travel in pixels: below -40 goes to the previous track, above 40 to
                // the next, exactly 0 opens the player, and anything else is ignored.
                int x = (int) (endX - startX);
                if (x < -40) {//如果值小于-40,上一曲
                    // In device mode, while playing, a lock command with 0 (previous) or 1 (next)
                    // is sent; while paused, playback is started instead if the device has a
                    // current song.
                    if (blueService.getMode() == 3) {
                        if (isPlay) {
                            byte[] bs = LightCommands.buildLockCommand((byte) 0);
                            blueService.sendData(bs);
                        } else {
                            isPlay = true;
                            Song song = blueService.getCurrentSong();
                            if (song != null) {
                                byte[] bs = LightCommands.buildSwitchCommand(isPlay);
                                blueService.sendData(bs);
                                blueService.setTFPlaying(true);
                            } else {
                                byte[] bs = LightCommands.buildLockCommand((byte) 0);
                                blueService.sendData(bs);
                            }
                        }

                    } else {
                        if (id > 0) {
                            songService.playPrevious();
                        } else {
                            showToast(getString(R.string.music_null));
                        }
                    }
                } else if (x > 40) {
                    if (blueService.getMode() == 3) {
                        if (isPlay) {
                            byte[] bs = LightCommands.buildLockCommand((byte) 1);
                            blueService.sendData(bs);
                        } else {
                            isPlay = true;
                            Song song = blueService.getCurrentSong();
                            if (song != null) {
                                byte[] bs = LightCommands.buildSwitchCommand(isPlay);
                                blueService.sendData(bs);
                                blueService.setTFPlaying(true);
                            } else {
                                byte[] bs = LightCommands.buildLockCommand((byte) 1);
                                blueService.sendData(bs);
                            }
                        }
                    } else {
                        if (id > 0) {
                            songService.playNext();
                        } else {
                            showToast(getString(R.string.music_null));
                        }
                    }
                } else if (x == 0) {
                    // A tap with no horizontal movement opens the full player screen.
                    startActivity(new Intent(this, SongPlayerActivity.class));
                }
            }
            break;
        }
        // All events on the swipe area are consumed.
        return true;
    }


    /**
     * Long toast centred horizontally, used for the "no music" message.
     */
    private void showToast(String tip) {
        Toast toast = Toast.makeText(this, tip, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise. With rhythm on, playing
     * locks the brightness bar; stopping always ends the rhythm effect and unlocks the bar.
     */
    final void updatePlayStatus(Boolean isPlaying) {
        if (isPlaying) {
            iv_color_music_play.setImageResource(R.mipmap.foot_zanting);
            isPlay = true;

            if (isPlaying && isRhythm) {
                iv_color_palette.setRhythm(true);
                sb_brightness.setSaveEnabled(true);
                sb_brightness.setEnabled(false);
            }

        } else {
            iv_color_music_play.setImageResource(R.mipmap.foot_bofang);
            isPlay = false;
            if (!isPlaying) {
                iv_color_palette.setRhythm(false);
                sb_brightness.setSaveEnabled(false);
                sb_brightness.setEnabled(true);
            }
        }
    }

    /**
     * Resets the cover to the default image before syncing the play state from the bound service,
     * if there is one.
     */
    final void updateSongUI(Song song) {
        tv_color_music_name.setText(song.getTitle());
        tv_color_music_artist.setText(song.getArtist());
        iv_color_music_album.setImageResource(R.mipmap.morenfengmian);
        if (songService != null) {
            updatePlayStatus(songService.isPlaying());
        }
    }

    /**
     * Loads the album cover for a song from the media store by its album id; the default cover is
     * used when nothing decodes, in device playback mode, or when opening the stream fails.
     */
    public void iniBitmap(Song song) {
        try {
            Uri uri = Uri.withAppendedPath(albumArtUri, "" + song.getAlbumId());
            if (uri != null) {
                InputStream albumArt = getContentResolver().openInputStream(uri);
                Bitmap bm = BitmapFactory.decodeStream(albumArt);
                if (albumArt != null) {
                    albumArt.close();
                }
                if (bm != null && blueService.getMode() != 3) {
                    iv_color_music_album.setImageBitmap(bm);
                } else {
                    iv_color_music_album.setImageResource(R.mipmap.morenfengmian);
                }
            }
        } catch (IOException e) {
            // openInputStream throws FileNotFoundException, an IOException, when the album has no
            // cover, so this branch also shows the default image.
            e.printStackTrace();
            iv_color_music_album.setImageResource(R.mipmap.morenfengmian);
        }
    }
}
