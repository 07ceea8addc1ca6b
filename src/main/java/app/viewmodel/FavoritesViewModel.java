/*
 * Holds the state of a favorite-channel editor: the selected channel ids, the favorite list being
 * edited or created, and two LiveData arrays of selected and still-available channels built from
 * the EPG channel list. setEditedFavorites or setOriginalFavorites must run first; either one
 * takes the list's ids and publishes both arrays. toggleChannel then adds or removes an id and
 * republishes both arrays. saveFavorites writes the ids back, updating the edited list when there
 * is one and creating the original list otherwise, and deleteFavorites removes the edited list.
 */
package app.viewmodel;

import android.app.Application;
import android.os.Build;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.syvitra.epg.EpgController;
import com.model.FavoriteChannelList;
import com.model.epg.Channel;

import api.ApiClient;
import service.ApiService;
import bus.AppComponent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FavoritesViewModel extends AndroidViewModel {

    EpgController epgManager;
    ApiClient api;

    private MutableLiveData<Channel[]> selectedChannels;
    private MutableLiveData<Channel[]> availableChannels;
    private MutableLiveData<Boolean> loading;
    private MutableLiveData<Channel> currentChannel;

    /**
     * The edited list takes precedence over the original when saving and renaming. Deleting uses
     * only the edited list.
     */
    private FavoriteChannelList originalFavorites;
    private FavoriteChannelList editedFavorites;
    /**
     * Holds the ids the user has currently selected. It is null until one of the setters runs, and
     * toggleChannel does nothing while it is null.
     */
    private ArrayList<Integer> selectedIds;

    public FavoritesViewModel(Application application) {
        super(application);
        AppComponent.getInstance().injectFavorites(this);

        this.selectedChannels = new MutableLiveData<>();
        this.availableChannels = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.currentChannel = new MutableLiveData<>();

        SimpleDateFormat sdf;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        }

    }

    /**
     * Matches by channel id and skips null entries. A null list or a null channel gives false.
     */
    private boolean containsId(ArrayList<Integer> ids, Channel channel) {
        if (ids == null || channel == null) return false;
        for (Integer integer : ids) {
            if (integer != null && integer == channel.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first entry equal to the channel's id and removes it. Passing the Integer object
     * selects List.remove(Object), so the matching element is removed rather than the element at
     * that position.
     */
    private boolean removeId(ArrayList<Integer> ids, Channel channel) {
        if (ids == null || channel == null) return false;
        Integer foundInt = null;
        for (Integer integer : ids) {
            if (integer != null && integer == channel.getId()) {
                foundInt = integer;
                break;
            }
        }
        if (foundInt != null) {
            ids.remove(foundInt);
            return true;
        }
        return false;
    }

    /**
     * onDone runs only after a successful HTTP status. A failed status or a network error only
     * clears loading.
     */
    public void deleteFavorites(Runnable onDone) {
        if (editedFavorites == null) return;
        loading.setValue(true);
        Call<Void> call = api.create(ApiService.class).deleteFavoriteList(editedFavorites.getId());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                loading.setValue(false);
                if (response.isSuccessful() && onDone != null) onDone.run();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                loading.setValue(false);
            }
        });
    }

    /**
     * Returns the EPG channels whose ids are not in ids, in EPG order, and null or empty ids give
     * every channel. For example, channels 1, 2 and 3 with ids [2] give [1, 3].
     */
    public Channel[] excludeSelected(ArrayList<Integer> ids) {
        ArrayList<Channel> channels = new ArrayList<>();
        if (ids == null || ids.size() == 0) {
            channels.addAll(epgManager.getChannels());
        } else {

            for (Channel channel : epgManager.getChannels()) {
                boolean wasFound = false;
                for (Integer id : ids) {
                    if (channel.getId() == id) {
                        wasFound = true;
                        break;
                    }
                }
                if (!wasFound) {
                    channels.add(channel);
                }
            }
        }
        return channels.toArray(new Channel[channels.size()]);
    }

    public MutableLiveData<Channel[]> getAvailableChannels() {
        return availableChannels;
    }

    /**
     * Returns channels in the order of ids rather than EPG order, and drops ids that have no
     * matching channel. For example, ids [3, 9, 1] with channels 1, 2 and 3 give [3, 1]. Null or
     * empty ids give an empty array.
     */
    public Channel[] selectChannels(ArrayList<Integer> ids) {
        ArrayList<Channel> channels = new ArrayList<>();
        if (ids != null && ids.size() > 0) {

            for (Integer id : ids) {
                for (Channel channel : epgManager.getChannels()) {
                    if (channel.getId() == id) {
                        channels.add(channel);
                        break;
                    }
                }
            }
        }
        return channels.toArray(new Channel[channels.size()]);
    }

    public MutableLiveData<Channel[]> getSelectedChannels() {
        return selectedChannels;
    }

    public MutableLiveData<Channel> getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Writes selectedIds into whichever list is active before sending it. Both branches run onDone
     * only on a successful status, and with neither list set nothing is sent and onDone never
     * runs.
     */
    public void saveFavorites(Runnable onDone) {
        if (editedFavorites != null) {
            editedFavorites.setChannelIds(selectedIds);
            loading.setValue(true);
            Call<Void> call = api.create(ApiService.class).updateFavoriteList(editedFavorites.getId(), editedFavorites);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    loading.setValue(false);
                    if (response.isSuccessful() && onDone != null) onDone.run();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    loading.setValue(false);
                }
            });
        } else if (originalFavorites != null) {
            originalFavorites.setChannelIds(selectedIds);
            Call<Void> call = api.create(ApiService.class).createFavoriteList(originalFavorites);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    loading.setValue(false);
                    if (response.isSuccessful() && onDone != null) onDone.run();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    loading.setValue(false);
                }
            });
        }
    }

    public void setSelectedIds(ArrayList<Integer> ids) {
        this.selectedIds = ids;
    }

    /**
     * Unlike setOriginalFavorites, this keeps a null id list as null, which makes toggleChannel
     * return false without changing anything.
     */
    public void setEditedFavorites(FavoriteChannelList favorites) {
        this.editedFavorites = favorites;
        this.selectedIds = this.editedFavorites.getChannelIds();
        this.selectedChannels.setValue(selectChannels(selectedIds));
        this.availableChannels.setValue(excludeSelected(selectedIds));
    }

    public void setOriginalFavorites(FavoriteChannelList originalFavorites) {
        this.originalFavorites = originalFavorites;
        this.selectedIds = this.originalFavorites.getChannelIds();
        // An empty list replaces null so that a new favorite list can be built by toggling from
        // nothing.
        if (this.selectedIds == null) this.selectedIds = new ArrayList<>();
        this.selectedChannels.setValue(selectChannels(selectedIds));
        this.availableChannels.setValue(excludeSelected(selectedIds));

    }

    /**
     * Returns true when the channel was added, and false when it was removed or no selection
     * exists. Both arrays are rebuilt from the EPG list after each change.
     */
    public boolean toggleChannel(Channel channel) {
        if (selectedIds == null) return false;
        boolean wasAdded;
        if (containsId(selectedIds, channel)) {
            removeId(selectedIds, channel);
            wasAdded = false;
        } else {
            selectedIds.add(channel.getId());
            wasAdded = true;
        }
        this.selectedChannels.setValue(selectChannels(selectedIds));
        this.availableChannels.setValue(excludeSelected(selectedIds));
        return wasAdded;
    }

    /**
     * Renames the edited list when there is one, otherwise the original list.
     */
    public void renameFavorites(String name) {
        FavoriteChannelList targetFav;
        if (editedFavorites != null) {
            targetFav = editedFavorites;
        } else {
            targetFav = originalFavorites;
        }
        targetFav.setName(name);
    }
}
