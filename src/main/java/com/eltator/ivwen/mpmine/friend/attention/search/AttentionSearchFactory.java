/*
 * Dagger factory that constructs an AttentionSearchPresenter from an AttentionData provider, then
 * runs a members injector on it before returning it.
 */
package com.eltator.ivwen.mpmine.friend.attention.search;

import com.eltator.ivwen.mpmine.friend.attention.AttentionData;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class AttentionSearchFactory implements Factory<AttentionSearchPresenter> {
  /**
   * The component passes a no-op injector, so after construction no fields of the presenter are
   * set.
   */
  private final MembersInjector<AttentionSearchPresenter> membersInjector;
  private final Provider<AttentionData> attentionProvider;

  public AttentionSearchFactory(
          MembersInjector<AttentionSearchPresenter> membersInjector,
          Provider<AttentionData> attentionProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert attentionProvider != null;
    this.attentionProvider = attentionProvider;
  }

  @Override
  public AttentionSearchPresenter get() {
    // The AttentionData is fetched first and passed to the constructor;
    // MembersInjectors.injectMembers then applies the injector to the new instance and returns
    // that same instance, so each get() yields a different presenter.
    return MembersInjectors.injectMembers(membersInjector, new AttentionSearchPresenter(attentionProvider.get()));
  }

  public static Factory<AttentionSearchPresenter> create(
          MembersInjector<AttentionSearchPresenter> membersInjector,
          Provider<AttentionData> attentionProvider) {
    return new AttentionSearchFactory(membersInjector, attentionProvider);
  }
}
