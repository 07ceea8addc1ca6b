/*
 * Fetches the terms and conditions list from the API and publishes it, wrapped in a TermsList, for
 * observers.
 */
package app.viewmodel;

import android.app.Application;

import api.ApiClient;
import com.model.TermsAndConditions;
import events.TermsList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import bus.AppComponent;

import java.util.List;

import javax.inject.Inject;

public class TermsAndConditionsViewModel extends AndroidViewModel {

    @Inject
    ApiClient apiService;

    private MutableLiveData<TermsList> termsLive;

    public TermsAndConditionsViewModel(Application app) {
        super(app);
        AppComponent.getInstance().inject(this);
        termsLive = new MutableLiveData<>();
    }

    public void loadTermsAndConditions() {
        Call<List<TermsAndConditions>> call = apiService.create(ApiService.class).getTermsAndConditions();
        call.enqueue(new Callback<List<TermsAndConditions>>() {
            @Override
            public void onResponse(Call<List<TermsAndConditions>> call, Response<List<TermsAndConditions>> response) {
                // Only a non-null body is posted; otherwise observers keep the last value.
                if (response.body() != null) {
                    termsLive.setValue(new TermsList(response.body()));
                }
            }
            // Failures post nothing, so the terms LiveData keeps its previous value.
            @Override
            public void onFailure(Call<List<TermsAndConditions>> call, Throwable t) {

            }
        });
    }
    public MutableLiveData<TermsList> getTermsLive() {
        return termsLive;
    }
}
