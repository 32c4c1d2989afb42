/*
 * Each test opens AlarmActivity through Robolectric, seeding the "AlarmModel" preferences first
 * when given a string. It then clicks row switches and delete views and checks the stored string,
 * the visible rows and the alarms the shadow AlarmManager recorded. The helpers are static because
 * AlarmRingTest reuses them to arm an alarm before ringing it.
 */
package timebomb.alarm.clock;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** List, add, arm and delete alarms, from AlarmActivity as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    // Later today, and already past (these fail only in the minute before midnight).
    static final String LATER = "11:59 PM", PAST = "12:00 AM";

    /**
     * Uses the same file and key as AlarmActivity, so tests seed and read the store directly.
     */
    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AlarmModel", Context.MODE_PRIVATE);
    }

    /**
     * With null nothing is written, so a test can reopen the screen and see what its earlier steps
     * stored.
     */
    static AlarmActivity open(String storedTimes) {
        if (storedTimes != null) {
            preferences().edit().putString("time", storedTimes).commit();
        }
        // setup takes the activity through create, start, resume and visible so the RecyclerView
        // lays out its rows. Idling then runs work posted to the main looper.
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the positions
     * used must be on screen.
     */
    static View row(AlarmActivity activity, int position) {
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowTime(AlarmActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.alarm_time)).getText().toString();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Idles after the click so that toasts and posted list updates are done before the caller
     * asserts.
     */
    static View tap(AlarmActivity activity, int position, int viewId) {
        View view = row(activity, position).findViewById(viewId);
        view.performClick();
        shadowOf(getMainLooper()).idle();
        return view;
    }

    @Test
    public void listShowsStoredTimesOrNoAlarmText() {
        assertEquals(View.VISIBLE, open(null).noAlarmText.getVisibility());
        AlarmActivity activity = open(LATER + "  " + PAST);
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        // Stored order is row order: PAST, stored second, is row 1.
        assertEquals(PAST, rowTime(activity, 1));
        assertEquals(View.GONE, activity.noAlarmText.getVisibility());
    }

    @Test
    public void addedTimesAreStoredAndListed() {
        AlarmActivity activity = open(null);
        pickTime(activity, 7, 30);
        assertEquals("07:30 AM", preferences().getString("time", null));
        assertEquals(View.GONE, activity.noAlarmText.getVisibility());
        pickTime(activity, 20, 15);
        // 20:15 formats as "08:15 PM" under "hh:mm aa" and is appended after two spaces.
        assertEquals("07:30 AM  08:15 PM", preferences().getString("time", null));
        assertEquals("08:15 PM", rowTime(activity, 1));
        // A freshly opened screen reads the same second row back from storage.
        assertEquals("08:15 PM", rowTime(open(null), 1));
    }

    /**
     * updateTime sets the picker, and the positive button delivers the time to onTimeSet as a
     * user's OK does.
     */
    static void pickTime(AlarmActivity activity, int hourOfDay, int minute) {
        activity.findViewById(R.id.addAlarm).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hourOfDay, minute);
        dialog.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void armingSetsLaterTimeAndRefusesPastOne() {
        AlarmActivity activity = open(LATER + "  " + PAST);
        tap(activity, 0, R.id.alarm_switch);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // substring(0, 11) keeps "yyyy-MM-dd " with its trailing space, so the alarm must fall
        // today at 23:59 with zero seconds and milliseconds.
        assertEquals(format.format(new Date()).substring(0, 11) + "23:59:00.000", format.format(alarm.getTriggerAtMs()));
        // The PendingIntent carries the time under "extra", the key AlarmReceiver reads.
        assertEquals(LATER, shadowOf(alarm.operation).getSavedIntent().getStringExtra("extra"));

        // A past time leaves the switch off, shows a toast and schedules nothing more.
        assertFalse(((Switch) tap(activity, 1, R.id.alarm_switch)).isChecked());
        assertEquals("Time is passed away", ShadowToast.getTextOfLatestToast());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void deletingRemovesTimeAndCancelsAlarmAndLastClearsAll() {
        AlarmActivity activity = open(LATER + "  " + PAST);
        tap(activity, 0, R.id.alarm_switch);
        tap(activity, 0, R.id.alarm_delete);
        assertEquals(PAST, preferences().getString("time", null));
        assertEquals(PAST, rowTime(activity, 0));
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals(View.GONE, activity.noAlarmText.getVisibility());

        tap(activity, 0, R.id.alarm_delete);
        // After the last delete the key is gone rather than empty, so reopening would take the
        // "NotFound" path.
        assertFalse(preferences().contains("time"));
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.noAlarmText.getVisibility());
    }

    @Test
    public void rowMovedUpByDeleteKeepsItsArmedStateAndItsAlarmIsCancelled() {
        // PAST is row 0 and LATER is row 1. Deleting row 0 moves the armed LATER up, and deleting
        // it afterwards must still cancel its alarm.
        AlarmActivity activity = open(PAST + "  " + LATER);
        tap(activity, 1, R.id.alarm_switch);
        tap(activity, 0, R.id.alarm_delete);
        assertTrue(((Switch) row(activity, 0).findViewById(R.id.alarm_switch)).isChecked());
        tap(activity, 0, R.id.alarm_delete);
        assertNull(alarms().getNextScheduledAlarm());
    }
}
