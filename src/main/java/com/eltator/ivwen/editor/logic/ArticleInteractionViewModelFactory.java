package com.eltator.ivwen.editor.logic;

import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.ArticleWorksApi;
import com.umeng.apm.monitor.WorksCommentApi;
import com.umeng.apm.monitor.ArticlePraiseApi;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds the BrowseSelfModel of the own-article reader: likes, the article API and its comments.
 */
public final class ArticleInteractionViewModelFactory implements Factory<BrowseSelfModel> {
  private final MembersInjector<BrowseSelfModel> membersInjector;

  private final Provider<ModelExecutors> executorsProvider;

  private final Provider<ArticlePraiseApi> praiseServiceProvider;

  private final Provider<ArticleWorksApi> articleApiProvider;

  private final Provider<WorksCommentApi> commentServiceProvider;


  public ArticleInteractionViewModelFactory(MembersInjector<BrowseSelfModel> membersInjector, Provider<ModelExecutors> executorsProvider, Provider<ArticlePraiseApi> praiseServiceProvider, Provider<ArticleWorksApi> articleApiProvider, Provider<WorksCommentApi> commentServiceProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert executorsProvider != null;
    this.executorsProvider = executorsProvider;
    assert praiseServiceProvider != null;
    this.praiseServiceProvider = praiseServiceProvider;
    assert articleApiProvider != null;
    this.articleApiProvider = articleApiProvider;
    assert commentServiceProvider != null;
    this.commentServiceProvider = commentServiceProvider;
  }

  @Override
  public BrowseSelfModel get() {
    return MembersInjectors.injectMembers(membersInjector, new BrowseSelfModel(executorsProvider.get(), praiseServiceProvider.get(), articleApiProvider.get(), commentServiceProvider.get()));
  }

  public static Factory<BrowseSelfModel> create(MembersInjector<BrowseSelfModel> membersInjector, Provider<ModelExecutors> executorsProvider, Provider<ArticlePraiseApi> praiseServiceProvider, Provider<ArticleWorksApi> articleApiProvider, Provider<WorksCommentApi> commentServiceProvider) {
    return new ArticleInteractionViewModelFactory(membersInjector, executorsProvider, praiseServiceProvider, articleApiProvider, commentServiceProvider);
  }
}
