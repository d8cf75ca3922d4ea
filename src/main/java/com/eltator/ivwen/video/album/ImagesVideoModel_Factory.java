package com.eltator.ivwen.video.album;

import com.eltator.ivwen.notification.LocalNotificationService;
import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.aya;
import com.umeng.apm.monitor.ayk;
import com.umeng.apm.monitor.aym;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ImagesVideoModel_Factory implements Factory<ImagesVideoModel> {
  private final MembersInjector<ImagesVideoModel> membersInjector;

  private final Provider<AppExecutors> appExecutorsProvider;

  private final Provider<aya> apiServiceProvider;

  private final Provider<aym> httpServiceProvider;

  private final Provider<LocalNotificationService> notificationServiceProvider;

  private final Provider<ayk> musicServiceProvider;

  public ImagesVideoModel_Factory(MembersInjector<ImagesVideoModel> membersInjector, Provider<AppExecutors> appExecutorsProvider, Provider<aya> apiServiceProvider, Provider<aym> httpServiceProvider, Provider<LocalNotificationService> notificationServiceProvider, Provider<ayk> musicServiceProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert appExecutorsProvider != null;
    this.appExecutorsProvider = appExecutorsProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert httpServiceProvider != null;
    this.httpServiceProvider = httpServiceProvider;
    assert notificationServiceProvider != null;
    this.notificationServiceProvider = notificationServiceProvider;
    assert musicServiceProvider != null;
    this.musicServiceProvider = musicServiceProvider;
  }

  @Override
  public ImagesVideoModel get() {
    return MembersInjectors.injectMembers(membersInjector, new ImagesVideoModel(appExecutorsProvider.get(), apiServiceProvider.get(), httpServiceProvider.get(), notificationServiceProvider.get(), musicServiceProvider.get()));
  }

  public static Factory<ImagesVideoModel> create(MembersInjector<ImagesVideoModel> membersInjector, Provider<AppExecutors> appExecutorsProvider, Provider<aya> apiServiceProvider, Provider<aym> httpServiceProvider, Provider<LocalNotificationService> notificationServiceProvider, Provider<ayk> musicServiceProvider) {
    return new ImagesVideoModel_Factory(membersInjector, appExecutorsProvider, apiServiceProvider, httpServiceProvider, notificationServiceProvider, musicServiceProvider);
  }
}
