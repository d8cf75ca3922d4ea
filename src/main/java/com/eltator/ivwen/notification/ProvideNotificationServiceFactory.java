package com.eltator.ivwen.notification;


import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies NotificationModule's LocalNotificationService to the app component.
 */
public final class ProvideNotificationServiceFactory implements Factory<LocalNotificationService> {
  private final NotificationModule module;

  public ProvideNotificationServiceFactory(NotificationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocalNotificationService get() {
    return provideNotificationService();
  }

  public LocalNotificationService provideNotificationService() {
    return Preconditions.checkNotNull(
        module.provideArticleNotificationService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocalNotificationService> create(NotificationModule module) {
    return new ProvideNotificationServiceFactory(module);
  }
}
