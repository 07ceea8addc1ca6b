package login;

import androidx.core.util.Consumer;

import com.network.responses.login.LoginResponse;

import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

/** Signs the user in (with a login and password, or with a token) and renews the server session. */
public class LoginService {
    ApiClient apiClient = new ApiClient();

    /**
     * Login and password are sent once, with no retry on failure.
     */
    public void login(int tenantId, String login, String password, Consumer<Response> onResult, Consumer<Throwable> onError) {
        send(apiClient.create(ApiService.class).loginAmbUser(tenantId, login, password), 1, onResult, onError);
    }

    public void login(int tenantId, String token, Consumer<Response> onResult, Consumer<Throwable> onError) {
        send(apiClient.create(ApiService.class).loginWithToken(tenantId, token), 1, onResult, onError);
    }

    /**
     * Sends the same request as the two-argument login(int, String, ...), but types the response
     * as LoginResponse; regionId goes out as tenantId.
     */
    public void loginWithToken(int regionId, String token, Consumer<Response<LoginResponse>> onResult, Consumer<Throwable> onError) {
        send(apiClient.create(ApiService.class).loginWithToken(regionId, token), 1, onResult, onError);
    }

    /** Asks the server for a new session for the stored one, trying up to {@code attempts} times while the connection fails. */
    public void retry(int attempts, String session, Consumer<Response> onResult, Consumer<Throwable> onError) {
        send(apiClient.create(ApiService.class).restoreSession(session), attempts, onResult, onError);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void send(Call<T> call, int attempts, Consumer onResult, Consumer<Throwable> onError) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                onResult.accept(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (attempts > 1) {
                    // A Retrofit call can run only once, so each retry enqueues a clone.
                    send(call.clone(), attempts - 1, onResult, onError);
                } else {
                    onError.accept(t);
                }
            }
        });
    }
}
