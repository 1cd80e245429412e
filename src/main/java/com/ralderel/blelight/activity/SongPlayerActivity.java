/*
 * Shows the current song's title, elapsed and total time and a play button, and sends previous,
 * play and next either to the bound SongService or, when blueService.getMode() returns 3, to light
 * commands sent through BlueLinkManager. onCreate registers BlueLinkManager listeners that post
 * messages to handler, so their view updates run on handler's looper. onResume binds SongService,
 * conn registers listeners on it, and onPause unbinds. A single ProgressAction ticks once a second
 * on handler to move the elapsed time and seek bar. It is stopped on pause, on reaching the second
 * pager page and whenever UpdateTFPlayStatus runs.
 */
package com.ralderel.blelight.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderel.blelight.listener.PlayStatusListener;
import com.ralderel.blelight.listener.SongChangeListener;
import com.ralderel.blelight.model.Song;
import com.ralderel.blelight.service.BlueLinkManager;
import com.ralderel.blelight.service.SongBinder;
import com.ralderel.blelight.service.SongService;
import com.ralderel.blelight.ui.LocalMusicFragment;
import com.ralderel.blelight.ui.PlayerFragment;
import com.ralderel.blelight.util.AppManager;
import com.ralderel.blelight.util.DebugLog;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.swalle.blelight.R;

import net.qiujuer.genius.widget.GeniusSeekBar;

/**
 * 播放音乐Activity
 *
 */
public class SongPlayerActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	// 进度条和状态显示
	GeniusSeekBar musicProgressBar;
	TextView tv_musicName, tv_musicStatusTime, tv_music_fullTime;
	ImageView iv_play;

	// 音乐服务对象
	SongService songService = null;
	// 蓝牙服务对象
	BlueLinkManager blueService = null;
	/**
	 * Shared one-second tick, created lazily by the first binding or song change that finds a
	 * playing song and then reused across bindings.
	 */
	ProgressAction action = null;
	// 声音管理
	private AudioManager audioManager = null;
	private ViewPager musicPager;
	private static final String TAG = "SongPlayerActivity";
	/**
	 * Bound to the looper of the thread that constructs the activity. what 1 sets the title and,
	 * only while playing, the play icon; 2 runs a full updateUI; 3 carries a boxed Boolean from
	 * the BlueLinkManager status listener.
	 */
	Handler handler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 更换了歌曲
				case 1:
					Song song = (Song) msg.obj;
					tv_musicName.setText(song.getTitle());
					if (song.getPlaying() == 1) {
						iv_play.setImageResource(R.mipmap.play_icon);
					}
					break;
				case 2:
					song = (Song) msg.obj;
					updateUI(song);
					break;
				case 3:
					// Unboxes the Boolean that obtainMessage autoboxed in onCreate.
					boolean isPlaying = (boolean) msg.obj;
					UpdateTFPlayStatus(isPlaying);
					break;
			}
		}
	};

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			songService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// blueService is already set here, because onCreate assigns it before onResume binds.
			songService = ((SongBinder) service).getService();
			// When getMode() returns 3, the progress and title setup is skipped, but the two
			// listeners below are still registered.
			if (blueService.getMode() != 3) {
				Song song = songService.getCurrentSong();
				// Max and progress are both in milliseconds, which is the unit ProgressAction adds
				// per tick.
				musicProgressBar.setMax((int) song.getDuration());
				tv_musicName.setText(song.getTitle());
				tv_music_fullTime.setText(song.getDurationText());
				if (song.getPrepared() == 1) {
					if (song.getPlaying() == 1) {
						// Takes the service's real position before the tick starts, so elapsed
						// time does not restart from a stale value.
						song.setProgress(songService.getProgress());
						updateLocalPlayStatus(true);
						if (action == null) {
							action = new ProgressAction(song.getProgress());
						}
						// A tick object kept from an earlier binding goes on from where the song
						// really is.
						action.setProgress(song.getProgress());
						handler.removeCallbacks(action);
						handler.post(action);
					} else {
						musicProgressBar.setProgress((int) song.getProgress());
						tv_musicStatusTime.setText(song.getProgressText());
						updateLocalPlayStatus(false);
					}
				} else {
					updateLocalPlayStatus(false);
				}
			}

			// On each song change, the total time and title are refreshed and the icon is set to
			// play_icon even if the song is not playing. Only a playing song restarts the tick.
			songService.setOnOneSongChangeListener(new SongChangeListener() {

				@Override
				public void oneSongChange(Song currentSong) {
					long duration = currentSong.getDuration();
					musicProgressBar.setMax((int) duration);
					tv_music_fullTime.setText(currentSong.getDurationText());
					tv_musicName.setText(currentSong.getTitle());
					iv_play.setImageResource(R.mipmap.play_icon);
					if (currentSong.getPlaying() == 1) {
						if (action == null) {
							action = new ProgressAction(currentSong.getProgress());
						}
						handler.removeCallbacks(action);
						handler.post(action);
						// post only queues the tick, so this setProgress still lands before the
						// first run when the callback runs on the handler's thread.
						action.setProgress(currentSong.getProgress());
					}
				}
			});

			// A tick is restarted only if one already exists. Playback that starts before any tick
			// exists shows no moving progress until a song change or rebinding creates one.
			songService.setOnPlayStatusChangeListener(new PlayStatusListener() {

				@Override
				public void changPlayStatus(boolean isPlaying) {
					updateLocalPlayStatus(isPlaying);
					Song currentSong = songService.getCurrentSong();
					updateUI(currentSong);
					if (isPlaying) {
						if (action != null) {
							handler.removeCallbacks(action);
							handler.post(action);
							action.setProgress(currentSong.getProgress());
						}
					} else {
						handler.removeCallbacks(action);
					}
				}
			});
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume keys are forwarded to the light only when getMode() returns 3. The call is on
		// key up, after key down has already changed the level.
		if (blueService != null && blueService.getMode() == 3) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					// Reads the current level through AppManager and narrows it to a byte before
					// building the command.
					sendVol((byte) AppManager.getInstance().getVolume(audioManager));
					// 增大音量
					break;

				case KeyEvent.KEYCODE_VOLUME_DOWN:
					sendVol((byte) AppManager.getInstance().getVolume(audioManager));
					// 减小音量
					break;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	private DebugLog debugUtil = null;

	/**
	 * Estimates elapsed time locally by adding 1000 ms per run, without asking the service each
	 * second.
	 */
	public class ProgressAction implements Runnable {
		private long progress;

		ProgressAction(long progress) {
			this.progress = progress;
			Log.d("SongPlayerActivity", "init proressThread...");
		}

		/**
		 * @return the progress
		 */
		public long getProgress() {
			return progress;
		}

		@Override
		public void run() {
			progress += 1000L;
			// Example: progress 59000 becomes 60000, giving 60 seconds, so m=1, s=0 and the text
			// "01:00".
			long seconds = progress / 1000;
			int m = (int) (seconds / 60);
			int s = (int) (seconds % 60);
			String sTimeText = String.format("%02d:%02d", m, s);
			tv_musicStatusTime.setText(sTimeText);
			musicProgressBar.setProgress((int) progress);
			// The tick reposts itself every second. The remove first stops a second copy from
			// piling up.
			handler.removeCallbacks(action);
			handler.postDelayed(action, 1000L);
		}

		/**
		 * @param progress the progress to set
		 */
		public void setProgress(long progress) {
			this.progress = progress;
		}

	}

	private void sendVol(byte vol) {
		// Volume goes to the light as a color command with index 5 and the level byte.
		byte[] data = LightCommands.buildColorCommand(5, vol, true);
		blueService.sendData(data);
	}

	/**
	 * Pages shown depend on version: 2 shows every title with its fragment, and any other value
	 * shows only the first page.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Uses the outer activity's resources, so the adapter can only be built once the activity
		 * exists, as initView does.
		 */
		private String[] titles = getResources().getStringArray(R.array.music_type);

		private Fragment[] fragments = new Fragment[]{new LocalMusicFragment(),
				new PlayerFragment()};
		private int version = 2;

		public MyPagerAdapter(FragmentManager fm, int version) {
			super(fm);
			this.version = version;
		}


		@Override
		public Fragment getItem(int position) {
			return version != 2 ? fragments[0] : fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return version != 2 ? titles[0] : titles[position];
		}

		@Override
		public int getCount() {
			// With version 2, the count comes from the title array, so that array must not be
			// longer than the two fragments or getItem would index past them.
			return version != 2 ? 1 : titles.length;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with AppManager before setContentView; initView later reports the content
		// view through onContentViewSet.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_music_player);
		blueService = BlueLinkManager.getInstance(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		debugUtil = new DebugLog(TAG);
		initView();
		// Shows the title BlueLinkManager already knows, before any listener fires.
		Song song = blueService.getCurrentSong();
		if(song!=null){
			handler.obtainMessage(1, song).sendToTarget();
		}
		// These listeners post to handler rather than touching views directly.
		blueService.setSongChangeListener(new SongChangeListener() {

			@Override
			public void oneSongChange(Song currentSong) {
				handler.obtainMessage(1, currentSong).sendToTarget();
			}
		});

		blueService.setPlayStatusListener(new PlayStatusListener() {

			@Override
			public void changPlayStatus(boolean isPlaying) {
				handler.obtainMessage(3, isPlaying).sendToTarget();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	private void getTFSongs() {
		// Fixed four-byte payload that buildTimerCommand wraps before sending.
		byte[] data = new byte[]{1, 0, 0X0D, 0};
		data = LightCommands.buildTimerCommand(data);
		blueService.sendData(data);

	}

	/**
	 * 初始化界面1
	 */
	private void initView() {
		AppManager.getInstance().onContentViewSet(SongPlayerActivity.this);
		musicProgressBar = (GeniusSeekBar) findViewById(R.id.music_progress);
		// 文字信息
		tv_musicName = (TextView) findViewById(R.id.tv_musicName);
		tv_musicName.setOnClickListener(this);
		tv_musicStatusTime = (TextView) findViewById(R.id.tv_music_statustime);
		tv_music_fullTime = (TextView) findViewById(R.id.tv_music_fulltime);

		ImageView nextBtn = (ImageView) findViewById(R.id.iv_next);
		nextBtn.setOnClickListener(this);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		// In mode 3, the play icon starts from the light's own play flag rather than from
		// SongService.
		if (blueService.getMode() == 3) {
			UpdateTFPlayStatus(blueService.isTFPlaying());
		}
		iv_play.setOnClickListener(this);
		// 上一首
		ImageView previous = (ImageView) findViewById(R.id.iv_previous);
		previous.setOnClickListener(this);
		PagerTabStrip ps = (PagerTabStrip) findViewById(R.id.tapStrip);
		ps.setTabIndicatorColorResource(R.color.bg_status_color);
		ps.setAlwaysDrawnWithCacheEnabled(true);
		ps.setDrawingCacheEnabled(true);
		MyPagerAdapter adapter = new MyPagerAdapter(
				getSupportFragmentManager(), blueService.getDeviceModel().equals("A1")?2:1);
		musicPager = (ViewPager) findViewById(R.id.musicPager);
		musicPager.setAdapter(adapter);
		musicPager.setOnPageChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_musicName:
				// Tapping the title opens ColorPaletteActivity and finishes this screen.
				Intent backtoPalette = new Intent(this, ColorPaletteActivity.class);
				startActivity(backtoPalette);
				finish();
				break;

			case R.id.iv_previous:
				if (blueService.getMode() == 3) {
					// In mode 3, previous and next become lock commands with 0 and 1, and
					// SongService is not used.
					byte[] data = LightCommands.buildLockCommand((byte) 0);
					blueService.sendData(data);
					break;
				}
				songService.playPrevious();
				// The icon is set to play_icon right after the call, without waiting for a status
				// callback.
				iv_play.setImageResource(R.mipmap.play_icon);
				break;
			case R.id.iv_play:
				// When getMode() returns 3, the play button toggles isTFPlaying and sends
				// the matching switch command, and SongService is not touched.
				if (blueService.getMode() == 3) {
					if (blueService.isTFPlaying()) {
						iv_play.setImageResource(R.mipmap.stop_icon);
						blueService.setTFPlaying(false);
						byte[] data = LightCommands.buildSwitchCommand(false);
						blueService.sendData(data);
					} else {
						blueService.setTFPlaying(true);
						iv_play.setImageResource(R.mipmap.play_icon);
						byte[] data = LightCommands.buildSwitchCommand(true);
						blueService.sendData(data);
					}
					break;
				}
				Song currentSong = songService.getCurrentSong();
				// A null song or an id of -1 means nothing can be played. return and break have
				// the same effect here.
				if (currentSong == null || currentSong.getSongId() == -1) {
					showToast(getString(R.string.music_null));
					return;
				}
				// An unprepared song is played by its list position, and a prepared one through
				// the no-argument play().
				if (currentSong.getPrepared() == 0) {
					songService.play(songService.getCurrentPosition());
				} else {
					songService.play();
				}
				break;

			case R.id.iv_next:
				if (blueService.getMode() == 3) {
					byte[] data = LightCommands.buildLockCommand((byte) 1);
					blueService.sendData(data);
					break;
				}
				songService.playNext();
				iv_play.setImageResource(R.mipmap.play_icon);
				break;
			default:
				break;
		}
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * playing == 1 shows play_icon, and any other value shows stop_icon.
	 */
	final void updateUI(Song song) {
		tv_musicName.setText(song.getTitle());
		tv_music_fullTime.setText(song.getDurationText());
		if (song.getPlaying() == 1) {
			iv_play.setImageResource(R.mipmap.play_icon);
		} else {
			iv_play.setImageResource(R.mipmap.stop_icon);
		}
	}

	final void updateLocalPlayStatus(boolean isPlaying) {
		if (isPlaying) {
			iv_play.setImageResource(R.mipmap.play_icon);
		} else {
			iv_play.setImageResource(R.mipmap.stop_icon);
		}
	}

	/**
	 * Same icon rule as updateLocalPlayStatus, but it also stops the local tick, because in this
	 * state progress is not tracked locally.
	 */
	final void UpdateTFPlayStatus(boolean isPlaying) {
		if (isPlaying) {
			iv_play.setImageResource(R.mipmap.play_icon);
		} else {
			iv_play.setImageResource(R.mipmap.stop_icon);
		}
		if (action != null) {
			handler.removeCallbacks(action);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the tick and unbinds, pairing with the bind in each onResume.
		handler.removeCallbacks(action);
		unbindService(conn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开启音乐服务
		Intent serviceIntent = new Intent(this, SongService.class);
		// Binding is asynchronous, so songService is only refreshed once onServiceConnected runs.
		bindService(serviceIntent, conn, BIND_AUTO_CREATE);
		// When getMode() returns 3, the pager goes to the second page and the progress views
		// are hidden.
		if (blueService.getMode() == 3) {
			musicPager.setCurrentItem(1, true);
			// Sends "clear_song" through LocalBroadcastManager, so only receivers in this app
			// process get it.
			SendClearBroadcast();
			Song song = blueService.getCurrentSong();
			if(song != null){
				tv_musicName.setText(song.getTitle());
				// The icon is set again below from isTFPlaying, so it is updated even when there
				// is no current song.
				UpdateTFPlayStatus(blueService.isTFPlaying());
			}
			if (blueService.isTFPlaying()) {
				iv_play.setImageResource(R.mipmap.play_icon);
			} else {
				iv_play.setImageResource(R.mipmap.stop_icon);
			}
			updateVisible(View.INVISIBLE);
		} else {
			musicPager.setCurrentItem(0, true);
			updateVisible(View.VISIBLE);
		}
	}

	private void SendClearBroadcast() {
		Intent intent = new Intent("clear_song");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void updateVisible(int v) {
		musicProgressBar.setVisibility(v);
		tv_music_fullTime.setVisibility(v);
		tv_musicStatusTime.setVisibility(v);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int postion) {
		// On the second page, local ticking stops. Clear and play-mode 3 are sent only when
		// getMode() is not 3, and getTFSongs is always sent.
		if (postion == 1) {
			handler.removeCallbacks(action);
			if (blueService.getMode() != 3) {
				SendClearBroadcast();
				setPlayMode((byte) 3);
			}
			getTFSongs();
			if (songService != null) {
				Song currentSong = songService.getCurrentSong();
				// Calls play() only for a prepared song that is currently playing.
				if (currentSong != null && currentSong.getPrepared() == 1) {
					if (currentSong.getPlaying() == 1) {
						songService.play();
					}
				}
			}
			updateVisible(View.INVISIBLE);
		} else {

			// Going back to the first page when getMode() returns 3 sends play mode 0 and
			// clears the song list.
			if (blueService.getMode() == 3) {
				setPlayMode((byte) 0);
				SendClearBroadcast();
			}
			// songService is null until the first binding completes, so selecting the first page
			// before that falls into the toast branch.
			Song currentSong = songService != null ? songService.getCurrentSong() : null;
			// With no music service yet or no current song, a toast is shown and the progress views
			// keep their visibility.
			if (currentSong != null) {
				if (currentSong.getPrepared() == 1) {
					songService.play();
				} else {
					songService.play(songService.getCurrentPosition());
				}
				updateVisible(View.VISIBLE);
			} else {
				showToast(getString(R.string.music_null));
			}
		}
	}

	private void setPlayMode(byte playmode) {
		// Wraps the mode byte in an extended command and sends it through BlueLinkManager.
		byte[] data = LightCommands.buildExtendedCommand(playmode);
		blueService.sendData(data);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
