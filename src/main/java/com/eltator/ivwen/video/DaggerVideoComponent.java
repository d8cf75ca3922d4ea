/*
 * Wires the video feature's objects for dependency injection. Builder collects an AppComponent
 * (required) and a VideoModule (defaulted), and the private constructor runs initialize once.
 * initialize builds every provider and member injector. Each inject method then hands an existing
 * object to the matching injector, which fills its fields. Providers from the module are wrapped
 * in DoubleCheck, so each yields one shared instance per component. Providers backed by
 * AppComponent ask it again on every get. Order inside initialize matters, because each injector
 * or factory captures provider fields that must already be assigned.
 */
package com.eltator.ivwen.video;

import com.eltator.ivwen.app.AppComponent;
import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.app.MPCache;
import com.eltator.ivwen.notification.LocalNotificationService;
import com.eltator.ivwen.video.bean.CustomMediaPlayer;
import com.eltator.ivwen.video.logic.CorePlayerModel;
import com.eltator.ivwen.video.logic.CorePlayerModel_MembersInjector;
import com.eltator.ivwen.video.logic.MusicListItemModel;
import com.eltator.ivwen.video.logic.MusicListItemModel_MembersInjector;
import com.eltator.ivwen.video.logic.MusicListModel;
import com.eltator.ivwen.video.logic.MusicListModel_MembersInjector;
import com.eltator.ivwen.video.logic.MusicSelectModel;
import com.eltator.ivwen.video.logic.MusicSelectModel_MembersInjector;
import com.eltator.ivwen.video.logic.MusicUploadWebModel;
import com.eltator.ivwen.video.logic.MusicUploadWebModel_MembersInjector;
import com.eltator.ivwen.video.logic.VideoBanedModel;
import com.eltator.ivwen.video.logic.VideoBanedModel_MembersInjector;
import com.eltator.ivwen.video.logic.VideoPublishModel;
import com.eltator.ivwen.video.logic.VideoPublishModel_MembersInjector;
import com.eltator.ivwen.video.shortvideo.VideoFilmActivity;
import com.eltator.ivwen.video.shortvideo.VideoFilmActivity_MembersInjector;
import com.eltator.ivwen.video.shortvideo.VideoModel;
import com.eltator.ivwen.video.shortvideo.VideoModel_MembersInjector;
import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.AlbumPublishApi;
import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.ShortVideoService;
import com.umeng.apm.monitor.MusicLibraryApi;
import javax.inject.Provider;
import com.umeng.apm.monitor.FileDownloadService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

public final class DaggerVideoComponent implements VideoComponent {
    /**
     * Providers named after application, api, cache and the notification service delegate to
     * AppComponent through anonymous Factory objects. The other providers come from VideoModule
     * factories.
     */
    private Provider<RestServiceCreator> apiClientProvider;

    private Provider<AlbumPublishApi> apiServiceProvider;

    private Provider<FileDownloadService> rawHttpServiceProvider;

    private Provider<LocalNotificationService> notificationManagerProvider;

    private Provider<MusicLibraryApi> musicServiceProvider;

    private Provider<MusicSelectModel> musicLogicProvider;

    private MembersInjector<NewMusicSelectActivity> newMusicSelectActivityMembersInjector;

    private Provider<MPCache> userProvider;

    private Provider<MPAccountService> configProvider;

    private Provider<VideoPublishModel> videoServiceProvider;

    private Provider<VideoModel> shortVideoProvider;

    private MembersInjector<VideoModel> baseVideoShortModelMembersInjector;

    private MembersInjector<MusicUploadWebModel> musicUploadWebModelInjector;

    private MembersInjector<VideoFilmActivity> videoFilmActivityInjector;

    private Provider<CustomMediaPlayer> videoBeanProvider;

    private MembersInjector<MusicSelectModel> musicLogicInjector;

    private MembersInjector<MusicListModel> musicListModelInjector;

    private MembersInjector<MusicListItemModel> musicListItemModelInjector;

    private Provider<ShortVideoService> praiseServiceProvider;

    private MembersInjector<VideoPublishModel> videoPublishModelInjector;

    private MembersInjector<VideoBanedModel> videoBanedModelInjector;

    private MembersInjector<CorePlayerModel> corePlayerModelInjector;

    private Provider<MPApplication> applicationProvider;

    private Provider<AppExecutors> appExecutorsProvider;

    /**
     * The assert only fires when JVM assertions are enabled. Builder.build already guarantees a
     * builder with a non-null appComponent and module.
     */
    private DaggerVideoComponent(Builder builder) {  assert builder != null;
    initialize(builder);  }

    public static Builder builder() {    return new Builder();  }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // Assigned first because videoFilmActivityInjector and musicLogicInjector capture it. With
        // DoubleCheck, the film activity and MusicSelectModel receive the same VideoModel
        // instance.
        this.shortVideoProvider = DoubleCheck.provider(VideoModelFactory.create(builder.module));
        this.videoFilmActivityInjector = VideoFilmActivity_MembersInjector.create(this.shortVideoProvider);
        // The anonymous factory copies appComponent once. Each get() calls
        // appComponent.application() again, and a null result throws NullPointerException with the
        // given message.
        this.applicationProvider =
                new Factory<MPApplication>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public MPApplication get() {
                        return Preconditions.checkNotNull(appComponent.application(), "Cannot return null from a non-@Nullable component method");
                    }
                };
        // Depends on applicationProvider, so the application factory must be assigned before this
        // line.
        this.appExecutorsProvider =
                DoubleCheck.provider(AppExecutorsFactory.create(builder.module, this.applicationProvider));
        this.apiClientProvider =
                new Factory<RestServiceCreator>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public RestServiceCreator get() {
                        return Preconditions.checkNotNull(appComponent.api(), "Cannot return null from a non-@Nullable component method");
                    }
                };
        // Uses both the api client and the application providers, which are both assigned above.
        this.apiServiceProvider =
                DoubleCheck.provider(
                        ApiServiceFactory.create(builder.module, this.apiClientProvider, this.applicationProvider));
        this.rawHttpServiceProvider =
                DoubleCheck.provider(RawHttpServiceFactory.create(builder.module, this.apiClientProvider));
        this.notificationManagerProvider =
                new Factory<LocalNotificationService>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public LocalNotificationService get() {
                        return Preconditions.checkNotNull(
                                appComponent.localNotificationService(), "Cannot return null from a non-@Nullable component method");
                    }
                };
        this.musicServiceProvider =
                DoubleCheck.provider(MusicServiceFactory.create(builder.module, this.apiClientProvider));
        // One MusicSelectModel per component, shared by NewMusicSelectActivity and MusicListModel
        // through this same provider.
        this.musicLogicProvider = DoubleCheck.provider(MusicSelectModelFactory.create(builder.module));
        this.newMusicSelectActivityMembersInjector =
                NewMusicSelectActivity_MembersInjector.create(this.musicLogicProvider);
        this.userProvider =
                new Factory<MPCache>() {
                    private final AppComponent appComponent = builder.appComponent;

                    @Override
                    public MPCache get() {
                        return Preconditions.checkNotNull(appComponent.cache(), "Cannot return null from a non-@Nullable component method");
                    }
                };
        // configProvider supplies the MPAccountService from VideoModule.provideAccountService
        // through ModuleProvidesFactory, cached by DoubleCheck.
        this.configProvider = DoubleCheck.provider(ModuleProvidesFactory.create(builder.module));
        this.videoServiceProvider = DoubleCheck.provider(VideoPublishModelFactory.create(builder.module));
        // Arguments are positional, so their order must match VideoModel_MembersInjector.create.
        // All five providers are assigned above.
        this.baseVideoShortModelMembersInjector =
                VideoModel_MembersInjector.create(
                        this.userProvider,
                        this.configProvider,
                        this.videoServiceProvider,
                        this.appExecutorsProvider,
                        this.notificationManagerProvider);
        // Scoped, so MusicSelectModel and MusicListItemModel get the same CustomMediaPlayer
        // instance.
        this.videoBeanProvider = DoubleCheck.provider(CustomMediaPlayerFactory.create(builder.module));
        this.musicLogicInjector =
                MusicSelectModel_MembersInjector.create(
                        this.musicServiceProvider,
                        this.configProvider,
                        this.videoBeanProvider,
                        this.shortVideoProvider,
                        this.appExecutorsProvider);
        this.musicListModelInjector =
                MusicListModel_MembersInjector.create(
                        this.musicServiceProvider,
                        this.configProvider,
                        this.appExecutorsProvider,
                        this.musicLogicProvider);
        this.musicListItemModelInjector =
                MusicListItemModel_MembersInjector.create(
                        this.musicServiceProvider, this.configProvider, this.appExecutorsProvider, this.videoBeanProvider);
        // One ShortVideoService instance is shared by the publish, baned and core player model
        // injectors below.
        this.praiseServiceProvider =
                DoubleCheck.provider(PraiseServiceFactory.create(builder.module, this.apiClientProvider));
        this.videoPublishModelInjector =
                VideoPublishModel_MembersInjector.create(this.praiseServiceProvider, this.appExecutorsProvider);
        this.videoBanedModelInjector =
                VideoBanedModel_MembersInjector.create(this.praiseServiceProvider, this.appExecutorsProvider);
        this.corePlayerModelInjector =
                CorePlayerModel_MembersInjector.create(this.praiseServiceProvider, this.appExecutorsProvider);
        this.musicUploadWebModelInjector =
                MusicUploadWebModel_MembersInjector.create(this.musicServiceProvider, this.configProvider, this.appExecutorsProvider);
    }

    @Override
    public void inject(VideoFilmActivity videoFilmActivity) {
        // Does not create the activity; it only fills the fields of the instance passed in.
        videoFilmActivityInjector.injectMembers(videoFilmActivity);
    }

    @Override
    public void inject(NewMusicSelectActivity activity) {
        newMusicSelectActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(VideoModel model) {
        baseVideoShortModelMembersInjector.injectMembers(model);
    }

    @Override
    public void inject(MusicSelectModel model) {
        musicLogicInjector.injectMembers(model);
    }

    @Override
    public void inject(MusicListModel musicListModel) {
        musicListModelInjector.injectMembers(musicListModel);
    }

    @Override
    public void inject(MusicListItemModel musicListItemModel) {
        musicListItemModelInjector.injectMembers(musicListItemModel);
    }

    @Override
    public void inject(VideoPublishModel videoPublishModel) {
        videoPublishModelInjector.injectMembers(videoPublishModel);
    }

    @Override
    public void inject(VideoBanedModel videoBanedModel) {
        videoBanedModelInjector.injectMembers(videoBanedModel);
    }

    @Override
    public void inject(CorePlayerFragment fragment) {
        // CorePlayerFragment gets a no-op injector, so this call leaves the fragment unchanged.
        MembersInjectors.noOp().injectMembers(fragment);
    }

    @Override
    public void inject(CorePlayerModel model) {
        corePlayerModelInjector.injectMembers(model);
    }

    @Override
    public void inject(MusicUploadWebModel musicUploadWebModel) {
        musicUploadWebModelInjector.injectMembers(musicUploadWebModel);
    }

    public static final class Builder {
        private AppComponent appComponent;

        private VideoModule module;

        private Builder() {
        }

        /**
         * A missing module falls back to a new VideoModule. A missing AppComponent throws
         * IllegalStateException naming its class, since four providers read from it.
         */
        public VideoComponent build() {
            if (module == null) {
                this.module = new VideoModule();
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerVideoComponent(this);
        }

        public Builder setModule(VideoModule module) {
            // A null argument throws right away instead of falling back to the default module in
            // build().
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
