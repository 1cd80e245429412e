/*
 * Main screen that lists saved lamps and links the app's Bluetooth socket service with the phone's
 * A2DP and headset profiles, so a lamp can be used as both a controllable light and an audio
 * device. Lamps are loaded from LightDatabase into `data`, shown through LightAdapter, and their
 * `online` field (0 offline, 1 connected, 2 connecting) is driven by BlueLinkManager's connection
 * callback. Listener callbacks post codes to `handler`, which refreshes the list and shows toasts.
 * Both profile proxies must be bound before any pairing or auto-reconnect to the last cached
 * address is tried. ACL and pairing broadcasts start connections too, and `isConnecting` keeps a
 * second connect from starting while one is in progress.
 */
package com.ralderel.blelight.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralderel.blelight.adapter.LightAdapter;
import com.ralderel.blelight.adapter.OnOnOffChangeListener;
import com.ralderel.blelight.broadcast.MediaReceiver;
import com.ralderel.blelight.bluetooth.BluetoothUuids;
import com.ralderel.blelight.listener.ConnectCallback;
import com.ralderel.blelight.listener.LightStateListener;
import com.ralderel.blelight.listener.SignalListener;
import com.ralderel.blelight.model.BleLight;
import com.ralderel.blelight.service.BlueLinkManager;
import com.ralderel.blelight.service.SongService;
import com.ralderel.blelight.ui.SwipeMenu;
import com.ralderel.blelight.ui.SwipeMenuCreator;
import com.ralderel.blelight.ui.SwipeMenuItem;
import com.ralderel.blelight.ui.SwipeMenuListView;
import com.ralderel.blelight.ui.OnMenuItemClickListener;
import com.ralderel.blelight.util.AppManager;
import com.ralderel.blelight.util.BluetoothHelper;
import com.ralderel.blelight.util.DebugLog;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.blelight.util.LightDatabase;
import com.ralderel.swalle.blelight.R;

import java.util.LinkedList;
import java.util.List;

public class MainActivity extends Activity implements BluetoothProfile.ServiceListener,
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		BluetoothUuids, SignalListener {
	private static final String TAG = "MainActivity";
	/**
	 * Null when the device has no Bluetooth; onCreate then finishes before any proxy is requested.
	 */
	BluetoothAdapter bluetoothAdapter;
	/**
	 * 底层蓝牙管理类
	 */
	BluetoothHelper bluetoothUtil = null;
	/**
	 * 灯泡的适配器
	 */
	LightAdapter adapter ;
	/**
	 * 数据库操作
	 */
	LightDatabase dbUtil = null;

	/**
	 * debug调试
	 */
	DebugLog debugUtil = null;

	/**
	 * 数据列表
	 */
	List<BleLight> data = new LinkedList<>();
	/**
	 * 蓝牙Socket连接服务
	 */
	BlueLinkManager blueService = null;

	/**
	 * 输入框中的内容
	 */
	String input = "";

	/**
	 * Kept so onDestroy can unregister the media button receiver and reset the ring volume.
	 */
	private AudioManager audioManager = null;

	/**
	 * 蓝牙广播接收者
	 */
	private BroadcastReceiver receiver = null;

	/**
	 * Built with the looper of the thread that creates the activity, so list refreshes and toasts
	 * run there whichever thread calls the listeners. Codes 0, 2 and 4 only refresh; 1 also caches
	 * the address in msg.obj and connects its profiles; 3 reports a failed connection; 5 and 6
	 * only toast.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapter.refresh();
				break;
			case 1:
				adapter.refresh();
				String address = (String) msg.obj;
				saveCacheAddress(address);
				showToast(getString(R.string.con_status_success));
				break;
			case 2:
				adapter.refresh();
				break;
			case 3:
				showToast(getString(R.string.con_status_fail));
				adapter.refresh();
				break;
			case 4:
				adapter.refresh();
				break;
			case 5:
				showToast(getString(R.string.device_voltage_low));
				break;
			case 6:
				showToast(getString(R.string.device_signal_weak));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set on connection status 3 and cleared only by statuses 1 and 0; while true, doConect
	 * ignores every request.
	 */
	boolean isConnecting = false;

	/**
	 * Holds whether the proxy request was accepted; it is only logged, and the proxy itself
	 * arrives later in onServiceConnected.
	 */
	private boolean a2dpProfileProxy = false;

	private boolean headsetProfileProxy = false;

	/**
	 * Stays null until onServiceConnected delivers the proxy, and is reset to null in
	 * onServiceDisconnected.
	 */
	BluetoothA2dp a2dp = null;

	BluetoothHeadset headset = null;

	private SwipeMenuListView swipeMenuListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drops any earlier registration of this instance before it is added again below.
		AppManager.getInstance().removeActivity(MainActivity.this);
		setContentView(R.layout.activity_main);
		input = getString(R.string.app_name);
		// The receiver is registered before the adapter and service fields exist, so a broadcast
		// arriving during onCreate would reach doConect with those fields still null.
		registBluetoothBroadcast();
		// 添加到内存活动集合
		AppManager.getInstance().addActivity(MainActivity.this);
		// 初始化debug工具
		debugUtil = new DebugLog("MainActivity");
		// 控制音量键的工具声明
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 注册
		ComponentName myName = new ComponentName(this, MediaReceiver.class);
		audioManager.registerMediaButtonEventReceiver(myName);
		// 初始化数据库管理类
		dbUtil = LightDatabase.getInstance(this);
		// 初始化蓝牙工具类
		bluetoothUtil = BluetoothHelper.getInstance(this);
		// 初始化蓝牙适配器
		bluetoothAdapter = bluetoothUtil.getAdapter();
		// 启动SongService
		startService(new Intent(this, SongService.class));
		// 初始化本地数据
		initData();
		// 初始化UI
		initView();
		// 实例化连接服务
		blueService = BlueLinkManager.getInstance(this);
		// 注冊连接回调
		registConStatusListener();
		// 注册信号电量监听
		registerVoltageListener();
		// Profile proxies are requested only here and in onActivityResult, and only for a missing
		// proxy.
		if (bluetoothAdapter == null) {
			// 无蓝牙设备,退出程序
			showToast(getString(R.string.bluetooth_is_fail));
			finish();
		} else {
			if (!bluetoothAdapter.isEnabled()) {
				// 蓝牙未开启,要求打开
				openBluetoothAdapter();
			}
			// Checked again because enabling goes through an asynchronous system request; when the
			// adapter was off, this check usually fails and the proxies are requested from
			// onActivityResult instead.
			if (bluetoothAdapter.isEnabled()) {
				// 蓝牙已经开启
				if (a2dp == null) {
					// 开启a2dp profile 代理监听
					a2dpProfileProxy = bluetoothAdapter.getProfileProxy(this,
							this, BluetoothProfile.A2DP);
					debugUtil.error("-------a2dp headset  is alive---------"
							+ a2dpProfileProxy);
				}
				if (headset == null) {
					// 开启headset profile 代理监听
					headsetProfileProxy = bluetoothAdapter.getProfileProxy(
							this, this, BluetoothProfile.HEADSET);
					debugUtil.error("-------headset  is alive---------"
							+ headsetProfileProxy);
				}
			}
		}

	}

	/**
	 * 注册电量和信号监听
	 */
	private void registerVoltageListener() {
		// MainActivity itself receives the voltage and signal callbacks.
		blueService.setStateListener(MainActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks every stored lamp offline so the next launch does not show stale connections.
		dbUtil.resetOnlineStatus();
		// 停止服务
		blueService.stop();
		// 注销广播接收者
		unRegisterBluetoothBroadcast();
		// 释放a2dp和headset代理
		if (a2dp != null)
			bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
		if (headset != null)
			bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
		// 释放媒体控制
		ComponentName myName = new ComponentName(this, MediaReceiver.class);
		audioManager.unregisterMediaButtonEventReceiver(myName);
		// 将铃声音量设为系统音量的最大值
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		// The ring stream is set to the system stream's maximum index, and the flag keeps that
		// change silent.
		audioManager.setStreamVolume(AudioManager.STREAM_RING,
				maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		// 退出主活动
		MainActivity.this.finish();
	}

	/**
	 * Accepts a device only when its name exactly equals one of three known lamp names; a null
	 * name is always rejected, so unnamed devices are never connected or auto-paired.
	 */
	final boolean AckAddress(BluetoothDevice device) {
		boolean flag = false;
		if (device.getName() != null
				&& (device.getName().toString().equals("Elamp")
				|| device.getName().toString().equals("Music Lamp")
				|| device.getName().toString().equals("Smart Tiger S11"))
				) {
			flag = true;
		}
		return flag;
	}

	// 监听按键事件
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only in service mode 3 are volume key releases forwarded to the lamp, as the current
		// volume read through AppManager and cast to a byte.
		if (blueService != null && blueService.getMode() == 3) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量减
				sendVol((byte) AppManager.getInstance().getVolume(audioManager));
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:// 音量加
				sendVol((byte) AppManager.getInstance().getVolume(audioManager));
				break;
			default:
				break;
			}
		}
		// Always passed on to the default handling, so the key is never consumed here.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void VoltageChange(int voltage) {
		// Readings at or below 3550 post code 5; for example 3550 shows the warning and 3551 does
		// not.
		if (voltage <= 3550) {
			handler.obtainMessage(5).sendToTarget();
		}
	}

	@Override
	public void SignalChange(int signal) {
		// Only a signal of exactly 0 posts code 6.
		if (signal == 0) {
			handler.obtainMessage(6).sendToTarget();
		}
	}

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		// Each proxy is stored once; a repeated connection for a profile that is already set is
		// ignored.
		if (profile == BluetoothProfile.A2DP && a2dp == null) {
			a2dp = (BluetoothA2dp) proxy;
		}
		if (profile == BluetoothProfile.HEADSET && headset == null) {
			headset = (BluetoothHeadset) proxy;
		}
		// Auto-reconnect waits until both proxies exist, because the bind helpers need both before
		// doConect is called.
		if (a2dp != null && headset != null) {
			// 两个profile都就绪后自动连接上次成功连接的设备
			String cacheAddress = getCacheAddress();
			if (cacheAddress != null) {
				BluetoothDevice device = bluetoothAdapter
						.getRemoteDevice(cacheAddress);
				if (device != null) {
					if (bluetoothUtil.doBindA2dp(a2dp)
							&& bluetoothUtil.doBindHeadset(headset)) {
						doConect(device);
					}
				} else {
					debugUtil.warn("return device is null...");
				}
			} else {
				debugUtil.info("cacheAddress is null..");
			}
		}
	}

	@Override
	public void onServiceDisconnected(int profile) {
		// The proxy is closed only while the adapter is on, but the field is cleared either way so
		// a later enable request asks for a new proxy.
		if (bluetoothAdapter.isEnabled()) {
			// 释放a2dp
			if (profile == BluetoothProfile.A2DP)
				bluetoothAdapter.closeProfileProxy(profile, a2dp);
			// 释放headset
			if (profile == BluetoothProfile.HEADSET)
				bluetoothAdapter.closeProfileProxy(profile, headset);
		}
		if (profile == BluetoothProfile.A2DP)
			a2dp = null;
		if (profile == BluetoothProfile.HEADSET)
			headset = null;
		debugUtil.error("a2dp serviceDisconnected...");
	}

	/**
	 * Confirms a manual connect to an offline lamp. When the adapter is off the user is asked to
	 * enable it instead; when it is on but either proxy is missing, nothing happens.
	 */
	private void showConDialog(final int position) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.connect_title))
				.setMessage(getString(R.string.action_connect_question))
				.setPositiveButton(getString(R.string.action_submit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {
								final BluetoothDevice device = bluetoothAdapter
										.getRemoteDevice(data.get(position)
												.getMac());
								// 获取远程蓝牙设备
								if (device != null) {
									if (bluetoothAdapter.isEnabled()) {
										if (a2dp != null && headset != null) {
											if (bluetoothUtil.doBindA2dp(a2dp)
													&& bluetoothUtil
															.doBindHeadset(headset)) {
												debugUtil
														.error("ItemLongClick  to pair...");
												doConect(device);
											}
										}
									} else {
										openBluetoothAdapter();
									}
								}
							}
						})
				.setNegativeButton(getString(R.string.action_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		// 打开系统蓝牙设置界面按钮
		findViewById(R.id.ib_actionBar_more)
				.setOnClickListener(this);
		// 打开设置界面按钮
		findViewById(R.id.ib_actionBar_setting)
				.setOnClickListener(this);
		// Data must already be loaded by initData, since the adapter below is built from `data`.
		swipeMenuListView = (SwipeMenuListView)findViewById(R.id.lv_swipe);
		if (data == null || data.size() < 0)
			return;
		if (data.size() == 0) {
			showToast(getString(R.string.device_null));
		}
		if (data.size() >= 0) {
			adapter = new LightAdapter(this, data);
			// Switching a lamp on or off sends group command 0x27 with payload {0x00, state}
			// through the socket service.
			adapter.setOnOffListener(new OnOnOffChangeListener() {
				
				@Override
				public void onofChange(byte state) {
					byte[] temp = LightCommands.buildGroupCommand(0x27,
							new byte[] { (byte) 0x00, state }, true);
							blueService.sendData(temp);
				}
			});
			swipeMenuListView.setAdapter(adapter);
			// 设置只能单选
			swipeMenuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// 添加点击监听
			swipeMenuListView.setOnItemClickListener(this);
			// 添加长按监听
			swipeMenuListView.setOnItemLongClickListener(this);
			// Three 48 dp swipe actions, added in the order rename, timer, delete; the menu click
			// switch relies on that order for indices 0, 1 and 2.
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem renameItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					renameItem.setBackground(getResources().getDrawable(
							R.drawable.action_bt_bg));
					// set item width
					renameItem.setWidth(dp2px(48));
					renameItem.setIcon(R.mipmap.cehua_bianji);
					menu.addMenuItem(renameItem);

					SwipeMenuItem timerItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					timerItem.setBackground(getResources().getDrawable(
							R.drawable.action_bt_bg));
					// set item width
					timerItem.setWidth(dp2px(48));
					timerItem.setIcon(R.mipmap.cehua_shijian);
					menu.addMenuItem(timerItem);

					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					deleteItem.setBackground(getResources().getDrawable(
							R.drawable.action_del_bg));
					// set item width
					deleteItem.setWidth(dp2px(48));
					deleteItem.setIcon(R.mipmap.cehua_shanchu);
					menu.addMenuItem(deleteItem);
				}
			};
			swipeMenuListView.setMenuCreator(creator);

			// Returning true consumes every menu click, including indices outside 0 to 2.
			swipeMenuListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu,
						int index) {
					final BleLight light = data.get(position);
					switch (index) {
					case 0:
						initNameDialog(position, light);
						break;
					case 1:
						startTimerActivity();
						break;
					case 2:
						delBlelight(position, light);
						break;

					default:
						break;
					}
					return true;
				}
			});
		}
	}

	/**
	 * Converts density-independent pixels to pixels for the current display and truncates the
	 * result; for example 48 dp at density 2.0 gives 96 px.
	 */
	final int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Replaces the empty list created with the field, so every later reference uses the
		// database's list.
		data = dbUtil.loadLights();
	}

	/**
	 * 注册灯状态监听
	 */
	private boolean registArgbListener() {
		// Replaces the service's state listener on every onResume; only lamp on/off changes are
		// acted on.
		blueService.setDeviceListener(new LightStateListener() {
			@Override
			public void get4FResponse(boolean status) {
			}

			@Override
			public void changeStatusLamp(int value) {
				// The reported on/off value is copied to every online lamp, and a refresh is
				// posted once per lamp updated.
				for (BleLight l : data) {
					if (l.getOnline() == 1) {
						l.setOnOff(value);
						handler.obtainMessage(2).sendToTarget();
					}
				}
			}

			@Override
			public void changeStatusFreq(int value) {
			}

			@Override
			public void changeModeARGB(int value) {
			}

			@Override
			public void changeARGB(String color) {
			}
		});
		return true;
	}

	/**
	 * 注册蓝牙广播接收者
	 */
	private void registBluetoothBroadcast() {
		// Each of the three actions reads the device from EXTRA_DEVICE and may start a connection;
		// doConect still filters by name and by the connecting flag.
		receiver = new BroadcastReceiver() {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action != null) {
					switch (action) {
					// 监听蓝牙ACL连接状态
					case BluetoothDevice.ACTION_ACL_CONNECTED:
						final BluetoothDevice connected_device = intent
								.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						debugUtil
								.error("acl_connected  device---->"
										+ connected_device.getName()
										+ " address="
										+ connected_device.getAddress()
										+ " bond="
										+ connected_device.getBondState()
										+ " socket's status="
										+ blueService.getState());
						// Bonded, bonding and unbonded devices all get a connect attempt; any
						// other bond state is ignored.
						switch (connected_device.getBondState()) {
						case BluetoothDevice.BOND_NONE:
							doConect(connected_device);
							Log.d(TAG, "bond none...bondStatus="
									+ connected_device.getBondState());
							break;
						case BluetoothDevice.BOND_BONDING:
							doConect(connected_device);
							Log.d(TAG, "bond bonding...bondStatus="
									+ connected_device.getBondState());
							break;
						case BluetoothDevice.BOND_BONDED:
							doConect(connected_device);
							Log.d(TAG, "bond boneded......bondStatus="
									+ connected_device.getBondState());
							break;
						default:
							break;
						}
						break;
					// 监听蓝牙断开
					case BluetoothDevice.ACTION_ACL_DISCONNECTED:
						final BluetoothDevice disdeveice = intent
								.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						debugUtil.error("acl disconnet    device="
								+ disdeveice.getName() + " bondStatus="
								+ disdeveice.getBondState());
						// 如果蓝牙断开在本地集合中有记录
						for (BleLight l : data) {
							// Profiles are torn down only for a stored lamp that is already marked
							// offline; the first match stops the search.
							if (l.getMac().equals(disdeveice.getAddress())
									&& l.getOnline() == 0) {
								disAllConnectProfile(disdeveice);
								break;
							}
						}
						break;
					// 监听蓝牙配对请求
					case BluetoothDevice.ACTION_PAIRING_REQUEST:
						final BluetoothDevice pairdevice = intent
								.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						debugUtil.error("pairing_request    device="
								+ pairdevice.getName() + " bondStatus="
								+ pairdevice.getBondState());
						// Only whitelisted names have their PIN set and a connection started.
						if (AckAddress(pairdevice)) {
							// 设置配对PIN码
							configPin(pairdevice);
							doConect(pairdevice);
						}
						break;
					default:
						break;
					}
				}
			}
		};
		// 蓝牙广播过滤器
		IntentFilter filter = new IntentFilter();
		// Only these three actions are delivered to the receiver.
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		registerReceiver(receiver, filter);
	}

	/**
	 * 注册蓝牙连接状态监听
	 */
	private void registConStatusListener() {
		// Status 1 connected, 3 connecting, 2 disconnected, 0 failed, as the log lines show; each
		// case updates `data`, and the handler then refreshes the list.
		blueService.setConnectListener(new ConnectCallback() {

			@Override
			public void onConnectStatus(String mac, int status) {
				switch (status) {
				case 1:
					Log.d(TAG, "----->con  success...name="
							+ bluetoothAdapter.getRemoteDevice(mac).getName()
							+ " address=" + mac);
					isConnecting = false;
					// A known lamp is first updated in the database, and only if that succeeds is
					// it marked online and message 1 posted.
					if (dbUtil.hasLight(mac)) {// 检查数据库中是否已经存在
						for (int i = 0; i < data.size(); i++) {
							if (data.get(i).getMac().equals(mac)) {
								if (dbUtil.updateOnline(data.get(i).getMac(),
										1)) {// 更新数据库中的真实状态
									Log.d(TAG, "The old connection is successful...");
									data.get(i).setOnline(1);
									handler.obtainMessage(1, mac)
											.sendToTarget();
									break;
								}
							}
						}
					} else {// 不存在,就创建一条新的
						if (dbUtil.addLight(mac)) {
							// With an empty list the new record is simply appended.
							if (data.size() == 0) {
								final BleLight l = dbUtil.findLight(mac);
								data.add(l);
								handler.obtainMessage(1, mac).sendToTarget();
								Log.d(TAG,
										"For the first time the connection is successful...");
							} else {
								// Only the first element is compared: if it has the same address
								// it is replaced by the fresh record, otherwise the record is
								// appended. For example, data [A] with B connecting gives [A, B].
								for (int i = 0; i < data.size(); i++) {
									if (i == 0) {
										if (data.get(i).getMac().equals(mac)) {
											final BleLight l = dbUtil
													.findLight(mac);
											data.set(i, l);
											handler.obtainMessage(1, mac)
													.sendToTarget();
											Log.d(TAG,
													"The second time the connection is successful...");
											break;
										} else {
											final BleLight l = dbUtil
													.findLight(mac);
											data.add(l);
											handler.obtainMessage(1, mac)
													.sendToTarget();
											Log.d(TAG,
													"The third time the connection is successful...");
											break;
										}
									}
								}
							}
						}
					}
					break;
				// Marks the matching lamp as 2, connecting, which the item click handlers treat as
				// neither online nor offline.
				case 3:
					Log.d(TAG, "----->con  connecting...name="
							+ bluetoothAdapter.getRemoteDevice(mac).getName()
							+ " address=" + mac);
					isConnecting = true;
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getMac().equals(mac)) {
							data.get(i).setOnline(2);
							handler.obtainMessage(4).sendToTarget();
							break;
						}
					}
					break;
				case 2:
					Log.d(TAG, "----->con  disconnect...name="
							+ bluetoothAdapter.getRemoteDevice(mac).getName()
							+ " address=" + mac);
					// The matching lamp is reset to offline and off, and its bond and profiles are
					// removed.
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getMac().equals(mac)) {
							data.get(i).setOnline(0);
							data.get(i).setOnOff(0);
							handler.obtainMessage(0).sendToTarget();
							disAllConnectProfile(bluetoothAdapter
									.getRemoteDevice(data.get(i).getMac()));
							break;
						}
					}
					break;
				case 0:
					Log.d(TAG, "con fail...name="
							+ bluetoothAdapter.getRemoteDevice(mac).getName()
							+ " address=" + mac);
					isConnecting = false;
					disAllConnectProfile(bluetoothAdapter.getRemoteDevice(mac));
					// Only a lamp that is not already online is reset and reported as failed, so a
					// failure for a connected lamp shows no toast.
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getOnline() != 1) {
							if (data.get(i).getMac().equals(mac)) {
								data.get(i)
										.setOnline(0);
								handler.obtainMessage(3).sendToTarget();
								break;
							}
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Ignored while a connection is in progress or when the device name is not whitelisted; the
	 * second argument is passed through to BlueLinkManager.
	 */
	final void doConect(BluetoothDevice device) {
		if (!isConnecting) {
			if (AckAddress(device)) {
				// 连接服务
				blueService.connect(device, true);
				doShowToast();
			}
		}
	}

	/**
	 * 设置配对PIN码并确认配对
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	final void configPin(BluetoothDevice device) {
		// Starts bonding, supplies the PIN and confirms pairing for a device that has sent a
		// pairing request.
		device.createBond();
		device.setPin(new byte[] { 0, 0, 0, 0 });
		device.setPairingConfirmation(true);
	}

	final void saveCacheAddress(String address) {
		SharedPreferences pre = getSharedPreferences("con_cache",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("cache_device", address);
		// commit writes synchronously, so the address is stored before the profiles are connected.
		edit.commit();
		// 建立最近一次连接成功的所有profile
		blueConAllProfile(address);
		Log.d(TAG, "save cache is successful..." + address);
	}

	/**
	 * Returns null when no lamp has ever connected or after delCacheDevice cleared the file.
	 */
	private String getCacheAddress() {
		SharedPreferences pre = getSharedPreferences("con_cache",
				Context.MODE_PRIVATE);
		String address = pre.getString("cache_device", null);
		return address;
	}

	/**
	 * Removes the bond first, then disconnects each profile whose proxy is currently available.
	 */
	final void disAllConnectProfile(BluetoothDevice device) {
		// 断开绑定
		bluetoothUtil.removeBond(device);
		if (a2dp != null) {
			// 断开A2DP
			bluetoothUtil.disconnectA2dp(a2dp, device);
		}
		if (headset != null) {
			bluetoothUtil.disconnectHeadset(headset, device);
		}
	}

	/**
	 * Each profile is connected only if its proxy has been delivered; a missing proxy is skipped
	 * without retrying.
	 */
	private void blueConAllProfile(String address) {
		if (a2dp != null) {
			bluetoothUtil.connectA2dp(a2dp,
					bluetoothAdapter.getRemoteDevice(address));
		}
		if (headset != null) {
			bluetoothUtil.connectHeadset(headset,
					bluetoothAdapter.getRemoteDevice(address));
		}
	}

	final void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	final void openBluetoothAdapter() {
		Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Request code 1 makes onActivityResult ask for the profile proxies.
		startActivityForResult(enabler, 1);
		showToast(getString(R.string.blutetooth_starting));
	}

	final void startTimerActivity() {
		Intent intent = new Intent(this, TimerActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		switch (requestCode) {
		case 1:
			// Runs whatever the result code is, so the proxies are requested even if the user
			// refused to enable Bluetooth.
			if (a2dp == null) {
				// 开启A2DP代理
				a2dpProfileProxy = bluetoothAdapter.getProfileProxy(this, this,
						BluetoothProfile.A2DP);
			}
			if (headset == null) {
				// 开启headset代理
				headsetProfileProxy = bluetoothAdapter.getProfileProxy(this,
						this, BluetoothProfile.HEADSET);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Renaming is allowed only for online lamps; others only get an offline toast.
	 */
	final void initNameDialog(final int index, final BleLight light) {
		if (light.getOnline() == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final EditText text = new EditText(this);
			builder.setTitle(
					getResources().getString(R.string.action_set_name_title))
					.setView(text)
					.setNegativeButton(getResources().getText(R.string.action_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									input = "";
								}
							})
					.setPositiveButton(getResources().getText(R.string.action_submit),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The shared `input` field receives the trimmed text; a blank
									// name only shows the cancelled toast.
									input = text.getText().toString().trim();
									if (input == null || input.isEmpty()
											|| input.length() <= 0) {
										showToast(getString(R.string.action_cancel_set));
									} else {
										// The database is written first, and the in-memory name
										// changes only when that update succeeds.
										if (dbUtil.updateName(
												data.get(index).getMac(), input)) {
											data.get(index).setName(input);
											if (adapter != null) {
												adapter.refresh();
												showToast(getString(R.string.action_submit_set));
											}
										}
									}
								}
							}).create().show();
		} else {
			showToast(getString(R.string.device_offonline));
		}
	}

	private void sendVol(byte vol) {
		// Command 0x05 carries the volume byte to the lamp.
		byte[] temp = LightCommands.buildColorCommand(0x05, vol, true);
		blueService.sendData(temp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is always registered; a state request, command 0x27 with value 0x01, is
		// sent only when lamps exist and the service reports state 2.
		if (registArgbListener()) {
			if (data != null && data.size() > 0
					&& blueService.getState() == 2) {
				byte[] request = LightCommands.buildColorCommand(0x27,
						(byte) 0x01, true);
				GetInfo(request);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_actionBar_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.ib_actionBar_more:
			// The second setAction replaces the first, so this intent opens the system Bluetooth
			// settings; request code 2 has no branch in onActivityResult.
			Intent on = new Intent();
			// 开启蓝牙
			on.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// 设置界面
			on.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
			// 允许可见时间
			on.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION",
					300);
			startActivityForResult(on, 2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int position,
			long arg3) {
		if (position != ListView.INVALID_POSITION) {
			// Online lamps open the color palette, offline ones show a toast, and connecting lamps
			// (state 2) do nothing.
			switch (data.get(position).getOnline()) {
			case 0:
				showToast(getString(R.string.device_offonline));
				break;
			case 1:
				Intent intent = new Intent(this, ColorPaletteActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View arg1,
			int position, long arg3) {
		// Only offline lamps offer the connect dialog; returning true consumes the long press even
		// when no dialog is shown.
		if (position != ListView.INVALID_POSITION) {
			switch (data.get(position).getOnline()) {
			case 0:
				showConDialog(position);
				break;
			default:
				break;
			}
		}
		return true;
	}

	final void delBlelight(final int index, final BleLight light) {
		// The row is removed from the list before the database call, so it disappears even if the
		// database removal fails.
		data.remove(index);
		adapter.notifyDataSetChanged();
		disAllConnectProfile(bluetoothAdapter.getRemoteDevice(light.getMac()));
		// The socket service is stopped only when the database row was removed and the lamp was
		// online.
		if (dbUtil.removeLight(light.getMac())) {
			if (adapter != null) {
				if (light.getOnline() == 1) {
					blueService.stop();
				}
			}
		}
		// Clearing the cache stops onServiceConnected from reconnecting to the deleted lamp.
		if (light.getMac().equals(getCacheAddress())) {
			delCacheDevice();
		}
		showToast(getString(R.string.action_del_device_success));
	}

	private void delCacheDevice() {
		SharedPreferences pre = getSharedPreferences("con_cache",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		// Clears the whole con_cache file, whose only key written here is cache_device.
		edit.clear();
		edit.commit();
	}

	private void doShowToast() {
		showToast(getString(R.string.con_conning_status));
	}

	private void GetInfo(byte[] request) {
		blueService.sendData(request);
	}

	private void unRegisterBluetoothBroadcast() {
		// Skipped when the receiver was never created.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
