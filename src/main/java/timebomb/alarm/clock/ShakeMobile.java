/*
 * onCreate reuses the meter layout and registers for accelerometer events at UI rate.
 * onSensorChanged turns each event into a g-force and counts it as a new shake when the gap
 * allows; it stops the alarm on the third. onDestroy unregisters.
 */
package timebomb.alarm.clock;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import timebomb.alarm.clock.BroadCast.AlarmReceiver;

/**
 * Counts shakes from the accelerometer and stops the alarm after SHAKES_TO_STOP of them. A shake
 * is an acceleration above SHAKE_G times gravity; readings within SHAKE_GAP_NS of the last shake
 * belong to it.
 */
public class ShakeMobile extends AppCompatActivity implements SensorEventListener {
    static final double SHAKE_G = 2.5;
    /**
     * Nanoseconds, the unit of SensorEvent.timestamp: this is half a second.
     */
    static final long SHAKE_GAP_NS = 500_000_000L;
    static final int SHAKES_TO_STOP = 3;
    TextView alarmTime, reading;
    SensorManager sensorManager;
    int shakes;
    /**
     * Timestamp of the last counted shake. Its starting 0 is never compared, because the first
     * shake is accepted on shakes == 0.
     */
    long lastShake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter);
        alarmTime = findViewById(R.id.alarmTime);
        reading = findViewById(R.id.reading);
        alarmTime.setText(getIntent().getStringExtra("setAlarmTime"));
        reading.setText("Shake the phone: 0 of " + SHAKES_TO_STOP);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The magnitude includes gravity: lying still at (0, 0, 9.81) gives 1.0 g, and a z reading
        // of 30 gives about 3.06 g, which is above SHAKE_G.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        // The gap runs from the last counted shake, not from the last strong reading. Strong
        // readings at 0, 0.3 and 0.6 s count at 0 s and at 0.6 s.
        if (g > SHAKE_G && (shakes == 0 || event.timestamp - lastShake > SHAKE_GAP_NS)) {
            lastShake = event.timestamp;
            shakes++;
            reading.setText("Shake the phone: " + shakes + " of " + SHAKES_TO_STOP);
            if (shakes >= SHAKES_TO_STOP) {
                AlarmReceiver.stopAlarm();
                finish();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }
}
