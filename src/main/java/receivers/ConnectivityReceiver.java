package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.toddnet.tv.R;

import app.helpers.ChannelRefresher;
import app.helpers.NetworkUtils;

/** Tells the user when the network is lost; fresh schedules are fetched once it is back. */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Starts true, so a first broadcast while online shows nothing and fetches nothing.
     */
    private boolean connected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean nowConnected = NetworkUtils.isNetworkConnected(context);
        // Acts only on a change of state; repeated broadcasts of the same state do nothing.
        if (connected && !nowConnected) {
            Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_LONG).show();
        } else if (!connected && nowConnected) {
            ChannelRefresher.refresh();
        }
        connected = nowConnected;
    }
}
