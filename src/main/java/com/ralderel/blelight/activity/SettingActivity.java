/*
 * Shows a three-row settings list (app info, instructions, firmware version) and opens the
 * instructions screen when its second row is tapped. onCreate gets the BlueLinkManager before
 * initView, because initData reads the app info and firmware version from it. Volume keys behave
 * as in InstructionsActivity: in mode 3 the current volume is sent to the light.
 */
package com.ralderel.blelight.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralderel.blelight.util.AppManager;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.blelight.service.BlueLinkManager;
import com.ralderel.swalle.blelight.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends Activity {

    /**
     * Builds one map per row, each with a title under "large_info" and a detail under
     * "smarll_info". The order of rows must stay fixed, because the click handler finds the
     * instructions row by its position, 1.
     */
    private List initData() {
        List list = new ArrayList();
        HashMap map = null;
        /**信息设置*/
        map = new HashMap();
        map.put("large_info", getString(R.string.action_settings_info));
        map.put("smarll_info", blueService.getAppInfo());
        list.add(map);

        /**使用说明设置*/
        map = new HashMap();
        map.put("large_info", getString(R.string.action_settings_instruction));
        // The instructions row has no detail text, so its detail view shows an empty string.
        map.put("smarll_info", "");
        list.add(map);

        /**固件版本设置*/
        map = new HashMap();
        map.put("large_info", getString(R.string.action_settings_soft_version));
        map.put("smarll_info", blueService.getFirmwareVersion());
        list.add(map);
        return list;
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.lv_settings);
        List data = initData();
        // These keys must match the map keys in initData exactly, including the spelling
        // "smarll_info"; keys[i] fills the view viewIds[i].
        String[] keys = {"large_info", "smarll_info"};
        int[] viewIds = {R.id.tv_large_info, R.id.tv_small_info};
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.activity_main_settings_list_item, keys, viewIds);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The second row opens the instructions.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 1, the instructions row, reacts; taps on the info row (0) and the
                // firmware row (2) do nothing.
                if (position == 1) {
                    startActivity(new Intent(SettingActivity.this, InstructionsActivity.class));
                }
            }
        });
    }

    private static final String TAG = "SettingActivity";

    private BlueLinkManager blueService = null;
    private AudioManager audioManager = null;

    /**
     * Same command as in InstructionsActivity: fixed first argument 5 plus the given level.
     */
    private void sendVol(byte vol) {
        byte[] comm = LightCommands.buildColorCommand(5, vol, true);
        blueService.sendData(comm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().onActivityCreate(this);
        setContentView(R.layout.activity_main_setting);
        blueService = BlueLinkManager.getInstance(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        AppManager.getInstance().onContentViewSet(this);
        // initView must run after blueService is assigned, because initData calls getAppInfo and
        // getFirmwareVersion on it.
        initView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same rule as InstructionsActivity: volume is sent only when getMode() returns 3, and
        // super still handles the key.
        if (blueService != null && blueService.getMode() == 3) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    sendVol((byte) AppManager.getInstance().getVolume(audioManager));
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    sendVol((byte) AppManager.getInstance().getVolume(audioManager));
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
