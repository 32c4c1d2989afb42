/*
 * AlarmActivity builds these from stored times only, so enabled is never saved and every alarm
 * loads switched off.
 */
package timebomb.alarm.clock.Model;

/**
 * One saved alarm: its time in the "hh:mm aa" form that AlarmAdapter shows and parses, and whether
 * its switch is on.
 */
public class AlarmModel {
    private String time;
    private boolean enabled;

    public AlarmModel(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
