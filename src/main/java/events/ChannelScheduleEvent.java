/*
 * Carries channel schedules keyed by integer; the TreeMap returns its keys in ascending order when
 * iterated.
 */
package events;
import com.model.epg.ChannelSchedule;

import java.util.ArrayList;
import java.util.TreeMap;

public class ChannelScheduleEvent {
    /**
     * Each key maps to a list of schedules, not to a single one.
     */
    private final TreeMap<Integer, ArrayList<ChannelSchedule>> schedules;

    public ChannelScheduleEvent(TreeMap<Integer, ArrayList<ChannelSchedule>> schedules) {
        this.schedules = schedules;
    }

    public TreeMap<Integer, ArrayList<ChannelSchedule>> getSchedules() {
        return schedules;
    }
}
