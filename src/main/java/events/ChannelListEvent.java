/*
 * Carries a list of EPG channels, kept by reference as passed in.
 */
package events;
import com.model.epg.Channel;

import java.util.ArrayList;

public class ChannelListEvent {
    private final ArrayList<Channel> channels;

    public ChannelListEvent(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }
}
