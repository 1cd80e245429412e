/*
 * Bound Android service that plays songs from the device's media store through one MediaPlayer.
 * onCreate loads the song list from LightDatabase, creates the player and registers a local
 * broadcast receiver for the item, play, next, pause, previous and stop actions. play(int) selects
 * a song by index, resets the player, sets the song's content URI and prepares it asynchronously.
 * Once audio focus is granted, onPrepared runs a new PlaySongTask on the current song.
 * onCompletion advances to the next song with wrap-around, onError replaces the player, and focus
 * losses pause playback.
 */
package com.ralderel.blelight.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.ralderel.blelight.listener.PlayStatusListener;
import com.ralderel.blelight.listener.SongChangeListener;
import com.ralderel.blelight.model.Song;
import com.ralderel.blelight.util.DebugLog;
import com.ralderel.blelight.util.LightDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲播放服务
 */
public class SongService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "SongService";
    /**
     * Holds Song objects; onCreate replaces it with the list from the database.
     */
    public List songs = new ArrayList(); //全部歌曲
    /**
     * Index into songs; playNext and playPrevious wrap it around the ends of the list.
     */
    int currentPosition = 0; //当前播放的歌曲的位置
    Song currentSong = null;


    private BroadcastReceiver localReceiver = null;
    private AudioManager audioManager = null;
    MediaPlayer mediaPlayer = null;
    SongChangeListener oneSongChangeListener;  //通知当前播放的音乐变化
    PlayStatusListener playStatusChangeListener;  //通知播放状态
    DebugLog debugUtil = null;
    private LightDatabase dbUtil = null;
    private PlaySongTask playSongTask = null;

    private boolean getFocus() {
        boolean isFocus = true;
        // Asks for lasting focus on the music stream. Only AUDIOFOCUS_REQUEST_GRANTED counts as
        // success; any other result returns false.
        int audioFocus = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        switch (audioFocus) {
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                isFocus = true;
                debugUtil.error("getFocus...");
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                isFocus = false;
                debugUtil.error("Did not get focus...");
                break;
            default:
                isFocus = false;
                debugUtil.error("default----audioFocus=" + audioFocus);
                break;
        }
        return isFocus;
    }

    /**
     * The player is created once, and again after onError has released it; later calls keep the
     * existing instance and its callbacks.
     */
    private void initMediaPlayer() {
        // Every listener is registered on the new player, so completion, preparation, info, error
        // and seek events reach this service.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(true);//设置循环播放
            mediaPlayer.setOnSeekCompleteListener(this);//当在视频流中搜索请求的探索完成时调用的回调的注册。
            mediaPlayer.setOnCompletionListener(this);//当达到流的末尾时，回调的注册调用。
            mediaPlayer.setOnPreparedListener(this);//当媒体源被准备好使用时，回调的注册调用。
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);//回调的注册调用，以指示在播放过程中遇到的错误(例如，无效数据)。

        }

    }


    private void registerLocalBroadcast() {
        // The receiver is unregistered in onDestroy with the same instance.
        this.localReceiver = new SongReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralderel.action.play.item");
        filter.addAction("com.ralderel.action.play");
        filter.addAction("com.ralderel.action.play.next");
        filter.addAction("com.ralderel.action.play.pause");
        filter.addAction("com.ralderel.action.play.previous");
        filter.addAction("com.ralderel.action.stop");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(this.localReceiver, filter);
    }

    /**
     * 设置当前歌曲
     *
     * @param song
     */
    private void setCurrentSong(Song song) {
        this.currentSong = song;
    }

    /**
     * 设置播放状态
     *
     * @param isPlay
     */
    final void setCurrentSongIsPlay(int isPlay) {
        // Both branches copy the player's position into progress and mark the song prepared.
        // currentSong and mediaPlayer must be non-null, since both are dereferenced here.
        if (1 == isPlay) {
            currentSong.setPlaying(1);
            currentSong.setProgress(getProgress());
            setCurrentSongIsPrepare();

        } else {
            currentSong.setPlaying(0);
            currentSong.setProgress(getProgress());
            setCurrentSongIsPrepare();

        }
    }

    /**
     * 设置歌曲缓冲
     */
    private void setCurrentSongIsPrepare() {
        if (0 == currentSong.getPrepared()) {
            currentSong.setPrepared(1);
        }
    }

    /**
     * 开始异步播放
     */
    private void start() {
        // A new task is made on every call; with no current song it is made but never run.
        playSongTask = new PlaySongTask(this);
        if (currentSong != null) {
            playSongTask.execute(currentSong);
        }
    }

    /**
     * 通知服务当前播放的位置
     */
    public void SeekTo(int progress) {
        if (mediaPlayer != null) {
            // The position is in milliseconds; onSeekComplete takes no action when the seek
            // finishes.
            mediaPlayer.seekTo(progress);//设置当前播放的位置
        }
    }


    /**
     * 获得当前播放的位置
     * @return
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 得到当前歌曲
     * @return
     */
    public Song getCurrentSong() {
        // Re-reads songs at currentPosition on every call and overwrites currentSong. With no
        // songs it returns a placeholder with id -1, "<unknown>" text and all flags 0.
        // currentPosition must be within the list.
        if (songs != null && songs.size() > 0) {
            currentSong = (Song) songs.get(currentPosition);
        } else {
            currentSong = new Song(-1, "<unknown>", "<unknown>", 0, 0, 0L);
        }
        return currentSong;
    }

    /**
     * 获得播放进度
     * @return
     */
    public long getProgress() {
        // Milliseconds from the player; requires mediaPlayer to be non-null.
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * 得到歌曲列表
     * @return
     */
    public List getSongs() {
        return songs;

    }

    /**
     * 检测播放状态
     * @return
     */
    public boolean isPlaying() {
        return (mediaPlayer != null) && mediaPlayer.isPlaying();
    }


    /**
     * 音频焦点改变时调用这个函数
     *
     * @param focusChange
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Lasting loss pauses and gives focus up, so focus comes back only through a new request
        // in onPrepared. Transient losses, including the can-duck case, pause without abandoning
        // focus. Gain restarts playback only while Bluetooth A2DP audio is on and nothing is
        // playing.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS: //失去焦点
                if (isPlaying()) {
                    pause();
                    debugUtil.error("loss");
                }
                audioManager.abandonAudioFocus(this);
                break;
            case AudioManager.AUDIOFOCUS_GAIN://获得焦点
                debugUtil.info("gain----isBluetoothA2dpOn=" + audioManager.isBluetoothA2dpOn());
                if (audioManager.isBluetoothA2dpOn()) {
                    if (!isPlaying()) {//未播放
                        // Restores full volume on both channels before restarting.
                        mediaPlayer.setVolume(1.0f, 1.0f);//设置音量
                        start();//播放
                        debugUtil.error("gain  startPlay");
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) {
                    pause();
                    debugUtil.error("loss_transient");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isPlaying()) {
                    pause();
                    debugUtil.error("loss_transient_can_duck");
                }
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:    //请求音频焦点失败
                // Pauses even when nothing is playing; pause itself copes with a missing player.
                pause();
                debugUtil.error("request_failed");
                break;
            default:
                debugUtil.error("default    focusChange----" + focusChange);
        }
    }

    /**
     * 绑定服务调用此方法
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {

        // Each bind gets a new SongBinder wrapping this service.
        return new SongBinder(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();//自动播放下一首
    }

    /**
     * 创建服务
     */
    @Override
    public void onCreate() {
        super.onCreate();
        dbUtil = LightDatabase.getInstance(this);
        // The song list must be loaded before getCurrentSong, which indexes into it.
        songs = dbUtil.loadSongs();//加载数据库的歌曲
        currentSong = getCurrentSong();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initMediaPlayer();//初始化MediaPlayer
        // debugUtil exists only from this point, so nothing called earlier in onCreate may log.
        debugUtil = new DebugLog(TAG);
        registerLocalBroadcast();//注册本地广播

    }

    /**
     * 销毁服务
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver goes first so that no broadcast reaches the player while it is stopped and
        // released.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);//取消注册的广播接收器
        stop();//停止播放
        audioManager.abandonAudioFocus(this);//abandonAudioFocus放弃audio focus其参数必须和requestAudioFocus方法中的一致
        release();//显示的释放所有关联到MediaPlayer的内存
        stopSelf();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so the player does not also call onCompletion.
        // A released player takes no more calls, so a new one serves the next song.
        this.release();
        mediaPlayer = null;
        // The new player has no data source until the next play(int) sets one.
        initMediaPlayer();
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning true consumes every info event without taking any action.
        return true;
    }

    /**
     * 当歌曲准备播放时调用这个函数
     *
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        // Playback begins only with focus; without it, the prepared song waits until something
        // calls start again.
        if (getFocus()) {
            debugUtil.error("onPrepared   Complete focus and buffer...isPlaying=" + mp.isPlaying());
            if (!mp.isPlaying()) {
                debugUtil.error("onPrepared  Not in the state of play, so start playing...");
                start();
            } else {
                debugUtil.error("onPrepared  be playing...");
            }

        } else {
            debugUtil.error("onPrepared  Did not get focus...");
        }
    }

    /*
     * 重新绑定服务
     * 重新对它进行绑定时候调用
     * @param intent
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /*
     * 开启服务时才会调用此方法
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {  //在所有已连接的客户端断开连接后，将调用onUnbind（Intent）。
        // Returning true makes the system call onRebind when clients bind again.
        return true;
    }

    /**
     * 暂停当前播放歌曲
     */

    public void pause() {
        // Requires currentSong to be non-null whenever a player exists, because the playing state
        // and progress are recorded on it.
        if (mediaPlayer != null) {
            mediaPlayer.pause();//暂停播放音乐
            setCurrentSongIsPlay(0);
            if (playStatusChangeListener != null) {
                playStatusChangeListener.changPlayStatus(false);
            }
        }
        debugUtil.debug("pause...");
    }

    /**
     * 播放或暂停当前歌曲
     */
    public void play() {
        // Toggles: a playing song is paused, otherwise a new PlaySongTask is started.
        if (isPlaying()) {//如果音乐正在播放
            pause();//暂停播放
            debugUtil.debug("Has been suspended...");
        } else {
            start();//启动播放
            debugUtil.debug("Start playing...");
        }
    }

    /**
     * 通知播放指定位置的数据
     *
     * @param position
     */
    public void play(int position) {
        // An empty list does nothing. position is not range-checked and must be in 0..size-1.
        if (songs != null && songs.size() > 0) {
            setCurrentPosition(position);
            Song song = (Song) songs.get(currentPosition);
            debugUtil.debug("song-----position----------------->  " + position + " song=" + song.toString());
            setCurrentSong(song);
            Uri contentUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, (song.getSongId() + ""));
            // MediaPlayer accepts setDataSource only in its idle state, so reset brings it back
            // there from whatever state the last song left it in.
            reset();
            // A song whose file cannot be read is not prepared.
            if (!setSongSource(contentUri)) {
                return;
            }
            // The stream type must be set before preparing to take effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            prepareAsync();//异步准备
        }
    }

    /**
     * 播放下一首
     */
    public void playNext() {
        // With 3 songs, position 2 wraps to 0. With an empty list, size - 1 is -1, the position
        // just increments, and play does nothing.
        if (currentPosition == songs.size() - 1) {
            currentPosition = 0;
        } else {
            currentPosition++;
        }
        play(currentPosition);//执行播放操作
        debugUtil.debug("The next song position===" + currentPosition);

    }

    /**
     * 播放前一首
     */
    public void playPrevious() {
        // With 4 songs, position 0 wraps to 3; with an empty list the position becomes -1 and play
        // does nothing.
        if (currentPosition == 0) {
            currentPosition = songs.size() - 1;
        } else {
            currentPosition--;
        }
        play(currentPosition);
        debugUtil.debug("The previous song position===" + currentPosition);
    }

    public void prepareAsync() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * 关闭播放器
     */
    public void release() {
        if (mediaPlayer != null) {
            // The field keeps pointing at the released player; onError replaces it right after
            // calling this.
            mediaPlayer.release();
            debugUtil.debug("release...");
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        debugUtil.debug("reset...");
    }

    /**
     * 设置当前的播放位置
     *
     * @param position
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * 设置当前歌曲改变的监听器
     *
     * @param l
     */
    public void setOnOneSongChangeListener(SongChangeListener l) {
        this.oneSongChangeListener = l;
    }

    /**
     * 设置播放状态改变的监听器
     *
     * @param l
     */
    public void setOnPlayStatusChangeListener(PlayStatusListener l) {
        this.playStatusChangeListener = l;
    }

    /**
     * 通知服务设置播放的歌曲路径
     *
     * @param contentUri
     * @return false when the file cannot be read
     */
    public boolean setSongSource(Uri contentUri) {
        try {
            // Only IOException yields false; other exceptions from setDataSource reach the caller.
            mediaPlayer.setDataSource(this, contentUri);//获取播放路径
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();//停止播放
        }
        debugUtil.debug("stop...");
    }


}
