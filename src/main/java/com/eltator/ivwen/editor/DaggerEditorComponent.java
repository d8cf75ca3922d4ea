/*
 * Builds the editor's dependency graph once and hands it to activities and models through its
 * inject methods. initialize turns the AppComponent and NetServiceComponent from the Builder into
 * providers. It wraps most module and model providers in DoubleCheck, so each instance is created
 * on the first get() and reused for the life of this component, and it builds one members injector
 * per injected type. Each inject call only forwards to its injector, so the same
 * EditorArticleModel reaches the edit and preview activities and the puzzle, template and theme
 * models. Create it through builder(), setting appComponent and serviceComponent first.
 */
package com.eltator.ivwen.editor;

import com.eltator.ivwen.app.AppComponent;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.editor.logic.BrowseSelfModel;
import com.eltator.ivwen.editor.logic.ArticleInteractionViewModelFactory;
import com.eltator.ivwen.editor.logic.EditorArticleItemModel;
import com.eltator.ivwen.editor.logic.CommentActivityLogic;
import com.eltator.ivwen.editor.logic.CommentService;
import com.eltator.ivwen.editor.logic.EditorArticleModel;
import com.eltator.ivwen.editor.logic.EditorArticleModelFactory;
import com.eltator.ivwen.editor.logic.EditorAudioRecordModel;
import com.eltator.ivwen.editor.logic.EditorPuzzleModel;
import com.eltator.ivwen.editor.logic.EditorPuzzleModelFactory;
import com.eltator.ivwen.editor.logic.FontModel;
import com.eltator.ivwen.editor.logic.FontModelFactory;
import com.eltator.ivwen.editor.logic.LocationAddModel;
import com.eltator.ivwen.editor.logic.LocationSearchModel;
import com.eltator.ivwen.editor.logic.MusicModel;
import com.eltator.ivwen.editor.logic.PuzzleService;
import com.eltator.ivwen.editor.logic.TemplateService;
import com.eltator.ivwen.editor.logic.WorksCommentModel;
import com.eltator.ivwen.editor.template.EditorControllerFactory;
import com.eltator.ivwen.editor.template.EditorModelFactory;
import com.eltator.ivwen.editor.template.EditorPresenterFactory;
import com.eltator.ivwen.editor.template.EditorStoreActivity;
import com.eltator.ivwen.editor.template.EditorStoreActivityMembersInjector;
import com.eltator.ivwen.editor.template.TemplateStyleModel;
import com.eltator.ivwen.editor.template.ThemeModel;
import com.eltator.ivwen.editor.template.ThemeStoreModel;
import com.eltator.ivwen.notification.LocalNotificationService;
import com.umeng.apm.monitor.NetServiceComponent;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.ArticleWorksApi;
import com.umeng.apm.monitor.EditorTemplateApi;
import com.umeng.apm.monitor.ayc;
import com.umeng.apm.monitor.WorksCommentApi;
import com.umeng.apm.monitor.ArticlePraiseApi;
import com.umeng.apm.monitor.MusicLibraryApi;
import com.umeng.apm.monitor.FileDownloadService;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

/**
 * Wires all editor providers once, at construction, and hands out one members injector per inject
 * overload. Everything it uses ultimately comes from the AppComponent and the NetServiceComponent component given
 * to the Builder.
 */
public final class DaggerEditorComponent implements EditorComponent {
  /**
   * An uncached adapter: each get() asks the AppComponent for application() again.
   */
  private Provider<MPApplication> applicationProvider;

  /**
   * storeProvider calls serviceComponent.h() on each get(); storeServiceFactory passes that result
   * through the module once and caches it.
   */
  private Provider<MusicLibraryApi> storeProvider;

  private Provider<MusicLibraryApi> storeServiceFactory;

  /**
   * The cached MusicModel, built from the executors, the cached music API and the shared article
   * model, and handed to every preview activity.
   */
  private Provider<MusicModel> templateManagerProvider;

  private Provider<TemplateStyleModel> templateLogicProvider;

  private Provider<ThemeModel> templateProvider;

  private Provider<ThemeStoreModel> templateStoreLogic;

  private MembersInjector<EditorStoreActivity> storeActivityInjector;

  private Provider<FontModel> previewLogicProvider;

  private MembersInjector<ArticlePreviewActivity> previewActivityInjector;

  private Provider<RestServiceCreator> configProvider;

  private Provider<ArticleWorksApi> articleApiProvider;

  private Provider<LocalNotificationService> notificationProvider;

  private Provider<EditorArticleModel> editLogicProvider;

  private MembersInjector<ArticleEditActivity> editActivityInjector;

  private Provider<ModelExecutors> serviceProvider;

  private Provider<EditorTemplateApi> puzzleServiceProvider;

  private Provider<EditorTemplateApi> puzzleServiceFactory;

  private Provider<FileDownloadService> dataProvider;

  private Provider<EditorPuzzleModel> puzzleLogicProvider;

  private MembersInjector<EditorPuzzleActivity> puzzleActivityInjector;

  private Provider<ArticlePraiseApi> selfProvider;

  private Provider<ArticlePraiseApi> selfServiceFactory;

  private Provider<WorksCommentApi> commentProvider;

  private Provider<WorksCommentApi> commentServiceFactory;

  private Provider<BrowseSelfModel> selfLogicProvider;

  private MembersInjector<BrowseSelfActivity> selfActivityInjector;

  private Provider<WorksCommentModel> commentLogicProvider;

  private MembersInjector<WorksCommentActivity> commentActivityInjector;

  private Provider<ayc> shareProvider;

  private MembersInjector<LocationAddModel> shareInjector;

  private MembersInjector<LocationSearchModel> commentInjector;

  /**
   * Reached only from Builder.build, which has already checked that both components are set.
   */
  private DaggerEditorComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters: each factory's create captures the current field values, so every provider must
   * be assigned before a later line passes it on; moving a line above its inputs would hand a null
   * to that factory.
   */
  private void initialize(final Builder builder) {  
    // The anonymous AppComponent adapters capture builder.appComponent when created;
    // configProvider calls api() on each get() and throws NullPointerException with the shown
    // message if it returns null.
    this.configProvider =
        new Factory<RestServiceCreator>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public RestServiceCreator get() {  
            return provideApiClient();
          }

          public RestServiceCreator provideApiClient() {  
            return Preconditions.checkNotNull(appComponent.api(), "Cannot return null from a non-@Nullable component method");
          }
        };
    // DoubleCheck makes the first get() build the ArticleWorksApi and every later get() return
    // that same instance.
    this.articleApiProvider =
        DoubleCheck.provider(EditorModuleArticleWorksApiFactory.create(builder.editorModule, configProvider));
    this.notificationProvider =
        new Factory<LocalNotificationService>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public LocalNotificationService get() {  
            return provideLocalNotificationService();
          }

          public LocalNotificationService provideLocalNotificationService() {  
            return Preconditions.checkNotNull(appComponent.localNotificationService(), "Cannot return null from a non-@Nullable component method");
          }
        };
    // Cached, so every consumer of editLogicProvider shares one EditorArticleModel; noOp means no
    // fields of the model are injected after it is constructed.
    this.editLogicProvider =
        DoubleCheck.provider(EditorArticleModelFactory.create(MembersInjectors.noOp(), articleApiProvider, notificationProvider));
    this.applicationProvider =
        new Factory<MPApplication>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public MPApplication get() {  
            return provideMPApplication();
          }

          public MPApplication provideMPApplication() {  
            return Preconditions.checkNotNull(appComponent.application(), "Cannot return null from a non-@Nullable component method");
          }
        };
    // ModelExecutors is built from the application once and then shared by the models below.
    this.serviceProvider =
        DoubleCheck.provider(EditorModuleModelExecutorsFactory.create(builder.editorModule, applicationProvider));
    this.dataProvider =
        DoubleCheck.provider(EditorSessionFactory.create(builder.editorModule, configProvider));
    // Left uncached, so each EditorPuzzleActivity injection creates a new EditorPuzzleModel over
    // the shared article model, executors and download service.
    this.puzzleLogicProvider =
        EditorPuzzleModelFactory.create(MembersInjectors.noOp(), editLogicProvider, serviceProvider, dataProvider);
    this.puzzleActivityInjector = EditorPuzzleActivityInjector.create(puzzleLogicProvider);
    // The NetServiceComponent adapters capture builder.serviceComponent and call b(), h(), f() or
    // e() on each get(); the module factory wrapped around each one caches its result.
    this.puzzleServiceProvider =
        new Factory<EditorTemplateApi>() {
          private final NetServiceComponent serviceComponent = builder.serviceComponent;

          @Override
          public EditorTemplateApi get() {  
            return provideEditorStoreService();
          }

          public EditorTemplateApi provideEditorStoreService() {  
            return Preconditions.checkNotNull(serviceComponent.b(), "Cannot return null from a non-@Nullable component method");
          }
        };
    this.puzzleServiceFactory =
        DoubleCheck.provider(EditorServiceFactory.create(builder.editorModule, puzzleServiceProvider));
    this.storeProvider =
        new Factory<MusicLibraryApi>() {
          private final NetServiceComponent serviceComponent = builder.serviceComponent;

          @Override
          public MusicLibraryApi get() {  
            return provideMusicService();
          }

          public MusicLibraryApi provideMusicService() {  
            return Preconditions.checkNotNull(serviceComponent.h(), "Cannot return null from a non-@Nullable component method");
          }
        };
    this.storeServiceFactory =
        DoubleCheck.provider(EditorConfigFactory.create(builder.editorModule, storeProvider));
    // Depends on storeServiceFactory and editLogicProvider, so both must already be assigned
    // above.
    this.templateManagerProvider =
        DoubleCheck.provider(TemplateService.create(MembersInjectors.noOp(), serviceProvider, storeServiceFactory, editLogicProvider));
    this.templateLogicProvider =
        DoubleCheck.provider(EditorModelFactory.create(MembersInjectors.noOp(), serviceProvider, dataProvider));
    // ThemeModel draws on five providers set above; its MusicModel and TemplateStyleModel inputs
    // are the same cached instances the preview activity receives.
    this.templateProvider =
        DoubleCheck.provider(EditorControllerFactory.create(MembersInjectors.noOp(), serviceProvider, puzzleServiceFactory, editLogicProvider, templateManagerProvider, templateLogicProvider));
    // Not wrapped in DoubleCheck, so every EditorStoreActivity injection gets a new
    // ThemeStoreModel over the shared ThemeModel.
    this.templateStoreLogic =
        EditorPresenterFactory.create(MembersInjectors.noOp(), templateProvider);
    this.storeActivityInjector = EditorStoreActivityMembersInjector.create(templateStoreLogic);
    this.previewLogicProvider =
        DoubleCheck.provider(FontModelFactory.create(MembersInjectors.noOp(), serviceProvider, dataProvider));
    // Argument order must match the injector's parameters: ThemeModel, FontModel, MusicModel,
    // TemplateStyleModel, EditorArticleModel.
    this.previewActivityInjector =
        ArticlePreviewActivityMembersInjector.create(templateProvider, previewLogicProvider, templateManagerProvider, templateLogicProvider, editLogicProvider);
    this.editActivityInjector =
        ArticleEditActivityMembersInjector.create(editLogicProvider);
    this.selfProvider =
        new Factory<ArticlePraiseApi>() {
          private final NetServiceComponent serviceComponent = builder.serviceComponent;

          @Override
          public ArticlePraiseApi get() {  
            return providePraiseService();
          }

          public ArticlePraiseApi providePraiseService() {  
            return Preconditions.checkNotNull(serviceComponent.f(), "Cannot return null from a non-@Nullable component method");
          }
        };
    this.selfServiceFactory =
        DoubleCheck.provider(EditorCacheFactory.create(builder.editorModule, selfProvider));
    this.commentProvider =
        new Factory<WorksCommentApi>() {
          private final NetServiceComponent serviceComponent = builder.serviceComponent;

          @Override
          public WorksCommentApi get() {  
            return provideInfoService();
          }

          public WorksCommentApi provideInfoService() {  
            return Preconditions.checkNotNull(serviceComponent.e(), "Cannot return null from a non-@Nullable component method");
          }
        };
    this.commentServiceFactory =
        DoubleCheck.provider(EditorModuleWorksCommentApiFactory.create(builder.editorModule, commentProvider));
    // BrowseSelfModel combines the executors, the cached praise and comment APIs and the article
    // API.
    this.selfLogicProvider =
        DoubleCheck.provider(ArticleInteractionViewModelFactory.create(MembersInjectors.noOp(), serviceProvider, selfServiceFactory, articleApiProvider, commentServiceFactory));
    this.selfActivityInjector =
        BrowseSelfActivityMembersInjector.create(selfLogicProvider);
    // Shares commentServiceFactory with BrowseSelfModel, so within this component both models use
    // one WorksCommentApi.
    this.commentLogicProvider =
        DoubleCheck.provider(CommentActivityLogic.create(MembersInjectors.noOp(), serviceProvider, commentServiceFactory));
    this.commentActivityInjector =
        WorksCommentActivityInjector.create(commentLogicProvider);
    this.shareProvider =
        DoubleCheck.provider(EditorRepositoryFactory.create(builder.editorModule, configProvider));
    // PuzzleService.create and CommentService.create return members injectors rather than
    // providers; they fill LocationAddModel and LocationSearchModel from the API client and
    // executors.
    this.shareInjector =
        PuzzleService.create(configProvider, serviceProvider);
    this.commentInjector =
        CommentService.create(configProvider, serviceProvider);
  }

  /**
   * Each inject overload only forwards to the injector built in initialize, so injecting the same
   * target again reassigns its fields from the providers.
   */
  @Override
  public void inject(EditorPuzzleActivity activity) {  
    puzzleActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(EditorStoreActivity activity) {  
    storeActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(ArticlePreviewActivity activity) {  
    previewActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(ArticleEditActivity activity) {  
    editActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(BrowseSelfActivity activity) {  
    selfActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(WorksCommentActivity activity) {  
    commentActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(LocationAddModel model) {  
    shareInjector.injectMembers(model);
  }

  @Override
  public void inject(LocationSearchModel model) {  
    commentInjector.injectMembers(model);
  }

  /**
   * Nothing is injected into EditorArticleItemModel or EditorAudioRecordModel; the no-op injector
   * leaves them as they are.
   */
  @Override
  public void inject(EditorArticleItemModel model) {  
    MembersInjectors.noOp().injectMembers(model);
  }

  @Override
  public void inject(EditorAudioRecordModel model) {  
    MembersInjectors.noOp().injectMembers(model);
  }

  /**
   * build may be called more than once, and each call makes a separate component with its own
   * cached instances.
   */
  public static final class Builder {  
    private EditorModule editorModule;

    private AppComponent appComponent;

    private NetServiceComponent serviceComponent;

    private Builder() {  
    }

    public EditorComponent build() {  
      // editorModule is optional and defaults to a new EditorModule; the two components have no
      // default, and a missing one raises IllegalStateException naming its type.
      if (editorModule == null) {  
        this.editorModule = new EditorModule();
      }
      if (appComponent == null) {  
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (serviceComponent == null) {  
        throw new IllegalStateException(NetServiceComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerEditorComponent(this);
    }

    /**
     * Each setter rejects null with a NullPointerException and returns the builder for chaining; a
     * later call replaces the earlier value.
     */
    public Builder editorModule(EditorModule editorModule) {  
      this.editorModule = Preconditions.checkNotNull(editorModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {  
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder serviceComponent(NetServiceComponent serviceComponent) {  
      this.serviceComponent = Preconditions.checkNotNull(serviceComponent);
      return this;
    }
  }
}
