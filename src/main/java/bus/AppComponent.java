/*
 * Holds one process-wide object that wraps the generated dependency graph and gives each screen,
 * view and view model a typed inject call. init must run first, and TVPlayApplication.onCreate
 * does that. Until then getInstance and get return null, and any inject call throws a
 * NullPointerException. Each inject method only forwards its argument to a member-injection method
 * of the wrapped component, which decides which fields get filled. Java chooses the overload from
 * the argument's static type at compile time, so a class without an overload here cannot pass
 * itself to inject.
 */
package bus;

import app.viewmodel.AccountViewModel;
import app.viewmodel.AssetVodListViewModel;
import app.viewmodel.CarouselViewModel;
import app.viewmodel.ChangePinViewModel;
import app.viewmodel.DashboardViewModel;
import app.viewmodel.EpisodesViewModel;
import app.viewmodel.FavoriteChannelsViewModel;
import app.viewmodel.FavoritesViewModel;
import app.viewmodel.LoginViewModel;
import app.viewmodel.PasswordViewModel;
import app.viewmodel.RegistrationViewModel;
import app.viewmodel.SearchViewModel;
import app.viewmodel.SplashScreenViewModel;
import app.viewmodel.TermsAndConditionsViewModel;
import app.viewmodel.VodAssetsViewModel;
import app.viewmodel.VodDetailViewModel;
import app.viewmodel.VodListViewModel;
import com.TVPlayApplication;
import com.dorreria.ChannelScheduleViewModel;
import com.obrora.CarouselView;
import com.obrora.ChannelChangePreviewToastView;
import com.obrora.TopBlockView;
import com.obrora.TvShowEpisodesView;
import com.player.CustomVideoView;
import com.player.VideoPlayerView;
import com.syvitra.epg.EPG;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;
import com.view.activities.WebActivity;
import com.view.fragments.AddNewPasswordFragment;
import com.view.fragments.AddUpdateChannelListFragment;
import com.view.fragments.AddUpdateFavoriteChannelsFragment;
import com.view.fragments.CarouselGridFragment;
import com.view.fragments.ChangePinFragment;
import com.view.fragments.ChannelsFragment;
import com.view.fragments.ContinueWatchingGridFragment;
import com.view.fragments.FavoriteChannelListsFragment;
import com.view.fragments.LoginFragment;
import com.view.fragments.MediaItemDetailsFragment;
import com.view.fragments.MovieListFragment;
import com.view.fragments.MyWatchlistDialogFragment;
import com.view.fragments.MyWatchlistVerticalGridFragment;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.RelatedVideosFragment;
import com.view.fragments.SettingsFragment;
import login.LoginService;

/** The holder that screens call: hands each injection on to the app's {@link app.di.AppComponent}. */
public final class AppComponent {
    /**
     * Only init writes this. It is static so any object can reach the graph without a Context. A
     * second init replaces it, but objects injected earlier keep what they got from the old graph.
     */
    private static AppComponent instance;

    /**
     * The wrapped graph; every inject call ends in one of its methods.
     */
    private final app.di.AppComponent component;

    /**
     * Private, so init is the only way to create an instance.
     */
    private AppComponent(app.di.AppComponent component) {
        this.component = component;
    }

    /**
     * The component is stored as given; a null argument would turn every later inject into a
     * NullPointerException.
     */
    public static void init(app.di.AppComponent component) {
        instance = new AppComponent(component);
    }

    /**
     * Returns the same object as get; both return null before init.
     */
    public static AppComponent getInstance() {
        return instance;
    }

    /**
     * Same result as getInstance under a shorter name.
     */
    public static AppComponent get() {
        return instance;
    }

    /**
     * Like every overload below, this is a plain pass-through. The component method's name need
     * not match the type, as the schedule and episodes view models show.
     */
    public void inject(ChangePinViewModel changePinViewModel) {
        component.injectChangePinViewModel(changePinViewModel);
    }

    public void inject(AssetVodListViewModel assetVodListViewModel) {
        component.injectAssetVodListViewModel(assetVodListViewModel);
    }

    public void inject(MyWatchlistVerticalGridFragment myWatchlistVerticalGridFragment) {
        component.injectMyWatchlistVerticalGridFragment(myWatchlistVerticalGridFragment);
    }

    public void inject(ContinueWatchingGridFragment continueWatchingGridFragment) {
        component.injectContinueWatchingGridFragment(continueWatchingGridFragment);
    }

    public void inject(SplashScreenViewModel splashScreenViewModel) {
        component.injectSplashScreenViewModel(splashScreenViewModel);
    }

    public void inject(MediaItemDetailsFragment mediaItemDetailsFragment) {
        component.injectMediaItemDetailsFragment(mediaItemDetailsFragment);
    }

    public void inject(VodDetailViewModel vodDetailViewModel) {
        component.injectVodDetailViewModel(vodDetailViewModel);
    }

    public void inject(MyWatchlistDialogFragment myWatchlistDialogFragment) {
        component.injectMyWatchlistDialogFragment(myWatchlistDialogFragment);
    }

    public void inject(CarouselViewModel carouselViewModel) {
        component.injectCarouselViewModel(carouselViewModel);
    }

    /**
     * EPG calls this from its constructor, so the grid view can only be inflated after init has
     * run.
     */
    public void inject(EPG epg) {
        component.injectEPG(epg);
    }

    /**
     * Goes to the component's generically named injectViewModel.
     */
    public void inject(ChannelScheduleViewModel channelScheduleViewModel) {
        component.injectViewModel(channelScheduleViewModel);
    }

    public void inject(VodListViewModel vodListViewModel) {
        component.injectVodListViewModel(vodListViewModel);
    }

    public void inject(VodAssetsViewModel vodAssetsViewModel) {
        component.injectVodAssetsViewModel(vodAssetsViewModel);
    }

    public void inject(CarouselView carouselView) {
        component.injectCarouselView(carouselView);
    }

    public void inject(TopBlockView topBlockView) {
        component.injectTopBlockView(topBlockView);
    }

    public void inject(RelatedVideosFragment relatedVideosFragment) {
        component.injectRelatedVideosFragment(relatedVideosFragment);
    }

    public void inject(OpenVideoFragment openVideoFragment) {
        component.injectOpenVideoFragment(openVideoFragment);
    }

    public void inject(ChannelsFragment channelsFragment) {
        component.injectChannelsFragment(channelsFragment);
    }

    public void inject(MovieListFragment movieListFragment) {
        component.injectMovieListFragment(movieListFragment);
    }

    public void inject(TvShowEpisodesView tvshowEpisodesView) {
        component.injectTvShowEpisodesView(tvshowEpisodesView);
    }

    public void inject(ChannelChangePreviewToastView channelChangePreviewToastView) {
        component.injectChannelChangePreviewToastView(channelChangePreviewToastView);
    }

    public void inject(CarouselGridFragment fragment) {
        component.injectCarouselGridFragment(fragment);
    }

    public void inject(SettingsFragment settingsFragment) {
        component.injectSettingsFragment(settingsFragment);
    }

    /**
     * Player views are injected the same way as screens, and the graph decides which of their
     * fields get filled.
     */
    public void inject(CustomVideoView customVideoView) {
        component.injectCustomVideoView(customVideoView);
    }

    public void inject(VideoPlayerView videoPlayerView) {
        component.injectVideoPlayerView(videoPlayerView);
    }

    public void inject(MainActivity activity) {
        component.injectMainActivity(activity);
    }

    public void inject(ChangePinFragment changePinFragment) {
        component.injectChangePinFragment(changePinFragment);
    }

    public void inject(PasswordViewModel passwordViewModel) {
        component.injectPasswordViewModel(passwordViewModel);
    }

    /**
     * A login service object, not a screen, goes through the same graph.
     */
    public void inject(LoginService loginService) {
        component.injectLoginService(loginService);
    }

    public void inject(DashboardViewModel dashboardViewModel) {
        component.injectDashboardViewModel(dashboardViewModel);
    }

    public void inject(LoginFragment loginFragment) {
        component.injectLoginFragment(loginFragment);
    }

    public void inject(SplashScreenActivity splashScreenActivity) {
        component.injectSplashScreenActivity(splashScreenActivity);
    }

    public void inject(AccountViewModel accountViewModel) {
        component.injectAccountViewModel(accountViewModel);
    }

    public void inject(LoginViewModel loginViewModel) {
        component.injectLoginViewModel(loginViewModel);
    }

    public void inject(TermsAndConditionsViewModel termsAndConditionsViewModel) {
        component.injectTermsAndConditionsViewModel(termsAndConditionsViewModel);
    }

    public void inject(FavoritesViewModel favoritesViewModel) {
        component.injectFavoritesViewModel(favoritesViewModel);
    }

    /**
     * The component method here is injectEpisodes.
     */
    public void inject(EpisodesViewModel episodesViewModel) {
        component.injectEpisodes(episodesViewModel);
    }

    public void inject(AddUpdateChannelListFragment addUpdateChannelListFragment) {
        component.injectAddUpdateChannelListFragment(addUpdateChannelListFragment);
    }

    public void inject(RegistrationViewModel registrationViewModel) {
        component.injectRegistrationViewModel(registrationViewModel);
    }

    public void inject(FavoriteChannelListsFragment favoriteChannelListsFragment) {
        component.injectFavoriteChannelListsFragment(favoriteChannelListsFragment);
    }

    public void inject(WebActivity webActivity) {
        component.injectWebActivity(webActivity);
    }

    /**
     * SearchViewModel calls this from its constructor, which sets its ApiClient, AppDatabase and
     * UserSession fields before any search can run.
     */
    public void inject(SearchViewModel searchViewModel) {
        component.injectSearchViewModel(searchViewModel);
    }

    public void inject(AddNewPasswordFragment addNewPasswordFragment) {
        component.injectAddNewPasswordFragment(addNewPasswordFragment);
    }

    public void inject(AddUpdateFavoriteChannelsFragment addUpdateFavoriteChannelListFragment) {
        component.injectAddUpdateFavoriteChannelsFragment(addUpdateFavoriteChannelListFragment);
    }

    public void inject(FavoriteChannelsViewModel favoriteChannelsViewModel) {
        component.injectFavoriteChannelsViewModel(favoriteChannelsViewModel);
    }

    /**
     * Same target as inject(VodAssetsViewModel); the named form picks it without relying on
     * overload resolution.
     */
    public void injectVodAssets(VodAssetsViewModel vodAssetsViewModel) {
        component.injectVodAssetsViewModel(vodAssetsViewModel);
    }

    /**
     * Second entry for the favorites view model, going to the same component method as its inject
     * overload.
     */
    public void injectFavorites(FavoritesViewModel favoritesViewModel) {
        component.injectFavoritesViewModel(favoritesViewModel);
    }

    /**
     * Second entry for the account view model; either form has the same effect.
     */
    public void injectAccount(AccountViewModel accountViewModel) {
        component.injectAccountViewModel(accountViewModel);
    }
}
