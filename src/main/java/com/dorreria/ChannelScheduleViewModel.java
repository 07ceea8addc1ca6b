/*
 * Loads the channel list and per-window channel schedules through Retrofit calls, and publishes
 * the results plus a loading flag through three LiveData fields that the UI observes.
 * loadSchedules is the main path: it asks ChannelRefresher whether the time is already cached or
 * the request key is already registered, arms a ten-second timeout, enqueues one batched request,
 * groups the returned schedules by channel id into a sorted map and posts that map. Pending
 * batched calls are kept by request key in pendingRequests, so the timeout or cancelAllRequests
 * can cancel them and drop their ChannelRefresher entries. The apiClient field must be set before
 * any fetch runs, either by AppComponent injection in the constructor or by ViewModelInjector.
 */
package com.dorreria;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;
import bus.AppComponent;
import events.ChannelListEvent;
import events.ChannelScheduleEvent;
import app.helpers.ChannelRefresher;
import app.helpers.NetworkUtils;
import rx.ScheduleEmitter;
import rx.ScheduleObservable;
import service.ApiService;

import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelScheduleViewModel extends AndroidViewModel {
    private static HashMap sCachedRequests = new HashMap();

    /**
     * Receives a ChannelListEvent only when the channel call returns a non-empty list;
     * clearLiveData sets it to null.
     */
    private MutableLiveData<ChannelListEvent> channelListLiveData;
    private MutableLiveData<ChannelScheduleEvent> scheduleLiveData;
    /**
     * True while a channel fetch or any batched schedule request is outstanding; set to false on
     * completion, failure, timeout or cancellation, and to null by clearLiveData.
     */
    private MutableLiveData<Boolean> loadingLiveData;

    /**
     * Package-visible so that ViewModelInjector, in the same package, can assign it; every fetch
     * calls create(ApiService.class) on it.
     */
    ApiClient apiClient;

    // Pending requests
    private Hashtable<String, Call<ArrayList<ChannelSchedule>>> pendingRequests = new Hashtable<String, Call<ArrayList<ChannelSchedule>>>();

    /**
     * Replaced by each accepted loadSchedules call; a Handler built with no arguments binds to the
     * calling thread's Looper, so loadSchedules must run on a Looper thread such as the main
     * thread.
     */
    private Handler refreshHandler = null;

    // Used to format the request dates
    private SimpleDateFormat dateFormat;
    /**
     * Orders the TreeMap keys by ascending channel id, so ids 7, 3 and 12 iterate as 3, 7, 12.
     */
    private Comparator<Integer> channelIdComparator;

    public ChannelScheduleViewModel(Application application) {
        super(application);

        // Inject the api client
        AppComponent.getInstance().inject(this);

        channelListLiveData = new MutableLiveData<>();
        scheduleLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();

        // The X offset pattern letters are used only above API 23 (M); API 23 and below use the
        // ZZZZZ form for the zone offset instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        }

        channelIdComparator = new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return compareChannelIds(lhs, rhs);
            }
        };

    }

    private void fetchChannels(long timestamp) {
        // LiveData.setValue must run on the main thread, so this method and the callbacks below
        // that call it are expected to run there.
        loadingLiveData.setValue(true);

        // Create the channel call
        Call<ArrayList<Channel>> channelsCall = apiClient.create(ApiService.class).getChannels();
        channelsCall.enqueue(new Callback<ArrayList<Channel>>() {
            @Override
            public void onResponse(Call<ArrayList<Channel>> call, Response<ArrayList<Channel>> response) {
                // An unsuccessful response has a null body, so the check below leaves
                // channelListLiveData unchanged both for error responses and for empty lists.
                ArrayList<Channel> channels = response.body();
                // The schedule requests that follow report their own loading state
                loadingLiveData.setValue(false);

                // If there are channels then forward them to the rest of the
                // application
                if (response.body() != null && channels.size() > 0) {
                    // Post the update. This will make that all users of the
                    // view model will be updated of the new set of channels.
                    channelListLiveData.setValue(new ChannelListEvent(channels));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Channel>> call, Throwable t) {
                // A failure only clears the loading flag and posts no event, so observers keep the
                // previous channel list.
                loadingLiveData.setValue(false);
            }
        });
    }

    /**
     * Emits one value per call: the parsed schedule on a successful response, or null on an error
     * status or a transport failure, so subscribers must accept null.
     */
    private void fetchSchedule(final int channelId, final ScheduleEmitter emitter) throws Exception {
        // Create the schedule call
        Call<ChannelSchedule> scheduleCall = apiClient.create(ApiService.class).getChannelSchedule(ApiClient.buildUrl(String.format(Locale.getDefault(), "/sb/epg/%d", channelId)));
        scheduleCall.enqueue(new Callback<ChannelSchedule>() {
            @Override
            public void onResponse(Call<ChannelSchedule> call, Response<ChannelSchedule> response) {
                if (response.isSuccessful()) {
                    ChannelSchedule schedule = response.body();
                    emitter.emit(schedule);
                } else {
                    emitter.emit(null);
                }
            }

            @Override
            public void onFailure(Call<ChannelSchedule> call, Throwable t) {
                emitter.emit(null);
            }
        });
    }

    /**
     * Posted ten seconds after each accepted loadSchedules call; if it fires before every batched
     * call has finished, all pending calls are cancelled and the loading flag is cleared.
     */
    private Runnable refreshTask = () -> onRefreshTimeout();

    private void onRefreshTimeout() {
        cancelAllRequests();
    }

    /**
     * Returns the difference of the two ids, so compare(3, 7) gives -4 and 3 sorts first.
     */
    private static int compareChannelIds(Integer lhs, Integer rhs) {
        return lhs.intValue() - rhs.intValue();
    }

    /**
     * Sets all three LiveData to null, so active observers receive null and must handle it.
     */
    public void clearLiveData() {
        channelListLiveData.setValue(null);
        scheduleLiveData.setValue(null);
        loadingLiveData.setValue(null);
    }

    /**
     * Cancels only calls that have been enqueued and are not already cancelled, and removes their
     * keys from ChannelRefresher so the same window and channels can be requested again; the map
     * is cleared and loading set to false in every case.
     */
    public void cancelAllRequests() {
        for (String url : pendingRequests.keySet()) {
            Call<ArrayList<ChannelSchedule>> call = pendingRequests.get(url);
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
                ChannelRefresher.removeRequest(url);
            }
        }

        pendingRequests.clear();
        loadingLiveData.setValue(false);
    }

    /**
     * Returns false without any network work when ChannelRefresher reports startFrom as already
     * cached relative to now, or when a request with the same key is already registered; otherwise
     * it enqueues one batched call and returns true.
     */
    public boolean loadSchedules(long startFrom, ArrayList<String> channelIds) {
        // Skip when the start time is already within the cached range
        Date now = new Date();
        if (ChannelRefresher.isTimeCached(startFrom, now.getTime())) {
            return false;
        }

        // Generate the request key. This will be used as unique identifier
        String requestKey = ChannelRefresher.buildRequestKey(startFrom, channelIds);
        // A key stays registered after a successful response, so repeating the same start time and
        // channel list keeps returning false here; only a null body, a failure or
        // cancelAllRequests removes it.
        if (ChannelRefresher.containsRequest(requestKey)) {
            return false;
        }

        // Cancel the pending refresh timeout
        if (refreshHandler != null) {
            // Only the latest accepted request keeps a timeout; calls still pending from earlier
            // requests fall under the new ten-second window.
            refreshHandler.removeCallbacks(refreshTask);
        }

        // Create the handler
        refreshHandler = new Handler();
        // Ten seconds, given in milliseconds.
        refreshHandler.postDelayed(refreshTask, 10000);

        loadingLiveData.setValue(true);

        // Register the request under its key
        ChannelRefresher.addRequest(requestKey, startFrom);

        // Process the start time and calculate date range
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startFrom);
        // The window spans four hours either side of startFrom: for a startFrom of 12:00 local
        // time, from is 08:00 and to is 16:00, because the eight-hour add starts from the already
        // shifted 08:00.
        calendar.add(Calendar.HOUR_OF_DAY, -4);
        final Date from = calendar.getTime();
        calendar.add(Calendar.HOUR_OF_DAY, 8);
        final Date to = calendar.getTime();

        // Both bounds carry the default time zone's offset, taken from the formatter chosen in the
        // constructor.
        final String s_from = dateFormat.format(from);
        final String s_to = dateFormat.format(to);

        // Fetch the schedules
        Call<ArrayList<ChannelSchedule>> schedulesByChannelsCall =
                apiClient.create(ApiService.class).getSchedulesByChannels(
                        s_from,
                        s_to,
                        TextUtils.join(",", channelIds));

        // Stored under the same key that ChannelRefresher holds, so cancellation can clear both
        // entries together.
        pendingRequests.put(requestKey, schedulesByChannelsCall);

        schedulesByChannelsCall.enqueue(new Callback<ArrayList<ChannelSchedule>>() {
            @Override
            public void onResponse(Call<ArrayList<ChannelSchedule>> call, Response<ArrayList<ChannelSchedule>> response) {
                // A null body, as on an error status, unregisters the key so the same request can
                // be retried; a non-null body keeps it registered.
                if (response.body() != null) {
                    // Sort out the schedules
                    ArrayList<ChannelSchedule> all = response.body();
                    // Groups the schedules by channel id in ascending order: entries for channels
                    // 9, 5, 5 become {5: [second, third], 9: [first]}, keeping response order
                    // within each list.
                    TreeMap<Integer, ArrayList<ChannelSchedule>> schedules = new TreeMap<Integer, ArrayList<ChannelSchedule>>(channelIdComparator);

                    for (ChannelSchedule schedule : all) {
                        // Check if there is a channel for the schedule. If there are
                        // schedules for the channel then add this one. If not then send
                        // a new array to the map.
                        if (schedules.containsKey(schedule.getChannelId())) {
                            schedules.get(schedule.getChannelId()).add(schedule);
                        } else {
                            ArrayList<ChannelSchedule> channelSchedules = new ArrayList<ChannelSchedule>();
                            channelSchedules.add(schedule);
                            schedules.put(schedule.getChannelId(), channelSchedules);
                        }
                    }

                    // Notify the bindings
                    scheduleLiveData.setValue(new ChannelScheduleEvent(schedules));
                } else {
                    ChannelRefresher.removeRequest(requestKey);
                }

                // Loading stops and the timeout is disarmed only once no batched call remains
                // pending.
                pendingRequests.remove(requestKey);
                if (pendingRequests.size() == 0) {
                    loadingLiveData.setValue(false);
                    // Stop the refresh timeout
                    if (refreshHandler != null) {
                        refreshHandler.removeCallbacks(refreshTask);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ChannelSchedule>> call, Throwable t) {
                // A failure unregisters the key so the same start time and channels can be
                // requested again.
                ChannelRefresher.removeRequest(requestKey);
                pendingRequests.remove(requestKey);

                if (pendingRequests.size() == 0) {
                    loadingLiveData.setValue(false);
                    // Stop the refresh timeout
                    if (refreshHandler != null) {
                        refreshHandler.removeCallbacks(refreshTask);
                    }
                }
            }
        });

        // Return that we have accepted the request
        return true;
    }

    public void loadChannels(long timestamp) {
        // Initiate the channel retrieval
        fetchChannels(timestamp);
    }

    public MutableLiveData<ChannelScheduleEvent> getScheduleLiveData() {
        return scheduleLiveData;
    }

    public MutableLiveData<ChannelListEvent> getChannelListLiveData() {
        return channelListLiveData;
    }

    /**
     * Each call builds a new ScheduleObservable whose emitter lambda passes the emitter to
     * fetchSchedule for the given channel id.
     */
    public ScheduleObservable<ChannelSchedule> observeSchedule(final int channelId) {
        NetworkUtils.isNetworkConnected(getApplication());
        return ScheduleObservable.create(emitter -> fetchSchedule(channelId, emitter));
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }
}
