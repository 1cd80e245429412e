/*
 * Shows the songs loaded from LightDatabase in a single-choice list. When a row is tapped, it
 * sends a local broadcast carrying that row's position and does not play anything itself. Android
 * runs onCreate before onCreateView, so the list is already loaded when the adapter is built over
 * it.
 */
package com.ralderel.blelight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralderel.blelight.adapter.SongAdapter;
import com.ralderel.blelight.util.LightDatabase;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Replaced by the database result in onCreate, before any view exists.
     */
    private List songs = new ArrayList();
    private LightDatabase repository = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(com.ralderel.swalle.blelight.R.layout.fragment_main_local_music_list, container, false);
        ListView songList = (ListView) v.findViewById(com.ralderel.swalle.blelight.R.id.lv_music);
        songList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        songList.setOnItemClickListener(this);
        // The adapter receives whatever list object songs holds at this moment, which is the one
        // onCreate loaded.
        songList.setAdapter(new SongAdapter(getActivity(), songs));

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = LightDatabase.getInstance(getActivity());
        songs = repository.loadSongs();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
//        item clicked

        Intent intent = new Intent("com.ralderel.action.play.item");
        // position is the row index in the list view, which is also the index into songs.
        intent.putExtra("position", position);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.sendBroadcast(intent);
    }
}
