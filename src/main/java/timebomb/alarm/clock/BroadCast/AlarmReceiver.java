/*
 * onReceive swaps any player already ringing for a new looping one, then starts StopAlarm as a new
 * task. The static player is the only state it shares with the stop screens, which end it through
 * stopAlarm.
 */
package timebomb.alarm.clock.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;

import java.io.IOException;

import timebomb.alarm.clock.StopAlarm;

/**
 * Rings an alarm that AlarmAdapter set: loops the device's default alarm sound and opens StopAlarm
 * with the alarm time. The sound goes on until one of the stop screens calls stopAlarm.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static MediaPlayer mediaPlayer;

    @Override
    public void onReceive(Context context, Intent intent) {
        String alarmTime = intent.getStringExtra("extra");
        Log.e("tag", "Alarm received for : " + alarmTime);

        // Releasing first keeps a second alarm from leaving the earlier player looping with
        // nothing left to stop it.
        stopAlarm();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
        try {
            mediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent stopAlarmIntent = new Intent(context, StopAlarm.class);
        stopAlarmIntent.putExtra("setAlarmTime", alarmTime);
        // A receiver's context is not an activity, so starting one needs a new task.
        stopAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(stopAlarmIntent);
    }

    public static void stopAlarm() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
