/*
 * Watches the headset state extra and, when a headset that was seen plugged in is removed, asks
 * MediaPlayerService to pause through a dedicated action. A static flag keeps the last plug event
 * across receiver instances, since each broadcast may be handled by a new receiver object.
 */
package com.selmevel.relaxingnaturesounds.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;

public class NoisyMusicReciever extends BroadcastReceiver {
    private static boolean isHeadSetPluged = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing extra defaults to -1 and falls through to the logging default branch.
        switch (intent.getIntExtra("state", -1)) {
            case 0:
                if (isHeadSetPluged) {
                    Log.d("NoisyMusicReciever", "Headset is unplugged");
                    Intent pauseIntent = new Intent(context, MediaPlayerService.class);
                    pauseIntent.setAction("com.selmevel.omchaunting.action.pause.noisy");
                    // From Android O the service is started with startForegroundService; older
                    // versions use plain startService.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        if (context != null) {
                            context.startForegroundService(pauseIntent);
                        }
                    } else {
                        context.startService(pauseIntent);
                    }
                    // Cleared so a repeated unplug broadcast does not send a second pause.
                    isHeadSetPluged = false;

                }
                break;
            case 1:
                Log.d("NoisyMusicReciever", "Headset is plugged");
                isHeadSetPluged = true;
                break;
            default:
                Log.d("NoisyMusicReciever", "I have no idea what the headset state is");
        }
    }
}
