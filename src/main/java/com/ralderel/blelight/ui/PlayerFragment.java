/*
 * Shows a song list that is filled from outside. BlueLinkManager reports list resets and added
 * songs through SongListListener, and each call is posted to SongHandler so the list and its
 * adapter change only on the handler's looper. Tapping a row sends an address command for that
 * song's id and makes it the current song. Scrolling to the bottom requests the next block of
 * entries. The fragment registers as the service's data listener and as a local receiver for
 * clear_song in onCreate, and undoes both in onDestroy.
 */
package com.ralderel.blelight.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralderel.blelight.adapter.SongAdapter;
import com.ralderel.blelight.listener.SongListListener;
import com.ralderel.blelight.model.Song;
import com.ralderel.blelight.service.BlueLinkManager;
import com.ralderel.blelight.util.LightCommands;

import java.util.LinkedList;
import java.util.List;

public class PlayerFragment extends Fragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, SongListListener {

    List songs = new LinkedList();
    private SongAdapter adapter = null;
    /**
     * Looper.myLooper() is read when the fragment object is constructed, so every message is
     * handled on the looper of the thread that built the fragment.
     */
    Handler handler = new SongHandler(this, Looper.myLooper());
    /**
     * Set in onCreate; onItemClick and onScrollStateChanged dereference it, so they rely on
     * onCreate having run.
     */
    private BlueLinkManager service = null;
    private BroadcastReceiver clearReceiver = null;


    /**
     * Does nothing until onCreateView has created the adapter.
     */
    final void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The position given is passed unchanged to buildAddressCommand, and the bytes it returns are
     * sent as they are.
     */
    private void sendSongSelect(int pos) {
        byte[] result = LightCommands.buildAddressCommand(pos);
        service.sendData(result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(com.ralderel.swalle.blelight.R.layout.fragment_main_local_music_list, container, false);
        adapter = new SongAdapter(getActivity(), songs);
        ListView songList = (ListView) v.findViewById(com.ralderel.swalle.blelight.R.id.lv_music);
        songList.setAdapter(adapter);
        songList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        songList.setOnItemClickListener(this);
        songList.setOnScrollListener(this);
        return v;
    }


    @Override
    public void onListReset(int len) {
        // The list is cleared only when the reported length is 1; other lengths leave it as is.
        // songs is not read here, as adds may still wait on the handler.
        if (len == 1) {
            // Message 0 matches SongHandler's clear case.
            handler.obtainMessage(0).sendToTarget();
        }
    }

    @Override
    public void onSongAdded(Song song) {
        // The song travels as the message object and SongHandler appends it, so songs stay in the
        // order they were reported.
        handler.obtainMessage(1, song).sendToTarget();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = BlueLinkManager.getInstance(getActivity());

        // Makes this fragment the receiver of song-list events, until onDestroy.
        service.setDataListener(this);
        clearReceiver = new ClearSongReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("clear_song");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // The registration made here is undone in onDestroy. The two calls must stay paired.
        manager.registerReceiver(clearReceiver, filter);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position != ListView.INVALID_POSITION) {
            // The song id is a long and is narrowed to int before building the command. The same
            // index then picks the Song handed to the service as current.
            sendSongSelect((int) ((Song) songs.get(position)).getSongId());
            service.setCurrentSong((Song) songs.get(position));
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Fires only when scrolling has stopped with the final row visible, that is, when the
            // user has reached the end of the list.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // The range starts right after the songs already held. With 20 songs loaded, the
                // start is 21 and the end is 31.
                final byte[] startAddr = LightCommands.toLittleEndianBytes(songs.size() + 1);
                final byte[] endAddr = LightCommands.toLittleEndianBytes(songs.size() + 11);
                // Only the first two bytes of each conversion go into the four-byte payload: the
                // start pair first, then the end pair.
                byte[] data = {startAddr[0], startAddr[1], endAddr[0], endAddr[1]};
                byte[] result = LightCommands.buildTimerCommand(data);
                service.sendData(result);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.unregisterReceiver(clearReceiver);
        // Clearing the listener stops the service from calling back into a destroyed fragment.
        service.setDataListener(null);
    }
}
