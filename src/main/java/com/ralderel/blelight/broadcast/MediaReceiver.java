/*
 * Turns system media-button presses and the audio-becoming-noisy broadcast into app-local playback
 * broadcasts sent through LocalBroadcastManager, so receivers inside the app never handle the
 * system intents themselves. Each recognised key code maps to one local action string.
 */
package com.ralderel.blelight.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;

public class MediaReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// An intent without an action has nothing to route, so it is dropped before either branch.
		if(action == null)
			return;
		if(Intent.ACTION_MEDIA_BUTTON.equals(action))
		{
			KeyEvent event = intent
					.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			int keyCode = event.getKeyCode();

			// A press delivers both ACTION_DOWN and ACTION_UP; acting only on the release sends
			// one broadcast per press.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				switch (keyCode) {

					case KeyEvent.KEYCODE_MEDIA_NEXT:
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralderel.action.play.next"));
						break;
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralderel.action.play.previous"));
						break;
					case KeyEvent.KEYCODE_MEDIA_PLAY:
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralderel.action.play"));
						break;
					case KeyEvent.KEYCODE_MEDIA_PAUSE:
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralderel.action.play.pause"));
						break;

					// The toggle key sends the same action as the play key, so listeners cannot
					// tell the two apart.
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralderel.action.play"));
						break;
				}
			}
		}else{
			// The system sends this when audio output is about to switch to the speaker, for
			// example when headphones are unplugged, so playback is paused.
			if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)){

				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ralderel.action.play.pause"));
				Log.i("MediaButtonReceiver","a2dp is low  so  stop  music...");
			}
		}
	}
}
