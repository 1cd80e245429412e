/*
 * Shows the instructions screen and, while the link manager reports mode 3, sends the phone's
 * current volume to the light when a volume key is released. onCreate calls the AppManager hooks
 * before and after setting the content view, then gets the BlueLinkManager and the system
 * AudioManager that onKeyUp needs.
 */
package com.ralderel.blelight.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralderel.blelight.util.AppManager;
import com.ralderel.blelight.util.LightCommands;
import com.ralderel.blelight.service.BlueLinkManager;
import com.ralderel.swalle.blelight.R;

public class InstructionsActivity extends Activity {

    private BlueLinkManager blueService = null;
    private AudioManager audioManager = null;

    /**
     * Wraps the level in a command from LightCommands.buildColorCommand with the fixed first
     * argument 5 and sends it through blueService, so it only works after onCreate has set
     * blueService.
     */
    private void sendVol(byte vol) {
        byte[] comm = LightCommands.buildColorCommand(5, vol, true);
        blueService.sendData(comm);
    }

    private static final String TAG = "InstructionsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().onActivityCreate(this);
        setContentView(R.layout.activity_main_instructions);
        blueService = BlueLinkManager.getInstance(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        AppManager.getInstance().onContentViewSet(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume is forwarded only when getMode() returns 3. Both keys send the same current
        // level, cast to a byte. super always runs, so default key handling is kept.
        if (blueService != null && blueService.getMode() == 3) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // The byte cast keeps only the low 8 bits, so a level of 15 is sent as 15
                    // while 200 would be sent as -56.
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
