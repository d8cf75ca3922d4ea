package com.eltator.ivwen.editor.logic;

import com.eltator.ivwen.notification.LocalNotificationService;
import com.umeng.apm.monitor.ArticleWorksApi;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds an EditorArticleModel from the article API and the local notification service, a new one per get() call (the component keeps one per editor scope).
 */
public final class EditorArticleModelFactory implements Factory<EditorArticleModel> {
  private final MembersInjector<EditorArticleModel> membersInjector;

  private final Provider<ArticleWorksApi> articleApiProvider;

  private final Provider<LocalNotificationService> notificationProvider;


  public EditorArticleModelFactory(MembersInjector<EditorArticleModel> membersInjector, Provider<ArticleWorksApi> articleApiProvider, Provider<LocalNotificationService> notificationProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert articleApiProvider != null;
    this.articleApiProvider = articleApiProvider;
    assert notificationProvider != null;
    this.notificationProvider = notificationProvider;
  }

  @Override
  public EditorArticleModel get() {
    return MembersInjectors.injectMembers(membersInjector, new EditorArticleModel(articleApiProvider.get(), notificationProvider.get()));
  }

  public static Factory<EditorArticleModel> create(MembersInjector<EditorArticleModel> membersInjector, Provider<ArticleWorksApi> articleApiProvider, Provider<LocalNotificationService> notificationProvider) {
    return new EditorArticleModelFactory(membersInjector, articleApiProvider, notificationProvider);
  }
}
