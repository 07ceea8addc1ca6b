/*
 * Implements AppComponent by hand, shaped like a Dagger-generated component. Each inject method
 * with a body forwards to a private populate method, which pushes dependencies into the target
 * through static injector or setter helpers. The dependencies come from five private getters. Each
 * getter calls a factory's provide with the stored AppModule and application on every use, so this
 * class holds no instances of its own. Components are created only through builder(). The populate
 * methods return their argument, and the inject methods ignore that value.
 */
package app.di;

import com.TVPlayApplication;
import com.syvitra.epg.EPG;
import com.syvitra.epg.EpgBinder;
import com.syvitra.epg.EpgController;
import com.player.CustomVideoView;
import com.player.VideoPlayerView;
import com.player.VideoPlayerViewSetters;
import com.player.VideoViewSetters;
import com.dorraro.AppDatabase;
import com.view.activities.MainActivity;
import com.view.activities.MainActivityInjector;
import com.view.activities.SplashScreenActivity;
import com.view.activities.WebActivity;
import com.view.fragments.AddNewPasswordFragment;
import com.view.fragments.AddUpdateChannelListFragment;
import com.view.fragments.AddUpdateFavoriteChannelsFragment;
import com.view.fragments.CarouselGridFragment;
import com.view.fragments.CarouselGridFragmentInjector;
import com.view.fragments.ChangePinFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.ChannelsFragmentInjector;
import com.view.fragments.ContinueWatchingGridFragment;
import com.view.fragments.FavoriteChannelListsFragment;
import com.view.fragments.FragmentComponentInjector;
import com.view.fragments.FragmentEpgBinder;
import com.view.fragments.FragmentPresenterInjector;
import com.view.fragments.LoginFragment;
import com.view.fragments.MediaItemDetailsFragment;
import com.view.fragments.MediaItemDetailsFragmentInjector;
import com.view.fragments.MovieListFragment;
import com.view.fragments.MovieListFragmentInjector;
import com.view.fragments.MyWatchlistDialogFragment;
import com.view.fragments.MyWatchlistDialogFragmentInjector;
import com.view.fragments.MyWatchlistFragmentInjector;
import com.view.fragments.MyWatchlistVerticalGridFragment;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.OpenVideoFragmentInjector;
import com.view.fragments.RelatedVideosFragment;
import com.view.fragments.SettingsFragment;
import com.obrora.CarouselView;
import com.obrora.CarouselViewInjector;
import com.obrora.ChannelChangePreviewInjector;
import com.obrora.ChannelChangePreviewToastView;
import com.obrora.TopBlockView;
import com.obrora.TopBlockViewInjector;
import com.obrora.TvShowEpisodesView;
import com.obrora.TvShowEpisodesViewInjector;

import com.dorreria.ChannelScheduleViewModel;
import com.dorreria.ViewModelInjector;

import dagger.internal.Preconditions;

import login.LoginService;
import login.LoginServiceInjector;
import api.ApiClient;
import app.helpers.UserSession;

import modules.ApiClientFactory;
import modules.AppModule;
import modules.DatabaseFactory;
import modules.EpgControllerFactory;
import modules.LoginServiceFactory;
import modules.UserSessionFactory;

import app.viewmodel.AccountViewModel;
import app.viewmodel.AssetVodListViewModel;
import app.viewmodel.CarouselViewModel;
import app.viewmodel.CarouselViewModelInjector;
import app.viewmodel.ChangePinViewModel;
import app.viewmodel.ChangePinViewModelInjector;
import app.viewmodel.DashboardViewModel;
import app.viewmodel.DashboardViewModelInjector;
import app.viewmodel.EpisodesViewModel;
import app.viewmodel.EpisodesViewModelInjector;
import app.viewmodel.FavoriteChannelsViewModel;
import app.viewmodel.FavoriteChannelsViewModelInjector;
import app.viewmodel.FavoritesViewModel;
import app.viewmodel.FavoritesViewModelInjector;
import app.viewmodel.LoginViewModel;
import app.viewmodel.LoginViewModelInjector;
import app.viewmodel.PasswordViewModel;
import app.viewmodel.PasswordViewModelBinder;
import app.viewmodel.PreferencesViewModelInjector;
import app.viewmodel.RegistrationViewModel;
import app.viewmodel.RegistrationViewModelBinder;
import app.viewmodel.SearchViewModel;
import viewmodels.SearchViewModelInjector;
import app.viewmodel.SplashScreenViewModel;
import app.viewmodel.SplashScreenViewModelInjector;
import app.viewmodel.TermsAndConditionsViewModel;
import app.viewmodel.TermsAndConditionsViewModelInjector;
import app.viewmodel.VodAssetsViewModel;
import app.viewmodel.VodDetailInjector;
import app.viewmodel.VodDetailViewModel;
import app.viewmodel.VodListViewModel;
import app.viewmodel.VodListViewModelInjector;
import app.viewmodel.VodViewModelInjector;
import app.viewmodel.ViewModelFieldInjector;

/**
 * Stores only the module and the application. A populate method that needs the API client twice
 * would reach the factory twice.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Created in Builder.build and passed as the first argument to every factory call.
     */
    private final AppModule appModule;

    /**
     * Never null after build, because the builder rejects null. It is the second argument to every
     * factory call.
     */
    private final TVPlayApplication application;

    /**
     * Gives the settings fragment the user session through
     * FragmentComponentInjector.setAppComponent and nothing else.
     */
    private SettingsFragment populateSettingsFragment(SettingsFragment settingsFragment) {
        FragmentComponentInjector.setAppComponent(settingsFragment, getUserSession());
        return settingsFragment;
    }

    /**
     * Sets the API client, then the session, through PreferencesViewModelInjector. Each getter
     * call reaches its factory separately.
     */
    private AccountViewModel populateAccountViewModel(AccountViewModel accountViewModel) {
        PreferencesViewModelInjector.injectApiService(accountViewModel, getApiClient());
        PreferencesViewModelInjector.injectPreferences(accountViewModel, getUserSession());
        return accountViewModel;
    }

    /**
     * Supplies the same three values as populateLoginViewModel: API client, session, and the login
     * service through the repository setter.
     */
    private SplashScreenViewModel populateSplashScreenViewModel(SplashScreenViewModel splashScreenViewModel) {
        SplashScreenViewModelInjector.injectApiService(splashScreenViewModel, getApiClient());
        SplashScreenViewModelInjector.injectPreferences(splashScreenViewModel, getUserSession());
        SplashScreenViewModelInjector.injectRepository(splashScreenViewModel, getLoginService());
        return splashScreenViewModel;
    }

    /**
     * Only the API client is set, and no session.
     */
    private TermsAndConditionsViewModel populateTermsViewModel(
            TermsAndConditionsViewModel termsAndConditionsViewModel) {
        TermsAndConditionsViewModelInjector.injectApiService(termsAndConditionsViewModel, getApiClient());
        return termsAndConditionsViewModel;
    }

    /**
     * TvShowEpisodesView and CarouselView get the same pair as this view: API client first, then
     * session.
     */
    private TopBlockView populateTopBlockView(TopBlockView topBlockView) {
        TopBlockViewInjector.setApiClient(topBlockView, getApiClient());
        TopBlockViewInjector.setSessionStore(topBlockView, getUserSession());
        return topBlockView;
    }

    private TvShowEpisodesView populateTvShowEpisodesView(TvShowEpisodesView tvShowEpisodesView) {
        TvShowEpisodesViewInjector.setApiClient(tvShowEpisodesView, getApiClient());
        TvShowEpisodesViewInjector.setSessionStore(tvShowEpisodesView, getUserSession());
        return tvShowEpisodesView;
    }

    /**
     * Sets the API client, then the user session.
     */
    private CarouselViewModel populateCarouselViewModel(CarouselViewModel carouselViewModel) {
        CarouselViewModelInjector.injectApiService(carouselViewModel, getApiClient());
        CarouselViewModelInjector.injectPreferences(carouselViewModel, getUserSession());
        return carouselViewModel;
    }

    /**
     * The API client goes in through injectRetrofit and the user session through
     * injectConfigStore.
     */
    private CarouselGridFragment populateCarouselGridFragment(CarouselGridFragment carouselGridFragment) {
        CarouselGridFragmentInjector.injectRetrofit(carouselGridFragment, getApiClient());
        CarouselGridFragmentInjector.injectConfigStore(carouselGridFragment, getUserSession());
        return carouselGridFragment;
    }

    /**
     * This is the only target given both the database and the EPG controller. The database is set
     * first, followed by the session, the API client and the EPG controller.
     */
    private VideoPlayerView populateVideoPlayerView(VideoPlayerView videoPlayerView) {
        VideoPlayerViewSetters.setDatabase(videoPlayerView, getDatabase());
        VideoPlayerViewSetters.setSession(videoPlayerView, getUserSession());
        VideoPlayerViewSetters.setApiClient(videoPlayerView, getApiClient());
        VideoPlayerViewSetters.setEpgManager(videoPlayerView, getEpgController());
        return videoPlayerView;
    }

    /**
     * DashboardViewModel, AssetVodListViewModel, VodDetailViewModel and SearchViewModel receive
     * the same three dependencies as this one: API client, database and session.
     */
    private VodListViewModel populateVodListViewModel(VodListViewModel vodListViewModel) {
        VodListViewModelInjector.setApiClient(vodListViewModel, getApiClient());
        VodListViewModelInjector.setDatabase(vodListViewModel, getDatabase());
        VodListViewModelInjector.setPreferences(vodListViewModel, getUserSession());
        return vodListViewModel;
    }

    /**
     * This is the only way to get an instance, because the constructor is private. Each call
     * returns a new Builder with no application set.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Each of the five getters delegates to a factory's static provide with the same module and
     * application. Whether repeated calls return one shared object is decided by the factory, not
     * here.
     */
    private AppDatabase getDatabase() {
        return DatabaseFactory.provide(appModule, application);
    }

    private UserSession getUserSession() {
        return UserSessionFactory.provide(appModule, application);
    }

    private LoginService getLoginService() {
        return LoginServiceFactory.provide(appModule, application);
    }

    private EpgController getEpgController() {
        return EpgControllerFactory.provide(appModule, application);
    }

    private ApiClient getApiClient() {
        return ApiClientFactory.provide(appModule, application);
    }

    /**
     * Receives the API client and the EPG controller but no session.
     */
    private FavoritesViewModel populateFavoritesViewModel(
            FavoritesViewModel favoritesViewModel) {
        FavoritesViewModelInjector.injectApi(favoritesViewModel, getApiClient());
        FavoritesViewModelInjector.injectEpgManager(favoritesViewModel, getEpgController());
        return favoritesViewModel;
    }

    /**
     * Only the EPG controller is bound, through FragmentEpgBinder.
     */
    private AddUpdateFavoriteChannelsFragment populateAddUpdateFavoriteChannelsFragment(
            AddUpdateFavoriteChannelsFragment addUpdateFavoriteChannelListFragment) {
        FragmentEpgBinder.bindEpgManager(addUpdateFavoriteChannelListFragment,
                getEpgController());
        return addUpdateFavoriteChannelListFragment;
    }

    /**
     * Fills a LoginService passed in from outside with the API client. getLoginService separately
     * obtains instances from its factory for other targets.
     */
    private LoginService populateLoginService(LoginService loginService) {
        LoginServiceInjector.setApiClient(loginService, getApiClient());
        return loginService;
    }

    /**
     * Sets the API client, then the user session.
     */
    private CarouselView populateCarouselView(CarouselView carouselView) {
        CarouselViewInjector.setApiClient(carouselView, getApiClient());
        CarouselViewInjector.setSessionStore(carouselView, getUserSession());
        return carouselView;
    }

    /**
     * Only the API client is set.
     */
    private ChangePinViewModel populateChangePinViewModel(
            ChangePinViewModel changePinViewModel) {
        ChangePinViewModelInjector.injectApiService(changePinViewModel, getApiClient());
        return changePinViewModel;
    }

    /**
     * Only the EPG controller is set.
     */
    private ChannelChangePreviewToastView populateChannelChangePreviewToastView(
            ChannelChangePreviewToastView channelChangePreviewToastView) {
        ChannelChangePreviewInjector.setEpgManager(channelChangePreviewToastView,
                getEpgController());
        return channelChangePreviewToastView;
    }

    /**
     * Only the API client is set.
     */
    private FavoriteChannelsViewModel populateFavoriteChannelsViewModel(
            FavoriteChannelsViewModel favoriteChannelsViewModel) {
        FavoriteChannelsViewModelInjector.injectApiService(favoriteChannelsViewModel, getApiClient());
        return favoriteChannelsViewModel;
    }

    /**
     * Sets the API client through injectRetrofit and the EPG controller through injectEpgManager.
     * No session is given.
     */
    private ChannelsFragment populateChannelsFragment(ChannelsFragment channelsFragment) {
        ChannelsFragmentInjector.injectRetrofit(channelsFragment, getApiClient());
        ChannelsFragmentInjector.injectEpgManager(channelsFragment, getEpgController());
        return channelsFragment;
    }

    /**
     * The API client is the only dependency, set through ViewModelInjector.
     */
    private ChannelScheduleViewModel populateChannelScheduleViewModel(
            ChannelScheduleViewModel channelScheduleViewModel) {
        ViewModelInjector.injectApiClient(channelScheduleViewModel, getApiClient());
        return channelScheduleViewModel;
    }

    /**
     * The API client goes to injectPresenter. The watchlist grid below is filled the same way,
     * through its own injector.
     */
    private ContinueWatchingGridFragment populateContinueWatchingGridFragment(
            ContinueWatchingGridFragment continueWatchingGridFragment) {
        FragmentPresenterInjector.injectPresenter(continueWatchingGridFragment, getApiClient());
        return continueWatchingGridFragment;
    }

    /**
     * Uses ViewModelFieldInjector to set the API client, database and session, in that order.
     */
    private AssetVodListViewModel populateAssetVodListViewModel(
            AssetVodListViewModel assetVodListViewModel) {
        ViewModelFieldInjector.setApiClient(assetVodListViewModel, getApiClient());
        ViewModelFieldInjector.setDatabase(assetVodListViewModel, getDatabase());
        ViewModelFieldInjector.setPreferences(assetVodListViewModel, getUserSession());
        return assetVodListViewModel;
    }

    /**
     * Sets the API client, then the user session, through VideoViewSetters.
     */
    private CustomVideoView populateCustomVideoView(CustomVideoView customVideoView) {
        VideoViewSetters.setApiClient(customVideoView, getApiClient());
        VideoViewSetters.setSessionStore(customVideoView, getUserSession());
        return customVideoView;
    }

    /**
     * Sets the API client, database and session, in that order.
     */
    private DashboardViewModel populateDashboardViewModel(DashboardViewModel dashboardViewModel) {
        DashboardViewModelInjector.setApiClient(dashboardViewModel, getApiClient());
        DashboardViewModelInjector.setDatabase(dashboardViewModel, getDatabase());
        DashboardViewModelInjector.setPreferences(dashboardViewModel, getUserSession());
        return dashboardViewModel;
    }

    /**
     * Binds only the controller, through EpgBinder.
     */
    private EPG populateEpg(EPG epg) {
        EpgBinder.bindController(epg, getEpgController());
        return epg;
    }

    /**
     * Sets only the API client.
     */
    private EpisodesViewModel populateEpisodesViewModel(EpisodesViewModel episodesViewModel) {
        EpisodesViewModelInjector.setApiClient(episodesViewModel, getApiClient());
        return episodesViewModel;
    }

    /**
     * Sets the API client, session and login service, in that order.
     */
    private LoginViewModel populateLoginViewModel(LoginViewModel loginViewModel) {
        LoginViewModelInjector.setApiClient(loginViewModel, getApiClient());
        LoginViewModelInjector.setPreferences(loginViewModel, getUserSession());
        LoginViewModelInjector.setLoginRepository(loginViewModel, getLoginService());
        return loginViewModel;
    }

    /**
     * Sets four values: API client, session, EPG controller and login service.
     */
    private MainActivity populateMainActivity(MainActivity mainActivity) {
        MainActivityInjector.setApiClient(mainActivity, getApiClient());
        MainActivityInjector.setSessionStore(mainActivity, getUserSession());
        MainActivityInjector.setEpgManager(mainActivity, getEpgController());
        MainActivityInjector.setLoginService(mainActivity, getLoginService());
        return mainActivity;
    }

    /**
     * Sets only the API client.
     */
    private MediaItemDetailsFragment populateMediaItemDetailsFragment(MediaItemDetailsFragment mediaItemDetailsFragment) {
        MediaItemDetailsFragmentInjector.injectRetrofit(mediaItemDetailsFragment, getApiClient());
        return mediaItemDetailsFragment;
    }

    /**
     * Sets the API client and the user session.
     */
    private MovieListFragment populateMovieListFragment(MovieListFragment movieListFragment) {
        MovieListFragmentInjector.injectRetrofit(movieListFragment, getApiClient());
        MovieListFragmentInjector.injectConfigStore(movieListFragment, getUserSession());
        return movieListFragment;
    }

    /**
     * Sets only the API client.
     */
    private MyWatchlistDialogFragment populateMyWatchlistDialogFragment(MyWatchlistDialogFragment myWatchlistDialogFragment) {
        MyWatchlistDialogFragmentInjector.injectRetrofit(myWatchlistDialogFragment, getApiClient());
        return myWatchlistDialogFragment;
    }

    private MyWatchlistVerticalGridFragment populateMyWatchlistVerticalGridFragment(MyWatchlistVerticalGridFragment myWatchlistVerticalGridFragment) {
        MyWatchlistFragmentInjector.injectPresenter(myWatchlistVerticalGridFragment, getApiClient());
        return myWatchlistVerticalGridFragment;
    }

    /**
     * Gets the database and the session, but no API client.
     */
    private OpenVideoFragment populateOpenVideoFragment(OpenVideoFragment openVideoFragment) {
        OpenVideoFragmentInjector.injectDatabase(openVideoFragment, getDatabase());
        OpenVideoFragmentInjector.injectPreferences(openVideoFragment, getUserSession());
        return openVideoFragment;
    }

    /**
     * Sets the API client, database and session, in that order.
     */
    private VodDetailViewModel populateVodDetailViewModel(VodDetailViewModel vodDetailViewModel) {
        VodDetailInjector.setApi(vodDetailViewModel, getApiClient());
        VodDetailInjector.setDatabase(vodDetailViewModel, getDatabase());
        VodDetailInjector.setSession(vodDetailViewModel, getUserSession());
        return vodDetailViewModel;
    }

    /**
     * Sets the API client and the session through RegistrationViewModelBinder. PasswordViewModel
     * gets the same pair.
     */
    private RegistrationViewModel populateRegistrationViewModel(
            RegistrationViewModel registrationViewModel) {
        RegistrationViewModelBinder.setApi(registrationViewModel, getApiClient());
        RegistrationViewModelBinder.setSession(registrationViewModel, getUserSession());
        return registrationViewModel;
    }

    private PasswordViewModel populatePasswordViewModel(
            PasswordViewModel passwordViewModel) {
        PasswordViewModelBinder.setApi(passwordViewModel, getApiClient());
        PasswordViewModelBinder.setSession(passwordViewModel, getUserSession());
        return passwordViewModel;
    }

    /**
     * Sets the API client, database and session, in that order.
     */
    private SearchViewModel populateSearchViewModel(SearchViewModel searchViewModel) {
        SearchViewModelInjector.setApiClient(searchViewModel, getApiClient());
        SearchViewModelInjector.setDatabase(searchViewModel, getDatabase());
        SearchViewModelInjector.setPreferences(searchViewModel, getUserSession());
        return searchViewModel;
    }

    /**
     * Gets the API client and the database, but no session.
     */
    private VodAssetsViewModel populateVodAssetsViewModel(VodAssetsViewModel vodAssetsViewModel) {
        VodViewModelInjector.injectApi(vodAssetsViewModel, getApiClient());
        VodViewModelInjector.injectDatabase(vodAssetsViewModel, getDatabase());
        return vodAssetsViewModel;
    }

    /**
     * The body is empty, so the call returns without changing the fragment. Other empty targets
     * follow the same pattern.
     */
    @Override
    public void injectChangePinFragment(ChangePinFragment changePinFragment) {

    }

    /**
     * Like every inject method with a body, this forwards to its populate helper and discards the
     * returned reference, which is the same object that was passed in.
     */
    @Override
    public void injectVodDetailViewModel(VodDetailViewModel vodDetailViewModel) {
        populateVodDetailViewModel(vodDetailViewModel);
    }

    @Override
    public void injectPasswordViewModel(PasswordViewModel passwordViewModel) {
        populatePasswordViewModel(passwordViewModel);
    }

    @Override
    public void injectCarouselGridFragment(CarouselGridFragment carouselGridFragment) {
        populateCarouselGridFragment(carouselGridFragment);
    }

    @Override
    public void injectLoginService(LoginService loginService) {
        populateLoginService(loginService);
    }

    @Override
    public void injectTvShowEpisodesView(TvShowEpisodesView tvShowEpisodesView) {
        populateTvShowEpisodesView(tvShowEpisodesView);
    }

    /**
     * The body is empty, so nothing is set on this fragment.
     */
    @Override
    public void injectRelatedVideosFragment(RelatedVideosFragment relatedVideosFragment) {

    }

    @Override
    public void injectDashboardViewModel(DashboardViewModel dashboardViewModel) {
        populateDashboardViewModel(dashboardViewModel);
    }

    @Override
    public void injectSettingsFragment(SettingsFragment settingsFragment) {
        populateSettingsFragment(settingsFragment);
    }

    /**
     * The body is empty, so nothing is set on the login fragment.
     */
    @Override
    public void injectLoginFragment(LoginFragment loginFragment) {

    }

    @Override
    public void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity) {

    }

    @Override
    public void injectAccountViewModel(AccountViewModel accountViewModel) {
        populateAccountViewModel(accountViewModel);
    }

    @Override
    public void injectLoginViewModel(LoginViewModel loginViewModel) {
        populateLoginViewModel(loginViewModel);
    }

    @Override
    public void injectCarouselViewModel(CarouselViewModel carouselViewModel) {
        populateCarouselViewModel(carouselViewModel);
    }

    @Override
    public void injectMovieListFragment(MovieListFragment movieListFragment) {
        populateMovieListFragment(movieListFragment);
    }

    @Override
    public void injectTermsAndConditionsViewModel(TermsAndConditionsViewModel termsAndConditionsViewModel) {
        populateTermsViewModel(termsAndConditionsViewModel);
    }

    @Override
    public void injectFavoritesViewModel(FavoritesViewModel favoritesViewModel) {
        populateFavoritesViewModel(favoritesViewModel);
    }

    /**
     * Maps the short interface name to populateEpisodesViewModel.
     */
    @Override
    public void injectEpisodes(EpisodesViewModel episodesViewModel) {
        populateEpisodesViewModel(episodesViewModel);
    }

    @Override
    public void injectAddUpdateChannelListFragment(AddUpdateChannelListFragment addUpdateChannelListFragment) {

    }

    @Override
    public void injectChannelChangePreviewToastView(ChannelChangePreviewToastView channelChangePreviewToastView) {
        populateChannelChangePreviewToastView(channelChangePreviewToastView);
    }

    @Override
    public void injectOpenVideoFragment(OpenVideoFragment openVideoFragment) {
        populateOpenVideoFragment(openVideoFragment);
    }

    @Override
    public void injectChannelsFragment(ChannelsFragment channelsFragment) {
        populateChannelsFragment(channelsFragment);
    }

    @Override
    public void injectRegistrationViewModel(RegistrationViewModel registrationViewModel) {
        populateRegistrationViewModel(registrationViewModel);
    }

    @Override
    public void injectContinueWatchingGridFragment(ContinueWatchingGridFragment continueWatchingGridFragment) {
        populateContinueWatchingGridFragment(continueWatchingGridFragment);
    }

    @Override
    public void injectTopBlockView(TopBlockView topBlockView) {
        populateTopBlockView(topBlockView);
    }

    @Override
    public void injectVodListViewModel(VodListViewModel vodListViewModel) {
        populateVodListViewModel(vodListViewModel);
    }

    @Override
    public void injectFavoriteChannelListsFragment(FavoriteChannelListsFragment favoriteChannelListsFragment) {

    }

    @Override
    public void injectCustomVideoView(CustomVideoView customVideoView) {
        populateCustomVideoView(customVideoView);
    }

    @Override
    public void injectMyWatchlistDialogFragment(MyWatchlistDialogFragment myWatchlistDialogFragment) {
        populateMyWatchlistDialogFragment(myWatchlistDialogFragment);
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
        populateMainActivity(mainActivity);
    }

    @Override
    public void injectMediaItemDetailsFragment(MediaItemDetailsFragment mediaItemDetailsFragment) {
        populateMediaItemDetailsFragment(mediaItemDetailsFragment);
    }

    @Override
    public void injectWebActivity(WebActivity webActivity) {

    }

    @Override
    public void injectCarouselView(CarouselView carouselView) {
        populateCarouselView(carouselView);
    }

    /**
     * The generic name maps to populateChannelScheduleViewModel.
     */
    @Override
    public void injectViewModel(ChannelScheduleViewModel channelScheduleViewModel) {
        populateChannelScheduleViewModel(channelScheduleViewModel);
    }

    @Override
    public void injectMyWatchlistVerticalGridFragment(MyWatchlistVerticalGridFragment myWatchlistVerticalGridFragment) {
        populateMyWatchlistVerticalGridFragment(myWatchlistVerticalGridFragment);
    }

    @Override
    public void injectSearchViewModel(SearchViewModel searchViewModel) {
        populateSearchViewModel(searchViewModel);
    }

    @Override
    public void injectVodAssetsViewModel(VodAssetsViewModel vodAssetsViewModel) {
        populateVodAssetsViewModel(vodAssetsViewModel);
    }

    @Override
    public void injectAddNewPasswordFragment(AddNewPasswordFragment addNewPasswordFragment) {

    }

    @Override
    public void injectSplashScreenViewModel(SplashScreenViewModel splashScreenViewModel) {
        populateSplashScreenViewModel(splashScreenViewModel);
    }

    @Override
    public void injectChangePinViewModel(ChangePinViewModel changePinViewModel) {
        populateChangePinViewModel(changePinViewModel);
    }

    @Override
    public void injectVideoPlayerView(VideoPlayerView videoPlayerView) {
        populateVideoPlayerView(videoPlayerView);
    }

    @Override
    public void injectAssetVodListViewModel(AssetVodListViewModel assetVodListViewModel) {
        populateAssetVodListViewModel(assetVodListViewModel);
    }

    @Override
    public void injectAddUpdateFavoriteChannelsFragment(AddUpdateFavoriteChannelsFragment addUpdateFavoriteChannelListFragment) {
        populateAddUpdateFavoriteChannelsFragment(addUpdateFavoriteChannelListFragment);
    }

    /**
     * Binds only the EPG controller into the EPG instance.
     */
    @Override
    public void injectEPG(EPG epg) {
        populateEpg(epg);
    }

    @Override
    public void injectFavoriteChannelsViewModel(FavoriteChannelsViewModel favoriteChannelsViewModel) {
        populateFavoriteChannelsViewModel(favoriteChannelsViewModel);
    }

    /**
     * Private, so only Builder.build creates components. Both fields are fixed for the component's
     * lifetime.
     */
    private AppComponentImpl(AppModule appModule, TVPlayApplication application) {
        this.application = application;
        this.appModule = appModule;
    }

    /**
     * Holds only the application. AppModule cannot be set from outside and is created inside
     * build.
     */
    private static final class Builder implements AppComponent.Builder {
        private TVPlayApplication application;

        @Override
        public AppComponent build() {
            // Throws IllegalStateException naming TVPlayApplication if application() was never
            // called.
            Preconditions.checkBuilderRequirement(application, TVPlayApplication.class);
            // Each build creates a new AppModule. Two components built from the same builder share
            // the application but not the module.
            return new AppComponentImpl(new AppModule(), application);
        }

        @Override
        public Builder application(TVPlayApplication application) {
            // checkNotNull throws NullPointerException for null, so a missing application fails
            // here rather than later at build.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }
    }
}
