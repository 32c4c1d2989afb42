/*
 * ring arms LATER through the list helpers, fires the recorded PendingIntent so AlarmReceiver
 * runs, and checks the looping player and the StopAlarm intent. It then builds StopAlarm from that
 * intent. open adds a tap on one StopAlarm button and builds the screen it starts. Each test feeds
 * that screen input that should and should not stop the alarm, calling assertRinging after every
 * step.
 */
package timebomb.alarm.clock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import timebomb.alarm.clock.BroadCast.AlarmReceiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** An armed alarm rings, StopAlarm offers three screens, each stops it when its task is met. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept from ring so it can still be checked after stopAlarm sets AlarmReceiver.mediaPlayer to
     * null.
     */
    MediaPlayer player;

    @Before
    public void registerDefaultAlarmSound() {
        // The static field outlives a test, so it is cleared to keep ring from seeing a player
        // left by an earlier test.
        AlarmReceiver.mediaPlayer = null;
        // Gives ShadowMediaPlayer a 60-second clip with no preparation delay for the default alarm
        // URI, so that setDataSource, prepare and start succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Arms an alarm in the list and fires it as AlarmManager does; returns the StopAlarm it opens. */
    StopAlarm ring() throws Exception {
        AlarmListTest.tap(AlarmListTest.open(AlarmListTest.LATER), 0, R.id.alarm_switch);
        // send fires the PendingIntent the alarm switch scheduled, and idling delivers it to
        // AlarmReceiver.
        AlarmListTest.alarms().getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
        player = AlarmReceiver.mediaPlayer;
        assertTrue(player.isPlaying() && player.isLooping());
        // Read from the application, because the receiver starts StopAlarm with its own context
        // rather than from an activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StopAlarm.class.getName(), intent.getComponent().getClassName());
        assertEquals(AlarmListTest.LATER, intent.getStringExtra("setAlarmTime"));
        return Robolectric.buildActivity(StopAlarm.class, intent).setup().get();
    }

    /** Taps StopAlarm's button as the user does and opens the screen it starts. */
    <T extends Activity> T open(int buttonId, Class<T> screen) throws Exception {
        StopAlarm stopAlarm = ring();
        stopAlarm.findViewById(buttonId).performClick();
        Intent intent = shadowOf(stopAlarm).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(AlarmListTest.LATER, ((TextView) activity.findViewById(R.id.alarmTime)).getText().toString());
        return activity;
    }

    /**
     * Ringing means the screen is still open and the player still playing; stopped means both have
     * ended.
     */
    void assertRinging(Activity screen, boolean ringing) {
        assertEquals(!ringing, screen.isFinishing());
        assertEquals(ringing, player.isPlaying());
    }

    @Test
    public void alarmRingsAndStopAlarmRequestsAds() throws Exception {
        StopAlarm stopAlarm = ring();
        // Runs the no-fill answer, error code 3, that the stub AdRequest posts to the main looper.
        shadowOf(getMainLooper()).idle();
        assertFalse(stopAlarm.getSupportActionBar().isShowing());
        assertEquals("Ad failed to load! error code: 3", ShadowToast.getTextOfLatestToast());
        assertFalse(stopAlarm.mInterstitialAd.isLoaded());
    }

    @Test
    public void solveAQuestionStopsAlarmOnlyOnRightAnswer() throws Exception {
        SolveAQuestion screen = open(R.id.solveQuestion, SolveAQuestion.class);
        // "34 + 57 = ?" splits into "34", "+", "57", "=", "?", so the terms sit at indexes 0 and
        // 2.
        String[] sum = screen.question.getText().toString().split(" ");
        int result = Integer.parseInt(sum[0]) + Integer.parseInt(sum[2]);
        String[] answers = {"", String.valueOf(result + 1), String.valueOf(result)};
        String[] toasts = {"Please enter an answer", "Wrong answer, try again"};
        for (int i = 0; i < answers.length; i++) {
            assertRinging(screen, true);
            screen.answer.setText(answers[i]);
            screen.findViewById(R.id.submit).performClick();
            // Empty input gives the first toast and result + 1 gives the second. The right answer
            // adds no toast, so index 1 is still the latest.
            assertEquals(toasts[Math.min(i, 1)], ShadowToast.getTextOfLatestToast());
        }
        assertRinging(screen, false);
    }

    @Test
    public void decibelMeterStopsAlarmOnlyOnLoudSound() throws Exception {
        final short[] amplitude = {100};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // With every sample equal, the RMS is the amplitude: 100 gives 40 dB, and 20000
                // gives 20·log10(20000) ≈ 86.0, shown as "86 dB" and at least LOUD_DB.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, amplitude[0]);
                return sizeInShorts;
            }
        });
        DecibelMeter screen = open(R.id.decibelMeter, DecibelMeter.class);
        for (String decibel : new String[]{"40 dB", "86 dB"}) {
            assertRinging(screen, true);
            // 300 ms covers several 100 ms polls, so the reading reflects the current amplitude.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(decibel, screen.reading.getText().toString());
            amplitude[0] = 20000;
        }
        assertRinging(screen, false);
    }

    @Test
    public void shakeMobileStopsAlarmAfterThreeShakes() throws Exception {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no accelerometer until one is added, so getDefaultSensor
        // would otherwise give null.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeMobile screen = open(R.id.shakeMobile, ShakeMobile.class);
        // Lying still, then shakes at 2 s, 2.2 s (the same shake), 3 s and 4 s.
        float[][] events = {{1, SensorManager.GRAVITY_EARTH}, {2, 30}, {2.2f, 30}, {3, 30}, {4, 30}};
        // 9.81 is 1.0 g and 30 is about 3.06 g. The 1 s reading is too weak and 2.2 s falls within
        // 0.5 s of 2 s, so the 4 s event is the third shake.
        for (float[] event : events) {
            assertRinging(screen, true);
            // Seconds become nanosecond timestamps, the unit SHAKE_GAP_NS uses.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{0, 0, event[1]}).setTimestamp((long) (event[0] * 1e9)).build());
        }
        assertRinging(screen, false);
    }
}
