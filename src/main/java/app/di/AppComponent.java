/*
 * Declares the dependency-injection contract for the app: one void method per screen, view, view
 * model or service type. Each method takes an instance that already exists and fills its
 * dependencies in place. AppComponentImpl fulfils the contract by handing each target some mix of
 * the API client, user session, login service, EPG controller and database, all obtained from
 * factories. A component is obtained through the nested Builder, which must receive the
 * application before build is called.
 */
package app.di;

import com.TVPlayApplication;
import com.syvitra.epg.EPG;
import com.player.CustomVideoView;
import com.player.VideoPlayerView;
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
import com.obrora.CarouselView;
import com.obrora.ChannelChangePreviewToastView;
import com.obrora.TopBlockView;
import com.obrora.TvShowEpisodesView;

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

import com.dorreria.ChannelScheduleViewModel;
import login.LoginService;

/**
 * Targets are passed in after they have been constructed, so an inject call has to run before the
 * target reads any injected field. The methods return nothing and change the target in place.
 */
public interface AppComponent {
    /**
     * The change-PIN view model gets only the API client. The asset VOD list view model gets the
     * API client, database and session.
     */
    void injectChangePinViewModel(ChangePinViewModel changePinViewModel);
    void injectAssetVodListViewModel(AssetVodListViewModel assetVodListViewModel);
    void injectMyWatchlistVerticalGridFragment(MyWatchlistVerticalGridFragment myWatchlistVerticalGridFragment);
    void injectContinueWatchingGridFragment(ContinueWatchingGridFragment continueWatchingGridFragment);

    /**
     * The splash view model receives the API client, the session and the login service.
     */
    void injectSplashScreenViewModel(SplashScreenViewModel splashScreenViewModel);
    void injectMediaItemDetailsFragment(MediaItemDetailsFragment mediaItemDetailsFragment);
    void injectVodDetailViewModel(VodDetailViewModel vodDetailViewModel);

    void injectMyWatchlistDialogFragment(MyWatchlistDialogFragment myWatchlistDialogFragment);

    void injectCarouselViewModel(CarouselViewModel carouselViewModel);
    /**
     * AppComponentImpl binds only the EPG controller into this target.
     */
    void injectEPG(EPG epg);

    /**
     * The name is generic, but the method accepts only ChannelScheduleViewModel, which is given
     * the API client alone.
     */
    void injectViewModel(ChannelScheduleViewModel channelScheduleViewModel);

    void injectVodListViewModel(VodListViewModel vodListViewModel);
    void injectVodAssetsViewModel(VodAssetsViewModel vodAssetsViewModel);
    /**
     * The carousel and top block views each receive the API client and the user session.
     */
    void injectCarouselView(CarouselView carouselView);
    void injectTopBlockView(TopBlockView topBlockView);
    void injectRelatedVideosFragment(RelatedVideosFragment relatedVideosFragment);
    void injectOpenVideoFragment(OpenVideoFragment openVideoFragment);
    void injectChannelsFragment(ChannelsFragment channelsFragment);
    void injectMovieListFragment(MovieListFragment movieListFragment);
    void injectTvShowEpisodesView(TvShowEpisodesView tvshowEpisodesView);

    void injectChannelChangePreviewToastView(ChannelChangePreviewToastView channelChangePreviewToastView);
    void injectCarouselGridFragment(CarouselGridFragment fragment);
    void injectSettingsFragment(SettingsFragment settingsFragment);

    /**
     * Both video views get the API client and the session. VideoPlayerView additionally gets the
     * database and the EPG controller.
     */
    void injectCustomVideoView(CustomVideoView customVideoView);
    void injectVideoPlayerView(VideoPlayerView videoPlayerView);

    /**
     * MainActivity receives the widest mix outside the player: API client, session, EPG controller
     * and login service.
     */
    void injectMainActivity(MainActivity activity);

    /**
     * AppComponentImpl gives nothing to this target. The same is true of the related videos,
     * login, splash screen activity, add/update channel list, favourite channel lists, web
     * activity and add-new-password targets.
     */
    void injectChangePinFragment(ChangePinFragment changePinFragment);
    void injectPasswordViewModel(PasswordViewModel passwordViewModel);
    /**
     * LoginService is an injection target here and receives the API client. AppComponentImpl also
     * obtains LoginService instances from LoginServiceFactory to give to other targets.
     */
    void injectLoginService(LoginService loginService);
    void injectDashboardViewModel(DashboardViewModel dashboardViewModel);
    void injectLoginFragment(LoginFragment loginFragment);
    void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity);
    void injectAccountViewModel(AccountViewModel accountViewModel);
    void injectLoginViewModel(LoginViewModel loginViewModel);
    void injectTermsAndConditionsViewModel(TermsAndConditionsViewModel termsAndConditionsViewModel);
    void injectFavoritesViewModel(FavoritesViewModel favoritesViewModel);
    /**
     * Takes an EpisodesViewModel and supplies only the API client.
     */
    void injectEpisodes(EpisodesViewModel episodesViewModel);
    void injectAddUpdateChannelListFragment(AddUpdateChannelListFragment addUpdateChannelListFragment);
    void injectRegistrationViewModel(RegistrationViewModel registrationViewModel);
    void injectFavoriteChannelListsFragment(FavoriteChannelListsFragment favoriteChannelListsFragment);
    void injectWebActivity(WebActivity webActivity);
    void injectSearchViewModel(SearchViewModel searchViewModel);
    void injectAddNewPasswordFragment(AddNewPasswordFragment addNewPasswordFragment);
    void injectAddUpdateFavoriteChannelsFragment(AddUpdateFavoriteChannelsFragment addUpdateFavoriteChannelListFragment);
    void injectFavoriteChannelsViewModel(FavoriteChannelsViewModel favoriteChannelsViewModel);

    // Creates the component once the application instance has been supplied.
    interface Builder {
        /**
         * Rejects null immediately with a NullPointerException and returns the same builder, so
         * calls can be chained.
         */
        Builder application(TVPlayApplication application);
        /**
         * Throws IllegalStateException if application was never set. Otherwise it returns a new
         * component with its own AppModule.
         */
        AppComponent build();
    }
}
