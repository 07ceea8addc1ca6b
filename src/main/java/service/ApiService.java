/*
 * Retrofit interface in which each method returns an unstarted Call that the caller executes or
 * enqueues; Retrofit builds each request from the annotations. Form-encoded methods send their
 * @Field values as a URL-encoded form body, @Body objects go through the Retrofit instance's
 * converter, and @Query values are appended to the URL. Several endpoints appear under more than
 * one name or signature; for example, four methods map to GET sb/asset/{id}. @Url methods take the
 * full or relative target at call time, and a relative one resolves against the base URL.
 */
package service;

import com.model.Asset;
import com.model.AssetTvSeason;
import com.model.AssetVod;
import com.model.Carousel;
import com.model.DashboardElement;
import com.model.FavoriteChannelList;
import com.model.MdwDictionary;
import com.model.PinCheckModel;
import com.model.PinModel;
import com.model.PublicDashboard;
import com.model.SearchedVideoContentInfo;
import com.model.TermsAndConditions;
import com.model.VodAssetsUrl;
import com.model.epg.Channel;
import com.model.epg.ChannelSchedule;
import com.network.requests.AmbRegistrationRequest;
import com.network.requests.AssetIdRequest;
import com.network.requests.EmailRequest;
import com.network.requests.MsisdnRequest;
import com.network.requests.OtpRequest;
import com.network.requests.PartnerRegistrationRequest;
import com.network.requests.SendMsisdnRequest;
import com.network.requests.TrackingRequest;
import com.network.requests.UpdatePasswordRequest;
import com.network.requests.UpdateUserSettingsRequest;
import com.network.responses.CheckMsisdnResponse;
import com.network.responses.CustomerResponse;
import com.network.responses.EpgResponse;
import com.network.responses.ProductResponse;
import com.network.responses.RedirectTokenResponse;
import com.network.responses.SearchedEpgResponse;
import com.network.responses.TrackingResponse;
import com.network.responses.login.LoginResponse;
import com.network.responses.login.TenantResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The middleware's REST interface. URLs the app builds from received data go through {@link Url}. */
public interface ApiService {

    // Sign-in and session

    @FormUrlEncoded
    @POST("sb/login")
    Call<LoginResponse> loginAmbUser(@Field("tenantId") int tenantId, @Field("login") String username, @Field("password") String password);

    /**
     * Both token-login overloads in LoginService send this call; tenantId and token travel as
     * URL-encoded form fields in the body.
     */
    @FormUrlEncoded
    @POST("sb/login/token")
    Call<LoginResponse> loginWithToken(@Field("tenantId") int tenantId, @Field("token") String token);

    /**
     * Sends only an email form field, with no tenant or password alongside it.
     */
    @FormUrlEncoded
    @POST("sb/login/email")
    Call<LoginResponse> login(@Field("email") String email);

    /**
     * LoginService.retry sends this call and, on connection failure, clones and re-enqueues it
     * until its attempt count reaches 1. A Void body means only the status and headers carry the
     * outcome.
     */
    @FormUrlEncoded
    @POST("sb/session")
    Call<Void> restoreSession(@Field("session") String session);

    /**
     * Takes no arguments, so the session it checks is whatever the HTTP client attaches, such as
     * the replayed cookie that ApiClientTest checks.
     */
    @GET("sb/session")
    Call<Void> checkSession();

    /**
     * Void result: callers can judge the logout only by its status code.
     */
    @POST("sb/logout")
    Call<Void> logout();

    @GET("sb/public/tenants")
    Call<List<TenantResponse>> getTenants();

    // Registration

    @POST("sb/public/register/amb")
    Call<LoginResponse> registerAmb(@Body AmbRegistrationRequest request);

    /**
     * Both registration flavours answer with LoginResponse, the same type the login calls return.
     */
    @POST("sb/public/register/partner")
    Call<LoginResponse> registerPartner(@Body PartnerRegistrationRequest request);

    /**
     * The amb and partner flows use parallel msisdn and otp endpoints under their own paths.
     */
    @POST("sb/public/register/amb/msisdn")
    Call<Void> sendAmbMsisdn(@Body MsisdnRequest request);

    @POST("sb/public/register/partner/msisdn")
    Call<Void> sendMsisdnRequest(@Body SendMsisdnRequest request);

    @POST("sb/public/register/amb/otp")
    Call<Void> validateAmbOtp(@Body OtpRequest request);

    /**
     * Shares the OtpRequest body type with validateAmbOtp and the password-reset OTP check, but
     * posts to the partner path.
     */
    @POST("sb/public/register/partner/otp")
    Call<Void> validateOtp(@Body OtpRequest request);

    /**
     * Both query parameters are Strings; Retrofit leaves out a query parameter whose value is
     * null.
     */
    @GET("sb/public/msisdn")
    Call<CheckMsisdnResponse> checkMsisdn(@Query("operator") String operator, @Query("countryCode") String countryCode);

    /**
     * Same query pair as checkMsisdn, on a different path and with a different response type.
     */
    @GET("sb/public/redirect")
    Call<RedirectTokenResponse> fetchRedirectToken(@Query("operator") String operator, @Query("countryCode") String countryCode);

    // Password, PIN, account

    @PUT("sb/password")
    Call<Void> updatePassword(@Body UpdatePasswordRequest request);

    /**
     * The password-reset OTP check reuses OtpRequest, the registration OTP body type.
     */
    @POST("sb/public/password/otp")
    Call<Void> validatePasswordResetOtp(@Body OtpRequest request);

    @POST("sb/public/password/email")
    Call<Void> sendEmail(@Body EmailRequest request);

    /**
     * Shares SendMsisdnRequest with partner registration's msisdn call.
     */
    @POST("sb/public/password/msisdn")
    Call<Void> sendMsisdn(@Body SendMsisdnRequest request);

    @PUT("sb/pin")
    Call<Void> updatePin(@Body PinModel pinModel);

    /**
     * Void result, so a correct or wrong PIN shows only in the HTTP status.
     */
    @POST("sb/pin/check")
    Call<Void> checkPin(@Body PinCheckModel pinCheckModel);

    @GET("sb/customer")
    Call<CustomerResponse> getCustomer();

    /**
     * productId is a String, substituted into the path and URL-encoded by Retrofit.
     */
    @GET("sb/product/{id}")
    Call<ProductResponse> getProduct(@Path("id") String productId);

    /**
     * The user id goes into the path and the settings into the body; the response is a
     * LoginResponse.
     */
    @PUT("sb/user/{id}/settings")
    Call<LoginResponse> updateUserSettings(@Path("id") int userId, @Body UpdateUserSettingsRequest request);

    /**
     * The key is substituted as a path segment, so Retrofit URL-encodes it.
     */
    @GET("sb/public/dictionary/{key}")
    Call<MdwDictionary> getDictionary(@Path("key") String key);

    @GET("sb/public/terms")
    Call<List<TermsAndConditions>> getTermsAndConditions();

    // Dashboards and carousels

    @GET("sb/public/dashboards")
    Call<List<PublicDashboard>> getDashboards(@Query("countryCode") String countryCode, @Query("regionId") int regionId);

    @GET
    Call<List<DashboardElement>> getDashboardElements(@Url String url);

    @GET
    Call<Carousel> getDashboardCarousel(@Url String url);

    @GET
    Call<Carousel> getCarousel(@Url String url);

    @GET
    Call<Carousel> getCarouselPage(@Url String url);

    @GET
    Call<SearchedEpgResponse> getSearchedEpg(@Url String url);

    /**
     * searchContent and getVideoContent are the same GET with the same result type and differ only
     * in name.
     */
    @GET
    Call<SearchedVideoContentInfo> searchContent(@Url String url);

    @GET
    Call<SearchedVideoContentInfo> getVideoContent(@Url String url);

    // Assets by URL

    @GET
    Call<VodAssetsUrl> getVodAssets(@Url String url);

    @GET
    Call<VodAssetsUrl> getAssets(@Url String url);

    /**
     * getVodAssets, getAssets and getEpisodes are interchangeable: same GET, same VodAssetsUrl
     * result.
     */
    @GET
    Call<VodAssetsUrl> getEpisodes(@Url String url);

    @GET
    Call<AssetVod> getVodAsset(@Url String url);

    @GET
    Call<AssetVod> getAssetVod(@Url String url);

    /**
     * getVodAsset(String), getAssetVod and getVodByUrl all fetch one AssetVod from a given URL.
     */
    @GET
    Call<AssetVod> getVodByUrl(@Url String url);

    @GET
    Call<Asset> getAsset(@Url String url);

    @GET
    Call<Asset> getSeasonAssets(@Url String url);

    @GET
    Call<AssetTvSeason> getAssetTvSeason(@Url String url);

    /**
     * getAssetTvSeason and getTvSeason are identical.
     */
    @GET
    Call<AssetTvSeason> getTvSeason(@Url String url);

    @GET
    Call<EpgResponse> getEpgEvent(@Url String url);

    // Assets by id

    @GET("sb/asset/{id}")
    Call<AssetVod> getVod(@Path("id") int id);

    @GET("sb/asset/{id}")
    Call<AssetVod> getVodAsset(@Path("id") int id);

    @GET("sb/asset/{id}")
    Call<AssetVod> getAsset(@Path("id") int id);

    @GET("sb/asset/{id}")
    Call<AssetVod> getEpisodeAuthenticated(@Path("id") int id);

    /**
     * The sb/public counterpart of the asset-by-id lookup; four names share it.
     */
    @GET("sb/public/asset/{id}")
    Call<AssetVod> getPublicVod(@Path("id") int id);

    @GET("sb/public/asset/{id}")
    Call<AssetVod> getPublicVodAsset(@Path("id") int id);

    @GET("sb/public/asset/{id}")
    Call<AssetVod> getAssetByIdPublic(@Path("id") int id);

    @GET("sb/public/asset/{id}")
    Call<AssetVod> getEpisodePublic(@Path("id") int id);

    /**
     * getAssetVods has two overloads. An Integer argument selects this season path; passing an int
     * variable selects the continue-watching overload further down instead. A null Integer makes
     * Retrofit reject the path value with IllegalArgumentException.
     */
    @GET("sb/tvSeason/{id}/assets")
    Call<List<AssetVod>> getAssetVods(@Path("id") Integer seasonId);

    /**
     * The asset id goes into the path, while profileId and countryCode are appended as query
     * parameters.
     */
    @GET("sb/asset/{id}/redirect")
    Call<RedirectTokenResponse> getRedirectToken(@Path("id") int assetId, @Query("profileId") int profileId, @Query("countryCode") String countryCode);

    // Watchlist, continue watching, tracking

    @GET("sb/watchlist")
    Call<List<AssetVod>> getAssetsPage(@Query("page") int page);

    @POST("sb/watchlist")
    Call<Void> addFavorite(@Body AssetIdRequest request);

    /**
     * deleteFavorite and removeFromWatchlist build the same DELETE; the String id is URL-encoded
     * into the path.
     */
    @DELETE("sb/watchlist/{id}")
    Call<Void> deleteFavorite(@Path("id") String assetId);

    @DELETE("sb/watchlist/{id}")
    Call<Void> removeFromWatchlist(@Path("id") String assetId);

    /**
     * The int overload of getAssetVods. It shares its name and return type with the season lookup
     * but pages through continue-watching items.
     */
    @GET("sb/continueWatching")
    Call<List<AssetVod>> getAssetVods(@Query("page") int page);

    /**
     * The tracking body is converted by Retrofit, and the server's reply comes back as
     * TrackingResponse.
     */
    @POST("sb/tracking")
    Call<TrackingResponse> sendTracking(@Body TrackingRequest request);

    // Live TV

    @GET("sb/channels")
    Call<ArrayList<Channel>> getChannels();

    /**
     * Single-schedule fetch by URL, in contrast to the id-based sb/epg queries below.
     */
    @GET
    Call<ChannelSchedule> getChannelSchedule(@Url String url);

    @GET("sb/epg")
    Call<ArrayList<ChannelSchedule>> getSchedulesByChannels(@Query("from") String from, @Query("to") String to, @Query("channelIds") String channelIds);

    /**
     * Builds the same request as getSchedulesByChannels: the channel ids are one String query
     * value, so several ids must already be combined into that one string.
     */
    @GET("sb/epg")
    Call<ArrayList<ChannelSchedule>> getChannelSchedules(@Query("from") String from, @Query("to") String to, @Query("channelIds") String channelId);

    @GET("sb/favoriteChannels")
    Call<ArrayList<FavoriteChannelList>> getFavoriteChannels();

    /**
     * Favourite channel lists follow create, update and delete: POST to the collection, then PUT
     * or DELETE on the String id.
     */
    @POST("sb/favoriteChannels")
    Call<Void> createFavoriteList(@Body FavoriteChannelList list);

    @PUT("sb/favoriteChannels/{id}")
    Call<Void> updateFavoriteList(@Path("id") String id, @Body FavoriteChannelList list);

    @DELETE("sb/favoriteChannels/{id}")
    Call<Void> deleteFavoriteList(@Path("id") String id);
}
