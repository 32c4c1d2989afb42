package timebomb.alarm.clock.Model;

/**
 * One saved alarm: its time in the "hh:mm aa" form that AlarmAdapter shows and parses.
 */
public class AlarmModel {
    private String time;

    public AlarmModel(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
