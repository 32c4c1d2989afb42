/*
 * onCreate turns the stored time string into AlarmModel rows, hands the list and the empty-state
 * text to AlarmAdapter, and wires the add button to a time picker. A confirmed pick goes through
 * addAlarm, which appends the time to the stored string and to the in-memory list, so stored order
 * and row order stay the same.
 */
package timebomb.alarm.clock;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timebomb.alarm.clock.Adapter.AlarmAdapter;
import timebomb.alarm.clock.Model.AlarmModel;

/**
 * Lists the alarms saved in SharedPreferences "AlarmModel" under "time" (times joined by two
 * spaces) and adds the ones the user picks. Arming and deleting are in AlarmAdapter.
 */
public class AlarmActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView noAlarmText;
    /**
     * One AlarmModel per stored time, in stored order. This same list object goes to AlarmAdapter,
     * which is why addAlarm appends here and then only calls notifyDataSetChanged.
     */
    List<AlarmModel> alarmList = new ArrayList<>();
    AlarmAdapter alarmAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        recyclerView = findViewById(R.id.recyclerView);
        noAlarmText = findViewById(R.id.noAlarmText);

        // The key is absent until the first add, so the "NotFound" default means an empty list,
        // and the no-alarm text keeps its layout visibility.
        String time = getSharedPreferences("AlarmModel", MODE_PRIVATE).getString("time", "NotFound");
        if (!time.equals("NotFound")) {
            // Two spaces separate times because each "hh:mm aa" time already holds one space:
            // "07:30 AM  08:15 PM" splits into "07:30 AM" and "08:15 PM".
            for (String alarmTime : time.split("  ")) {
                alarmList.add(new AlarmModel(alarmTime));
            }
            noAlarmText.setVisibility(View.GONE);
        }

        alarmAdapter = new AlarmAdapter(this, alarmList, noAlarmText);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(alarmAdapter);

        findViewById(R.id.addAlarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Opens at the current time in 12-hour mode (the false argument). addAlarm runs
                // only when the user confirms.
                new TimePickerDialog(AlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        addAlarm(hourOfDay, minute);
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
            }
        });
    }

    public void addAlarm(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // The same pattern AlarmAdapter parses a row's time with.
        String alarmTime = new SimpleDateFormat("hh:mm aa").format(calendar.getTime());

        SharedPreferences sharedPreferences = getSharedPreferences("AlarmModel", MODE_PRIVATE);
        String time = sharedPreferences.getString("time", "NotFound");
        // Appends with the separator onCreate splits on: "07:30 AM" plus a pick of 20:15 gives
        // "07:30 AM  08:15 PM". A time picked twice is stored twice.
        sharedPreferences.edit().putString("time", time.equals("NotFound") ? alarmTime : time + "  " + alarmTime).commit();

        alarmList.add(new AlarmModel(alarmTime));
        alarmAdapter.notifyDataSetChanged();
        noAlarmText.setVisibility(View.GONE);
    }
}
