/*
 * Builds an EpgGrid from an insertion-ordered map of two channels to their schedules, then checks
 * lookups by position, updates and the channel filter. Channel positions follow the map's order,
 * which LinkedHashMap keeps. Schedule lists are copied into new ArrayLists before they go into the
 * grid. These are plain JUnit tests on model objects with no Android runner.
 */
package com.syvitra.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The EPG's data: which channel and event sit at a grid position, and the channel filter Live TV applies. */
public class EpgGridTest {

    /**
     * Copies the varargs schedules into a modifiable ArrayList on the channel.
     */
    private static Channel channel(int id, ChannelSchedule... schedules) {
        Channel channel = new Channel();
        channel.setId(id);
        channel.setChannelSchedules(new ArrayList<>(Arrays.asList(schedules)));
        return channel;
    }

    private static ChannelSchedule schedule(int id) {
        ChannelSchedule schedule = new ChannelSchedule();
        schedule.setId(id);
        return schedule;
    }

    /**
     * Instance fields initialise in textual order, so these schedules exist before the channels
     * below take them.
     */
    private final ChannelSchedule news = schedule(11), film = schedule(12), match = schedule(21);
    private final Channel one = channel(1, news, film), two = channel(2, match);

    private EpgGrid grid() {
        // Insertion order puts channel one at position 0 and channel two at position 1.
        Map<Channel, List<ChannelSchedule>> data = new LinkedHashMap<>();
        data.put(one, new ArrayList<>(one.getChannelSchedules()));
        data.put(two, new ArrayList<>(two.getChannelSchedules()));
        return new EpgGrid(data);
    }

    @Test
    public void looksUpChannelsAndEventsByPositionClampingPastTheEnd() {
        EpgGrid grid = grid();

        assertTrue(grid.hasChannels());
        assertEquals(2, grid.getChannelCount());
        assertSame(one, grid.getChannel(0));
        // Index 7 is past the end of two channels and clamps to the last one, channel two;
        // getSchedules(7) likewise gives two's list.
        assertSame(two, grid.getChannel(7));
        // The arguments are channel position, then event position: event 1 of channel one is film.
        assertSame(film, grid.getSchedule(0, 1));
        assertEquals(Arrays.asList(match), grid.getSchedules(7));
    }

    @Test
    public void updateReplacesTheEventsOfAKnownChannel() {
        EpgGrid grid = grid();
        ChannelSchedule late = schedule(13);

        // Updating a channel already in the grid replaces its whole list: late takes the place of
        // news and film, and channel two is untouched.
        grid.updateData(Collections.singletonMap(one, Arrays.asList(late)));

        assertEquals(Arrays.asList(late), grid.getSchedules(0));
        assertSame(late, grid.getSchedule(0, 0));
        assertEquals(Arrays.asList(match), grid.getSchedules(1));
    }

    @Test
    public void updateWithSomeKnownChannelsAndANewOneKeepsEveryChannel() {
        EpgGrid grid = grid();
        ChannelSchedule quiz = schedule(31);
        Channel three = channel(3, quiz);
        Map<Channel, List<ChannelSchedule>> update = new LinkedHashMap<>();
        update.put(two, Arrays.asList(match));
        update.put(three, Arrays.asList(quiz));

        // The update holds the known channel two and a new channel three. One keeps its events,
        // three is appended at position 2, and the count becomes 3.
        grid.updateData(update);

        assertEquals(3, grid.getChannelCount());
        assertSame(one, grid.getChannel(0));
        assertEquals(Arrays.asList(news, film), grid.getSchedules(0));
        assertSame(three, grid.getChannel(2));
        assertSame(quiz, grid.getSchedule(2, 0));
    }

    @Test
    public void channelFilterNarrowsTheGridAndRestoringBringsAllBack() {
        EpgGrid grid = grid();
        // The full lists are kept so they can be set back after filtering.
        List<Channel> all = grid.getChannels();
        List<List<ChannelSchedule>> allSchedules = grid.getSchedulesList();

        grid.setChannels(new ArrayList<>(Arrays.asList(two)));
        // Channels and schedules are set separately; the filter keeps them parallel, one schedule
        // list per channel at the same index.
        grid.setSchedules(new ArrayList<>(Arrays.asList(two.getChannelSchedules())));
        assertEquals(1, grid.getChannelCount());
        assertSame(two, grid.getChannel(0));
        assertSame(match, grid.getSchedule(0, 0));

        grid.setChannels(all);
        grid.setSchedules(allSchedules);
        assertEquals(2, grid.getChannelCount());
        // After restoring, position 0 is channel one again, with news first.
        assertSame(news, grid.getSchedule(0, 0));
        assertFalse(grid.getSchedules(1).isEmpty());
    }
}
