/*
 * Shows saved alarms in a RecyclerView, each row with a time label, an on/off switch and a delete
 * icon. Turning a switch on parses the row's "hh:mm aa" text and, if that time today is still
 * ahead, schedules an RTC_WAKEUP broadcast to AlarmReceiver keyed by the text's hash code; turning
 * it off only updates the model. Delete cancels that broadcast, removes the time from the
 * double-space-separated "time" string in the "AlarmModel" preferences, drops the row and shows
 * the empty-list text when the last one goes. The intent, alarmManager and pendingIntent fields
 * are shared by every holder and setAlarm, so setAlarm needs at least one holder built first.
 */
package timebomb.alarm.clock.Adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import timebomb.alarm.clock.BroadCast.AlarmReceiver;
import timebomb.alarm.clock.Model.AlarmModel;
import timebomb.alarm.clock.R;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.MyViewHolder> {
    private Context mContext;
    private List<AlarmModel> alarmList;
    /**
     * Shared by all rows and replaced by each holder's constructor; every use resets its "extra"
     * before building a PendingIntent.
     */
    Intent intent;
    TextView noAlarmText;
    PendingIntent pendingIntent;
    AlarmManager alarmManager;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView alarm_time;
        ImageView alarm_delete;
        Switch alarm_switch;

        public MyViewHolder(View view) {
            super(view);

            alarm_time = view.findViewById(R.id.alarm_time);

            alarm_switch = view.findViewById(R.id.alarm_switch);

            alarm_delete = view.findViewById(R.id.alarm_delete);

            // Each new holder replaces the shared intent, but every copy targets AlarmReceiver, so
            // PendingIntent matching in setAlarm and delete is unaffected.
            intent = new Intent(mContext, AlarmReceiver.class);

            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);


            alarm_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    Date date = null;
                    int adapterPosition = getAdapterPosition();
                    Log.e("tag", "adapter position is : " + adapterPosition);
                    // The model is updated before the time check, so a past time is first stored
                    // as enabled and then set back to disabled by the nested setChecked(false)
                    // call.
                    alarmList.get(adapterPosition).setEnabled(isChecked);

                    if (isChecked) {

                        // Parses 12-hour text such as "07:30 PM"; only the hour and minute of the
                        // result matter, since getTimeToRing puts them on today's date.
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
                        String alarmTimeText = alarm_time.getText().toString();
                        try {
                            date = dateFormat.parse(alarmTimeText);

                            String sysTime = new SimpleDateFormat("hh:mm aa").format(Calendar.getInstance().getTime());
                            Log.e("tag", "current time is : " + sysTime);

                            // Compare as times of today, not as 12-hour strings
                            if (getTimeToRing(date) > System.currentTimeMillis()) {
                                // The request code is the row text's hash code, the same value
                                // delete uses to find this alarm.
                                setAlarm(date, alarmTimeText, alarmTimeText.hashCode());
                            } else {
                                Toast.makeText(mContext, "Time is passed away", Toast.LENGTH_SHORT).show();
                                // This fires the listener again with isChecked false, which only
                                // marks the row off.
                                alarm_switch.setChecked(false);
                            }


                        } catch (ParseException e) {
                            // On a parse failure nothing is scheduled and the switch stays on.
                            e.printStackTrace();
                        }
                        Log.e("tag", "date formatter time is  : " + date);
                        Log.e("tag", "alarm time is after switch checked : " + alarmTimeText);

                    }


                }
            });


            alarm_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Position and text are read before the list changes, since removal shifts
                    // later rows.
                    int adapterPosition = getAdapterPosition();
                    String alarmTime = alarm_time.getText().toString();

                    Toast.makeText(mContext, "Delete", Toast.LENGTH_SHORT).show();

                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("AlarmModel", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    // "NotFound" is the fallback when the key is absent; then the whole handler
                    // does nothing and the row stays.
                    String time = sharedPreferences.getString("time", "NotFound");
                    Log.e("tag", "get time from pref in delete alarm adapter  : " + time);
                    if (!time.equals("NotFound")) {
                        // Entries are separated by two spaces, e.g. "07:30 AM  08:00 PM" gives
                        // ["07:30 AM", "08:00 PM"].
                        String[] timeListArray = time.split("  ");
                        List<String> timeList = new ArrayList(Arrays.asList(timeListArray));
                        Log.e("tag", "time array length is : " + timeList.size());
                        // A single stored entry takes the else branch, which clears the whole
                        // preferences file instead of rewriting "time".
                        if (timeList.size() != 1) {

                            for (int i = 0; i < timeList.size(); i++) {

                                // Only the first entry equal to the row text is removed, then the
                                // loop breaks; with no match nothing changes.
                                if (timeList.get(i).equals(alarmTime)) {
                                    timeList.remove(i);
                                    String timeString = TextUtils.join("  ", timeList);
                                    Log.e("tag", "Matched : " + timeString);


                                    intent.putExtra("extra", alarmTime);
                                    // cancel only finds the alarm if this PendingIntent matches
                                    // the one from setAlarm: same request code (the time's hash
                                    // code) and same AlarmReceiver target. Extras are not part of
                                    // the match.
                                    pendingIntent = PendingIntent.getBroadcast(
                                            mContext, alarmTime.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    alarmManager.cancel(pendingIntent);

                                    Log.e("tag", "adapter pos in else condition : " + adapterPosition);

                                    editor.putString("time", timeString);
                                    editor.commit();

                                    // The model list is trimmed at the row's adapter position
                                    // while the stored list is trimmed at matching index i.
                                    alarmList.remove(adapterPosition);

                                    notifyDataSetChanged();
                                    break;
                                }


                            }
                        } else {
                            intent.putExtra("extra", alarmTime);
                            pendingIntent = PendingIntent.getBroadcast(
                                    mContext, alarmTime.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                            alarmManager.cancel(pendingIntent);

                            Log.e("tag", "adapter pos in if condition : " + adapterPosition);
                            alarmList.remove(adapterPosition);

                            notifyDataSetChanged();

                            noAlarmText.setVisibility(View.VISIBLE);

                            // clear() drops every key in the "AlarmModel" file, not just "time".
                            editor.clear();
                            editor.commit();
                        }
                    }
                }
            });

        }


    }

    /**
     * Schedules one RTC_WAKEUP broadcast at dateTime's hour and minute today, carrying time as
     * "extra"; calling again with the same requestCode replaces the earlier alarm instead of
     * adding one.
     */
    public void setAlarm(Date dateTime, String time, int requestCode) {

        long pickedTimeInMillis = getTimeToRing(dateTime);


        intent.putExtra("extra", time);

        // The request code is the time's hash code, so each time has its own PendingIntent, which
        // stays the same when rows move. FLAG_UPDATE_CURRENT replaces the "extra" of an existing one.
        pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        alarmManager.set(AlarmManager.RTC_WAKEUP, pickedTimeInMillis, pendingIntent);
    }

    /**
     * Reformats to 24-hour "HH:mm", splits it, and sets those fields on the current date with
     * seconds and milliseconds zeroed; e.g. 07:30 PM gives "19:30", so today at 19:30:00.000 in
     * epoch ms. The result may be in the past, so callers compare it with the current time.
     */
    public long getTimeToRing(Date dateTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateTimeStr = formatter.format(dateTime);

        String arr[] = dateTimeStr.split(":");
        int hr = Integer.parseInt(arr[0]);
        int min = Integer.parseInt(arr[1]);

        Calendar now = new GregorianCalendar();
        now.set(Calendar.HOUR_OF_DAY, hr);
        now.set(Calendar.MINUTE, min);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        Log.e("tag", "Alarm.java test" + now.getTime().toString());
        return now.getTimeInMillis();
    }


    /**
     * noAlarmText is made visible when the last alarm is deleted.
     */
    public AlarmAdapter(Context mContext, List<AlarmModel> alarmList, TextView noAlarmText) {
        this.alarmList = alarmList;
        this.mContext = mContext;
        this.noAlarmText = noAlarmText;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alarm_custom_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AlarmModel alarmModel = alarmList.get(position);
        holder.alarm_time.setText(alarmModel.getTime());
        holder.alarm_switch.setChecked(alarmModel.isEnabled());


    }


    @Override
    public int getItemCount() {
        return alarmList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is never reused for
        // a different position.
        return position;
    }
}
