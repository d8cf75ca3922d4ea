/*
 * Wires one ApiModule into a set of service providers and hands out service instances through the
 * ApiComponent interface. Builder collects the module, and build() refuses to continue without it.
 * The private constructor then runs initialize, which wraps the module in one factory per service
 * type. Each getter delegates to one provider's get(), and those factories ask the module again on
 * every call, so this component caches nothing itself. Any sharing of instances depends on what
 * the module returns.
 */
package com.umeng.apm.monitor;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppComponent implements ApiComponent {
  /**
   * All provider fields are assigned in initialize before any getter can run, because the private
   * constructor reached from build() is the only way to get an instance.
   */
  private Provider<ArticleApiService2> articleApiService2Provider;
  private Provider<CommonApiService> commonApiServiceProvider;
  private Provider<FileDownloadService> rawHttpServiceProvider;
  private Provider<SupportApiService> supportApiServiceProvider;
  private Provider<EditorStoreService> editorStoreServiceProvider;
  private Provider<ArticleApiService> articleApiServiceProvider;
  private Provider<GiftService> giftServiceProvider;
  private Provider<ExtraApiService> extraApiServiceProvider;
  private Provider<InfoService> infoServiceProvider;
  private Provider<MPPraiseService> praiseServiceProvider;
  private Provider<MPPraiseService2> praiseService2Provider;
  private Provider<MusicService> musicServiceProvider;

  private AppComponent(Builder builder) {
    // The assert only runs when JVM assertions are enabled; build() already passes a builder whose
    // module has been checked.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Every factory receives the same module, so all services come from one ApiModule instance.
    // The order of these assignments does not matter, because each factory only stores the module.
    this.articleApiService2Provider = ProvideArticleApiService2Factory.create(builder.module);
    this.commonApiServiceProvider = ProvideCommonApiServiceFactory.create(builder.module);
    this.rawHttpServiceProvider = ProvideRawHttpServiceFactory.create(builder.module);
    this.supportApiServiceProvider = ProvideSupportApiServiceFactory.create(builder.module);
    this.editorStoreServiceProvider = ProvideEditorStoreServiceFactory.create(builder.module);
    this.articleApiServiceProvider = ProvideArticleApiServiceFactory.create(builder.module);
    this.giftServiceProvider = ProvideGiftServiceFactory.create(builder.module);
    this.extraApiServiceProvider = ProvideExtraApiServiceFactory.create(builder.module);
    this.infoServiceProvider = ProvideInfoServiceFactory.create(builder.module);
    this.praiseServiceProvider = ProvideMPPraiseServiceFactory.create(builder.module);
    this.praiseService2Provider = ProvideMPPraiseService2Factory.create(builder.module);
    this.musicServiceProvider = ProvideMusicServiceFactory.create(builder.module);
  }

  @Override
  public ArticleApiService2 getArticleService() {
    // Each call goes back to the module through the factory. The factory throws a
    // NullPointerException if the module returns null.
    return articleApiService2Provider.get();
  }

  @Override
  public EditorStoreService getCommentService() {
    return editorStoreServiceProvider.get();
  }

  @Override
  public ArticleApiService getImagesVideoService() {
    return articleApiServiceProvider.get();
  }

  @Override
  public GiftService getInfoService() {
    return giftServiceProvider.get();
  }

  @Override
  public InfoService getMusicService() {
    return infoServiceProvider.get();
  }

  @Override
  public MPPraiseService getNoticeService() {
    return praiseServiceProvider.get();
  }

  @Override
  public MPPraiseService2 getPraiseService() {
    return praiseService2Provider.get();
  }

  @Override
  public MusicService getRawHttpService() {
    return musicServiceProvider.get();
  }

  public static final class Builder {
    /**
     * Stays null until module() is called; build() checks it.
     */
    private ApiModule module;

    private Builder() {
    }

    public ApiComponent build() {
      // Calling AppComponent.builder().build() without module() throws an IllegalStateException
      // naming ApiModule, so a missing module is reported here rather than on the first getter
      // call.
      if (module == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }
      return new AppComponent(this);
    }

    public Builder module(ApiModule apiModule) {
      // checkNotNull rejects null right away, so build() only sees null if module() was never
      // called. A second call replaces the earlier module.
      this.module = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
