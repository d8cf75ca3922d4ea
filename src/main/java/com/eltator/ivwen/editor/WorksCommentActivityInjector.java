/*
 * Sets the model field of a WorksCommentActivity to a WorksCommentModel taken from a provider, so
 * the activity receives its model through injection.
 */
package com.eltator.ivwen.editor;

import com.eltator.ivwen.editor.logic.WorksCommentModel;
import javax.inject.Provider;
import dagger.MembersInjector;

public final class WorksCommentActivityInjector
    implements MembersInjector<WorksCommentActivity> {
  private final Provider<WorksCommentModel> provider;

  public WorksCommentActivityInjector(Provider<WorksCommentModel> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<WorksCommentActivity> create(Provider<WorksCommentModel> provider) {
    return new WorksCommentActivityInjector(provider);
  }

  @Override
  public void injectMembers(WorksCommentActivity instance) {
    // A null target fails at once. Each call asks the provider again, so whether activities share
    // one model depends on that provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = provider.get();
  }
}
