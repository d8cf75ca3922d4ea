package com.umeng.apm.monitor;

/**
 * The shared network-service component ({@link NetServiceComponent}) that the feature components (editor, notice)
 * are built with: {@code NetServiceComponentImpl.i().a(new awm(application, api)).a()}. Each service is created once,
 * on first use, from the API client ({@link RestServiceCreator}) that the module carries.
 */
public final class NetServiceComponentImpl implements NetServiceComponent {
  private final RestServiceCreator api;

  private ayl noticeService;
  private EditorTemplateApi storeService;
  private ArticleWorksApi articleService;
  private ays userService;
  private WorksCommentApi commentService;
  private ArticlePraiseApi praiseService;
  private ShortVideoService worksPraiseService;
  private MusicLibraryApi musicService;

  private NetServiceComponentImpl(Builder builder) {
    this.api = (RestServiceCreator) builder.module.getApi();
  }

  /** The builder. */
  public static Builder i() {
    return new Builder();
  }

  @Override
  public synchronized ayl a() {
    if (noticeService == null) noticeService = api.a(ayl.class);
    return noticeService;
  }

  @Override
  public synchronized EditorTemplateApi b() {
    if (storeService == null) storeService = api.a(EditorTemplateApi.class);
    return storeService;
  }

  @Override
  public synchronized ArticleWorksApi c() {
    if (articleService == null) articleService = api.a(ArticleWorksApi.class);
    return articleService;
  }

  @Override
  public synchronized ays d() {
    if (userService == null) userService = api.a(ays.class);
    return userService;
  }

  @Override
  public synchronized WorksCommentApi e() {
    if (commentService == null) commentService = api.a(WorksCommentApi.class);
    return commentService;
  }

  @Override
  public synchronized ArticlePraiseApi f() {
    if (praiseService == null) praiseService = api.a(ArticlePraiseApi.class);
    return praiseService;
  }

  @Override
  public synchronized ShortVideoService g() {
    if (worksPraiseService == null) worksPraiseService = api.a(ShortVideoService.class);
    return worksPraiseService;
  }

  @Override
  public synchronized MusicLibraryApi h() {
    if (musicService == null) musicService = api.a(MusicLibraryApi.class);
    return musicService;
  }

  public static final class Builder {
    private awm module;

    private Builder() {
    }

    /** The module with the application and its API client; required. */
    public Builder a(awm module) {
      if (module == null) throw new NullPointerException("module");
      this.module = module;
      return this;
    }

    /** Builds the component; the module must be set and must carry an API client. */
    public NetServiceComponent a() {
      if (module == null) throw new IllegalStateException(awm.class.getCanonicalName() + " must be set");
      if (!(module.getApi() instanceof RestServiceCreator)) throw new IllegalStateException("awm carries no API client");
      return new NetServiceComponentImpl(this);
    }
  }
}
