/*
 * onCreate starts 16-bit mono recording at 8 kHz and posts readLevel. readLevel re-posts itself
 * every 100 ms on the main thread until the level is loud enough or onDestroy removes it.
 */
package timebomb.alarm.clock;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import timebomb.alarm.clock.BroadCast.AlarmReceiver;

/**
 * Shows the microphone level in dB (20 log10 of the RMS of 16-bit samples, so 0 to about 90) and
 * stops the alarm once it reaches LOUD_DB.
 */
public class DecibelMeter extends AppCompatActivity {
    /**
     * Worked values: an RMS of 100 gives 20·log10(100) = 40 dB, and an RMS of 20000 gives about 86
     * dB, which stops the alarm.
     */
    static final double LOUD_DB = 80;
    static final int SAMPLE_RATE = 8000;
    TextView alarmTime, reading;
    AudioRecord audioRecord;
    short[] buffer;
    Handler handler = new Handler();

    Runnable readLevel = new Runnable() {
        @Override
        public void run() {
            // Non-blocking, so the main thread never waits. It may return 0 or a negative error
            // code, and then only the next poll is scheduled.
            int read = audioRecord.read(buffer, 0, buffer.length, AudioRecord.READ_NON_BLOCKING);
            if (read > 0) {
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    // The product is an int of at most 32768² = 1,073,741,824, which still fits;
                    // the running sum is a double.
                    sum += buffer[i] * buffer[i];
                }
                // The floor of 1 makes silence read 0 dB rather than minus infinity.
                double decibel = 20 * Math.log10(Math.max(1, Math.sqrt(sum / read)));
                reading.setText(Math.round(decibel) + " dB");
                if (decibel >= LOUD_DB) {
                    AlarmReceiver.stopAlarm();
                    finish();
                    return;
                }
            }
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter);
        alarmTime = findViewById(R.id.alarmTime);
        reading = findViewById(R.id.reading);
        alarmTime.setText(getIntent().getStringExtra("setAlarmTime"));

        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // getMinBufferSize counts bytes, and each 16-bit sample takes two, so the buffer holds
        // half as many shorts.
        buffer = new short[bufferSize / 2];
        audioRecord.startRecording();
        handler.post(readLevel);
    }

    @Override
    protected void onDestroy() {
        // The callbacks are removed first so that a pending read cannot run on the released
        // recorder.
        handler.removeCallbacks(readLevel);
        audioRecord.stop();
        audioRecord.release();
        super.onDestroy();
    }
}
