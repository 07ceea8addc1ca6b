/*
 * Builds an EpgController with an EPG view and two channels, one whose logo is already in the
 * channel image cache and one with no logo, then binds a single ChannelChangeAdapter row to each
 * in turn. Adapter positions are offset by a header count read from resources. The test checks
 * that the number is shown padded to two digits and that the reused row keeps no logo from the
 * channel before.
 */
package app.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.model.epg.Channel;
import com.syvitra.epg.EPG;
import com.syvitra.epg.EpgController;
import com.toddnet.tv.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel strip of the channel-change preview: each row shows its own channel's number and logo. */
@RunWith(RobolectricTestRunner.class)
public class ChannelChangeAdapterTest {

    @Test
    public void aReusedRowShowsTheNumberOfAChannelWithoutALogoAndNoOtherLogo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EpgController epg = new EpgController();
        epg.setEpgView(new EPG(activity, null));
        // The bitmap is stored in the EPG view's cache under channel 1's logo URL, so that channel
        // has a logo ready when its row is bound.
        epg.getEpgView().getChannelImageCache().put("/sb/image/channel/1", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Channel news = new Channel();
        news.setNumber(1);
        news.setLogoUrl("/sb/image/channel/1");
        Channel cinema = new Channel();
        cinema.setNumber(2);
        epg.setChannels(new ArrayList<>(Arrays.asList(news, cinema)));
        ChannelChangeAdapter adapter = new ChannelChangeAdapter(epg);
        ChannelChangeAdapter.ChannelViewHolder row = adapter.onCreateViewHolder(FaqAdapterTest.list(activity), 0);
        // Positions below this count are headers; with a count of h, channel 1 sits at h and
        // channel 2 at h + 1.
        int headers = activity.getResources().getInteger(R.integer.small_epg_channel_items_header_count);

        adapter.onBindViewHolder(row, headers);
        assertEquals("01", row.channelNumber.getText().toString());
        adapter.onBindViewHolder(row, headers + 1);
        assertEquals("02", row.channelNumber.getText().toString());
        // Channel 2 has no logo URL, so after the row is rebound from channel 1 no drawable may
        // remain.
        assertNull(row.channelImage.getDrawable());
    }
}
