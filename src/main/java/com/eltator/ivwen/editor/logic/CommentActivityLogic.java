package com.eltator.ivwen.editor.logic;

import com.eltator.ivwen.app.MPApplication;
import com.umeng.apm.monitor.MPCommentService;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.WorksCommentApi;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds the WorksCommentModel of the works comment screen with the thread pools. Its comments go
 * through the works comment API (MPCommentService), created from the app's API client; the article
 * comment service the component hands over is not the one these screens call.
 */
public final class CommentActivityLogic implements Factory<WorksCommentModel> {
  private final MembersInjector<WorksCommentModel> membersInjector;

  private final Provider<ModelExecutors> executorsProvider;

  public CommentActivityLogic(MembersInjector<WorksCommentModel> membersInjector, Provider<ModelExecutors> executorsProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert executorsProvider != null;
    this.executorsProvider = executorsProvider;
  }

  @Override
  public WorksCommentModel get() {
    MPCommentService service = MPApplication.getInstance().getAppComponent().api().a(MPCommentService.class);
    return MembersInjectors.injectMembers(membersInjector, new WorksCommentModel(executorsProvider.get(), service));
  }

  public static Factory<WorksCommentModel> create(MembersInjector<WorksCommentModel> membersInjector, Provider<ModelExecutors> executorsProvider, Provider<WorksCommentApi> commentServiceProvider) {
    return new CommentActivityLogic(membersInjector, executorsProvider);
  }
}
