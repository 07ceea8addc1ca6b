/*
 * Handles PIN and password changes for a viewModel and tracks per-channel unlock expirations. The
 * three send methods each build a PinModel with different fields, call the same updatePin
 * endpoint, and report results through success or error LiveData. verifyPin hands back an
 * unexecuted call. The set of locked channels is stored as Gson JSON in a private
 * SharedPreferences file.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;
import app.helpers.AppLog;
import bus.AppComponent;
import com.google.gson.Gson;
import com.model.FavoriteChannelList;
import com.model.PinCheckModel;
import com.model.PinModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

import java.util.Date;
import java.util.HashMap;

import javax.inject.Inject;

public class ChangePinViewModel extends AndroidViewModel {

    public static final Integer TIMEOUT = 20000;

    private String tag = "ChangePinViewModel";

    @Inject
    ApiClient apiService;

    /**
     * Maps a channel id to the time its unlock expires. It is kept in memory only and lasts as
     * long as this viewModel.
     */
    private HashMap<Integer, Date> unlockTimes = new HashMap<>();
    MutableLiveData<Boolean> newPinSuccess;
    MutableLiveData<Boolean> newPasswordSuccess;
    MutableLiveData<Response> newPinError;
    MutableLiveData<Response> newPasswordError;
    /**
     * A flag that this class only stores and returns; nothing here reads it.
     */
    private boolean pinUpdated;


    public ChangePinViewModel(Application app) {
        super(app);
        AppComponent.getInstance().inject(this);

        newPasswordSuccess = new MutableLiveData<>();
        newPinSuccess = new MutableLiveData<>();
        newPasswordError = new MutableLiveData<>();
        newPinError = new MutableLiveData<>();
    }

    public LiveData<Boolean> getNewPasswordSuccess() {
        return newPasswordSuccess;
    }


    public LiveData<Boolean> getNewPinSuccess() {
        return newPinSuccess;
    }
    public LiveData<Response> getNewPasswordError() {
        return newPasswordError;
    }
    public MutableLiveData<Response> getNewPinError() {
        return newPinError;
    }
    /**
     * Replaces the map, so every channel counts as locked again.
     */
    public void clearUnlockTimes() {
        unlockTimes = new HashMap<>();
    }
    /**
     * Sends only the new PIN, with no old PIN set. The outcome goes to the password LiveData pair.
     */
    public void sendPasswordReset(String password) {

        PinModel pinModel = new PinModel();
        pinModel.setNewPin(password);

        Call<Void> call = apiService.create(ApiService.class).updatePin(pinModel);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // Only status 200 counts as success; any other HTTP code, including other 2xx
                // codes, posts the whole response to the error LiveData.
                if (response.code() == 200) {
                    AppLog.logWarning(tag,"Sending NEW PASSWORD Success.");
                    newPasswordSuccess.setValue(true);
                } else {
                    AppLog.logMessage(tag,"Sending NEW PASSWORD  Failure.");
                    AppLog.logMessage(tag,response.toString());
                    newPasswordError.setValue(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                // A transport failure is only logged; neither LiveData is updated, so observers
                // get no result.
                AppLog.logException(tag,"Sending NEW PASSWORD Failure.", t);
            }
        });
    }

    /**
     * Sends only the old PIN. The outcome goes to the PIN LiveData pair.
     */
    public void sendPinReset(String oldPin) {
        PinModel pinModel = new PinModel();
        pinModel.setOldPin(oldPin);

        Call<Void> call = apiService.create(ApiService.class).updatePin(pinModel);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.code() == 200) {
                    AppLog.logWarning(tag,"Sending NEW PASSWORD Success.");
                    newPinSuccess.setValue(true);
                } else {
                    AppLog.logMessage(tag,"Sending NEW PASSWORD  Failure.");
                    AppLog.logMessage(tag,response.toString());
                    newPinError.setValue(response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                AppLog.logException(tag,"Sending NEW PASSWORD Failure.", t);
            }
        });
    }

    /**
     * Sends both PINs. Its outcome goes to the password LiveData pair, not the PIN pair.
     */
    public void sendPinUpdate(String oldPin, String newPin) {
        PinModel pinModel = new PinModel(oldPin, newPin);
        Call<Void> call = apiService.create(ApiService.class).updatePin(pinModel);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    AppLog.logWarning(tag,"Sending NEW PASSWORD Success.");
                    newPasswordSuccess.setValue(true);
                } else {
                    AppLog.logMessage(tag,"Sending NEW PASSWORD  Failure.");
                    AppLog.logMessage(tag,response.toString());
                    newPasswordError.setValue(response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                AppLog.logException(tag,"Sending NEW PASSWORD Failure.", t);
            }
        });
    }

    public void setPinUpdated(boolean updated) {
        this.pinUpdated = updated;
    }

    public void recordUnlockTime(int channelId, Date unlockTime) {
        unlockTimes.put(channelId, unlockTime);
    }

    /**
     * A channel with no recorded time, or whose time is not after now, counts as locked.
     */
    public boolean isUnlocked(int channelId){
        Date expiration = unlockTimes.get(channelId);
        return expiration != null && expiration.after(new Date());
    }
    /**
     * The returned call is not started; the caller must enqueue or execute it and read the
     * response.
     */
    public Call<Void> verifyPin(String pin) {
        PinCheckModel model = new PinCheckModel();
        model.setPin(pin);

        return apiService.create(ApiService.class).checkPin(model);
    }


    public boolean getPinUpdated() {
        return pinUpdated;
    }

    /**
     * Returns null when nothing has been saved or the stored string is empty. The file name and
     * key must match saveLockedChannels.
     */
    public FavoriteChannelList loadLockedChannels(Context context) {

        Gson gson = new Gson();
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("LockedChannels", Context.MODE_PRIVATE);
        String json = prefs.getString("lockedChannelsKey", "");

        FavoriteChannelList ret = null;

        if (json != null && json.length() > 0) {
            ret = gson.fromJson(json, FavoriteChannelList.class);
        }
        return ret;
    }

    /**
     * A null context is a silent no-op. commit writes synchronously on the calling thread.
     */
    public void saveLockedChannels(Context context, FavoriteChannelList channelList) {
        if (context != null) {
            SharedPreferences mPrefs = context.getApplicationContext().getSharedPreferences("LockedChannels", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = mPrefs.edit();

            Gson gson = new Gson();
            String json = gson.toJson(channelList);
            prefsEditor.putString("lockedChannelsKey", json);
            prefsEditor.commit();
        }
    }
}
