/*
 * Owns one connected Bluetooth socket and talks to the device in hex-framed messages. run sends a
 * first command, posts a 5-second message on the manager's handler, and then loops: each read
 * becomes a lowercase hex string, is unescaped and is passed to dispatch, which picks a handler by
 * frame type. Handlers slice fixed byte positions out of that string, update the shared
 * BlueLinkManager, notify whichever of its listeners are set and often answer through write. close
 * ends the loop by closing the socket.
 */
package com.ralderel.blelight.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.media.AudioManager;
import android.os.Message;
import android.util.Log;

import com.ralderel.blelight.bluetooth.BluetoothUuids;
import com.ralderel.blelight.model.Song;
import com.ralderel.blelight.util.ByteStringCodec;
import com.ralderel.blelight.util.HexFrameUtil;
import com.ralderel.blelight.util.LightCommands;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ConnectedThread extends Thread implements BluetoothUuids {
    /**
     * Shared manager. Handlers read its mode, handler and audioManager and call its listeners;
     * each listener may be null and is checked before use.
     */
    final BlueLinkManager service;
    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    /**
     * If fetching a stream fails, the error is only logged and that stream, with any fetched after
     * it, stays null. run then finds no output stream and asks the manager to connect again
     * instead of reading.
     */
    public ConnectedThread(BlueLinkManager service, BluetoothSocket socket, String socketType) {
        this.service = service;
        Log.d("BlueService", "create ConnectedThread: " + socketType);
        this.socket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("BlueService", "temp sockets not created");
        }

        inputStream = tmpIn;
        outputStream = tmpOut;
    }

    /**
     * Splits the name on '-' and cuts the last four characters off the title when the title is the
     * final part. "abc.mp3" gives title "abc". "Band-Tune.mp3" gives artist "Band" and title
     * "Tune". "A-B-C" gives artist "A" and title "B", dropping "C". Four or more parts keep the
     * whole name as the title. A final part shorter than four characters throws inside the try and
     * leaves both fields empty, e.g. "" or "Band-x".
     */
    private Song parseSong(int position, String sname, int id) {
        String title = "";
        String artist = "";

        Log.e("BlueService", "splitSong=" + sname);
        String[] split = sname.split("-");
        try {
            switch (split.length) {
                case 1:
                    title = split[0].substring(0, split[0].length() - 4);
                    break;
                case 2:
                    title = split[1].substring(0, split[1].length() - 4);
                    artist = split[0];
                    break;
                case 3:
                    artist = split[0];
                    title = split[1];
                    break;
                default:
                    title = sname;
                    break;
            }
        } catch (Exception e) {
            // malformed name: leave the fields empty
        }

        // id is 1 when called from handleOneSongPlay and 0 when called from handleSongList.
        return new Song(position, title, artist, id, 0, 0L);
    }

    /**
     * recData is lowercase hex with two digits per byte and no separators, so substring(8, 10) is
     * byte 4 counting from 0, and (10, 12) is byte 5. A message that isFrame accepts reaches its
     * handler only if isAck holds. Any other message is first answered with a mode command
     * carrying its type and is then handled.
     */
    private void dispatch(String recData) {
        // The type is parsed before the frame checks: "2a" gives 42, which is 0x2A. Non-hex input
        // throws NumberFormatException, which run logs before dropping the message.
        int type = Integer.parseInt(HexFrameUtil.getFrameType(recData).toLowerCase(), 16);
        if (isFrame(recData)) {
            if (!isAck(recData)) {
                return;
            }
        } else {
            write(LightCommands.buildModeCommand((byte) type));
        }

        switch (type) {
            case 0x2A:
                handleOneSongPlay(recData);
                break;
            case 0x30://重命名
                handleRename(recData);
                break;
            case 0x2C:
                handleSongList(recData);
                break;
            case 0x41:
                write(LightCommands.buildColorCommand(0x12, (byte) 0x00, false));
                break;
            case 0x02:
                handleConnected(recData);
                break;
            case 0X3A://模式
                // This reply is written before handleMode runs, so it goes out ahead of any timer
                // command that handleMode sends.
                write(LightCommands.buildColorCommand(0x8, (byte) 0x00, false));
                handleMode(recData);
                break;
            case 0x4F://状态查询
                handleStatus(recData);
                break;
            case 0x2F://播放状态
                handlePlayStatus(recData);
                break;
            case 0x4C://查询信号
                handleSignal(recData);
                break;
            case 0x4D://查询电压
                handleVoltage(recData);
                break;
            case 0x49:
                handleTitle(recData);
                break;
            case 0x48://查询设备名
                handleDeviceName(recData);
                break;
            case 0x28:
                handleSource(recData);
                break;
            case 0x2E://设置音量
                handleVolumeSet(recData);
                break;
            case 0x2D://音量加减
                handleVolumeStep(recData);
                break;
        }
    }

    /**
     * Only acks of accepted frames do anything. Byte 6 selects the field and byte 7 onward holds
     * it: "01" then "1e" calls changeStatusLamp(30). The "0a" label matches because run builds
     * lowercase hex. get4FResponse(true) follows every ack, even one whose byte 6 matches no case.
     */
    private void handleStatus(String recData) {
        if (isFrame(recData)) {
            if (isAck(recData)) {
                String mode = recData.substring(12, 14);
                switch (mode) {
                    case "01":
                        int lampStatus = Integer.parseInt(recData.substring(14, 16), 16);
                        if (service.deviceListener != null) {
                            service.deviceListener.changeStatusLamp(lampStatus);
                        }
                        break;
                    case "03":
                        int modeArgb = Integer.parseInt(recData.substring(14, 16), 16);
                        if (service.deviceListener != null) {
                            service.deviceListener.changeModeARGB(modeArgb);
                        }
                        break;
                    case "05":
                        // Four bytes, eight hex digits, are passed on as text without parsing.
                        String argbColor = recData.substring(14, 22);
                        if (service.deviceListener != null) {
                            service.deviceListener.changeARGB(argbColor);
                        }
                        break;
                    case "07":
                        int freq = Integer.parseInt(recData.substring(14, 16), 16);
                        if (service.deviceListener != null) {
                            service.deviceListener.changeStatusFreq(freq);
                        }
                        break;
                    case "0a":
                        if (service.statusListener != null) {
                            service.statusListener.getTimer(recData.substring(14, 28));
                        }
                        break;
                }
                if (service.deviceListener != null) {
                    service.deviceListener.get4FResponse(true);
                }
            }
        } else {

            int mode = -1;
            switch (recData.substring(8, 10)) {
                case "00":
                    mode = 0;
                    break;

                case "02":
                    mode = 1;
                    break;
                case "04":
                    mode = 2;
                    break;
                case "06":
                    mode = 3;
                    break;
                case "08":
                    mode = 4;
                    break;
            }

            switch (mode) {
                case 0:

                    break;
                case 1:

                    break;
            }
        }
    }

    /**
     * When getPayloadText gives null, nothing is stored and no reply is sent. Otherwise the name
     * is stored before the time-sync command goes out.
     */
    private void handleDeviceName(String recData) {
        String name = HexFrameUtil.getPayloadText(recData);

        if (name != null) {
            service.setAppInfo(name);
            write(LightCommands.buildTimeSyncCommand(0x19));
        }
    }

    private void handleRename(String recData) {
        write(LightCommands.buildColorCommand(0x27, (byte) 0x01, true));
        service.onPlayStatusReceived(recData);
    }

    /**
     * Byte 7 is stored in LightCommands before the reply below is built. removeMessages cancels
     * the what-0 message that run posted with this socket, if it is still pending. connectListener
     * hears status 1 here, while a read failure reports status 2.
     */
    private void handleConnected(String recData) {
        LightCommands.setBaseAddress(Integer.parseInt(recData.substring(14, 16), 16));
        BluetoothDevice remoteDevice = socket.getRemoteDevice();
        if (service.connectListener != null) {
            service.connectListener.onConnectStatus(remoteDevice.getAddress(), 1);
        }
        service.handler.removeMessages(0, socket);

        write(LightCommands.buildColorCommand(0x21, (byte) 0x00, false));
    }

    /**
     * Only the low hex digit of byte 7 is read, so "03" and "13" both select mode 3. Modes 1 and 3
     * also send the timer command. Unlike handleMode, this handler leaves setTFPlaying untouched.
     * Values 4 and 5 change nothing.
     */
    private void handleSource(String recData) {
        String sourceMode = recData.substring(15, 16);
        switch (sourceMode) {
            case "0":
                service.setMode(0);
                break;
            case "1":
                service.setMode(1);
                write(LightCommands.buildTimerCommand(new byte[]{1, 0, 0x0D, 0}));
                break;
            case "2":
                service.setMode(2);
                break;
            case "3":
                service.setMode(3);
                if (service.dataListener != null) {
                    service.dataListener.onListReset(1);
                }

                write(LightCommands.buildTimerCommand(new byte[]{1, 0, 0x0D, 0}));
                break;
            case "4":
            case "5":
                break;
        }
    }


    /**
     * Acts only when byte 4 is "00" or "01". isFrame rejects both, so dispatch has already
     * replied. The 0-based index becomes 1-based: "04" gives position 5. The listener hears the
     * song before the manager stores it.
     */
    private void handleOneSongPlay(String recData) {
        if (recData.substring(8, 10).equals("00") || recData.substring(8, 10).equals("01")) {
            String hexStr = HexFrameUtil.getStatusByte(recData);
            int position = Integer.parseInt(hexStr, 16);
            String escapedName = HexFrameUtil.escapeUnicode(recData);
            String sname = HexFrameUtil.unescapeUnicode(escapedName);

            Song song = parseSong(position + 1, sname, 1);

            if (song != null) {
                if (service.songChangeListener != null) {
                    service.songChangeListener.oneSongChange(song);
                }

                service.setCurrentSong(song);
                service.setTFPlaying(true);
            }
        }
    }

    /**
     * Parses like handleOneSongPlay, but each message adds one song, with id 0, through
     * onSongAdded and leaves the manager's state unchanged.
     */
    private void handleSongList(String recData) {
        if (recData.substring(8, 10).equals("00") || recData.substring(8, 10).equals("01")) {
            String hexStr = HexFrameUtil.getStatusByte(recData);
            int position = Integer.parseInt(hexStr, 16);
            String escapedName = HexFrameUtil.escapeUnicode(recData);
            String sname = HexFrameUtil.unescapeUnicode(escapedName);
            Song song = parseSong(position + 1, sname, 0);
            if (song != null) {

                if (service.dataListener != null) {
                    service.dataListener.onSongAdded(song);
                }
            }
        }
    }


    /**
     * The payload needs at least ten characters, or substring throws and run drops the message.
     * "AB-1234567XY" gives model "AB" and version "1234567 XY"; index 2 is skipped.
     */
    private void handleTitle(String recData) {

        String reply = HexFrameUtil.getPayloadText(recData);
        if (reply != null) {
            String model = reply.substring(0, 2);
            service.setDeviceModel(model);
            write(LightCommands.buildColorCommand(0x20, (byte) 0x00, false));
            String reversion = reply.substring(3, 10) + " " + reply.substring(10);
            service.setFirmwareVersion(reversion);
        }
    }

    private void handleVoltage(String recData) {
        int voltage = HexFrameUtil.parseShortLE(recData);
        if (service.stateListener != null) {
            service.stateListener.VoltageChange(voltage);
        }
    }

    private void handleSignal(String recData) {
        int signal = HexFrameUtil.parseLowByte(recData);
        if (service.stateListener != null) {
            service.stateListener.SignalChange(signal);
        }
    }

    /**
     * Byte 6 of the ack picks the mode. Mode 0 also clears TF playing. Modes 1 and 3 send the
     * timer command, and mode 3 also sets TF playing and calls onListReset(1). Other values are
     * ignored.
     */
    private void handleMode(String recData) {
        String cmd = recData.substring(12, 14);
        switch (cmd) {
            case "00":
                service.setMode(0);
                service.setTFPlaying(false);
                break;
            case "01":
                service.setMode(1);
                write(LightCommands.buildTimerCommand(new byte[]{1, 0, 0x0D, 0}));
                break;
            case "02":
                service.setMode(2);
                break;
            case "03":
                service.setTFPlaying(true);
                service.setMode(3);
                if (service.dataListener != null) {
                    service.dataListener.onListReset(1);
                }

                write(LightCommands.buildTimerCommand(new byte[]{1, 0, 0x0D, 0}));
                break;
            case "04":
                service.setMode(4);
                break;
            case "05":
                service.setMode(5);
                break;
        }
    }

    /**
     * State comes only from messages that isFrame rejects. Byte 7 "00" means not playing and any
     * other value means playing. The state is applied only in mode 3, where the listener is told
     * before the manager's flag is set.
     */
    private void handlePlayStatus(String recData) {
        if (isFrame(recData)) {
            if (isAck(recData)) {
            }
        } else {
            int playStatus = Integer.parseInt(recData.substring(14, 16), 16);
            if (service.getMode() == 3) {

                if (playStatus == 0x00) {
                    if (service.playStatusListener != null) {
                        service.playStatusListener.changPlayStatus(false);
                    }
                    service.setTFPlaying(false);
                } else {
                    if (service.playStatusListener != null) {
                        service.playStatusListener.changPlayStatus(true);
                    }
                    service.setTFPlaying(true);
                }

            } else if (service.getMode() == 0) {
            }
        }
    }


    /**
     * Applies byte 6 of an accepted ack as an absolute ring-stream volume: "0f" sets 15.
     */
    private void handleVolumeSet(String recData) {
        if (isFrame(recData)) {
            if (isAck(recData)) {
                int volume = Integer.parseInt(recData.substring(12, 14), 16);
                service.audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    /**
     * Runs only in mode 3 and only on messages that isFrame rejects. The low digit of byte 7 gives
     * a value from 0 to 15. Values up to 7 are used as they are. Larger even values are halved, so
     * "0a" gives 5. Larger odd values change nothing.
     */
    private void handleVolumeStep(String recData) {
        if (service.getMode() == 3) {

            if (isFrame(recData)) {
                if (isAck(recData)) {
                }
            } else {
                int step = Integer.parseInt(recData.substring(15, 16), 16);

                if (step > 0x7) {
                    if (step % 2 == 0) {
                        int i = step / 2;

                        service.audioManager.setStreamVolume(AudioManager.STREAM_RING, i, AudioManager.FLAG_SHOW_UI);

                    }
                } else {
                    service.audioManager.setStreamVolume(AudioManager.STREAM_RING, step, AudioManager.FLAG_SHOW_UI);
                }
            }
        }
    }

    private boolean isAck(String recData) {
        return recData.substring(10, 12).equals("55");
    }

    /**
     * Byte 4 "02" or "12" marks the messages that dispatch passes on only as acks; every other
     * message gets the mode reply there.
     */
    private boolean isFrame(String recData) {
        return (recData.substring(8, 10).equals("02") || recData.substring(8, 10).equals("") || recData.substring(8, 10).equals("12"));
    }

    /**
     * Closing the socket makes a read blocked in run throw IOException, so the loop reports status
     * 2 and ends.
     */
    public void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("BlueService", "close() of connect socket failed");
        }
    }

    /**
     * Synchronized so that replies from the read loop and calls from other threads never
     * interleave frames. The substring drops the buffer's first and last bytes, and 0x11 and 0x12
     * take their places. Example: 01 05 13 09 gives body " 05 13", then " 05 13 26", so 11 05 13
     * 26 12 is sent.
     */
    public synchronized void write(byte[] buffer) {
        if (buffer == null || buffer.length < 1) return;
        String hex = ByteStringCodec.toHexString(buffer, true);
        // escape 0x13, 0x12 and 0x11 in the body, then frame it with 0x11 ... 0x12; the body
        // keeps the space before its first byte, so that this byte is escaped too
        String body = hex.substring(2, (hex.length() - 3))
                .replaceAll(" 13", " 13 26")
                .replaceAll(" 12", " 13 25")
                .replaceAll(" 11", " 13 24");
        // 0x13 is escaped first; escaping it later would also escape the 13 that the other
        // replacements insert.
        byte[] bytes = ByteStringCodec.fromHexString("11" + body + " 12");

        try {
            // A frame written while the socket is not connected is dropped without notice. A write
            // IOException is only logged; the read loop is what reports disconnects.
            if (socket != null && socket.isConnected()) {
                if (outputStream != null) {
                    outputStream.write(bytes);
                    outputStream.flush();

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("BlueService", "Exception during write");
        }
    }

    @Override
    public void run() {
        Log.i("BlueService", "BEGIN mConnectedThread");
        int bytes;

        // Each read, at most 1024 bytes, is decoded and dispatched as a single message.
        final byte[] buffer = new byte[1024];

        // Without an output stream or a connection, no read loop runs and the manager is asked to
        // connect to the same device again.
        if (outputStream != null && socket.isConnected()) {
            write(LightCommands.buildBrightnessCommand(0x01));
            // Delivered after 5 s unless handleConnected removes it first when a 0x02 message
            // arrives.
            Message message = Message.obtain();
            message.what = 0;
            message.obj = socket;
            service.handler.sendMessageDelayed(message, 5 * 1000);


            while (true) {
                try {
                    if (socket.isConnected()) {

                        bytes = inputStream.read(buffer);
                        if (bytes < 0) {
                            throw new IOException("input stream closed");
                        }

                        StringBuffer stringBuffer = new StringBuffer("");
                        // Each byte becomes two lowercase hex digits: -91 becomes 165 and then
                        // "a5", and 7 becomes "7" and is padded to "07".
                        for (int i = 0; i < bytes; i++) {

                            int ret = buffer[i];
                            String temp;
                            if (ret < 0) {
                                ret = ret + 256;
                                temp = "" + Integer.toHexString(ret);
                            } else {
                                temp = "" + Integer.toHexString(ret);
                            }
                            if (temp.length() <= 1) {
                                temp = "0" + temp;
                            }
                            stringBuffer.append(temp);
                        }
                        // undo the 0x13 escaping of 0x11, 0x12 and 0x13; \G((?:..)*?) keeps each
                        // match on a byte's two digits
                        String frame = stringBuffer.toString()
                                .replaceAll("\\G((?:..)*?)1324", "$1" + "11")
                                .replaceAll("\\G((?:..)*?)1325", "$1" + "12")
                                .replaceAll("\\G((?:..)*?)1326", "$1" + "13");
                        // The 1326 pass must run last. Otherwise 13 26 24, an escaped 13 followed
                        // by 24, would turn into 13 24 and then wrongly into 11.
                        try {
                            // A slicing or parsing error skips only this message; the loop keeps
                            // reading.
                            dispatch(frame);
                        } catch (IndexOutOfBoundsException | NumberFormatException e) {
                            Log.w("BlueService", "malformed frame ignored: " + frame, e);
                        }
                    } else {
                        // closed here (close) between two reads: the thread ends
                        break;
                    }
                } catch (IOException e) {
                    Log.d("BlueService", "disconnected");
                    e.printStackTrace();
                    // Any IOException, including end of stream and the one caused by close(),
                    // reports status 2 and ends the thread.
                    service.notifyConnectResult(socket.getRemoteDevice(), 2);
                    break;
                }
            }
        } else {
            service.connect(socket.getRemoteDevice(), false);
        }

    }
}
