/*
 * Sets the model field of an EditorPuzzleActivity to an EditorPuzzleModel taken from a provider,
 * so the activity receives its model through injection.
 */
package com.eltator.ivwen.editor;

import com.eltator.ivwen.editor.logic.EditorPuzzleModel;
import javax.inject.Provider;
import dagger.MembersInjector;

public final class EditorPuzzleActivityInjector
    implements MembersInjector<EditorPuzzleActivity> {
  private final Provider<EditorPuzzleModel> provider;

  public EditorPuzzleActivityInjector(Provider<EditorPuzzleModel> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<EditorPuzzleActivity> create(Provider<EditorPuzzleModel> provider) {
    return new EditorPuzzleActivityInjector(provider);
  }

  @Override
  public void injectMembers(EditorPuzzleActivity instance) {
    // A null target fails at once. Each call asks the provider again, so whether activities share
    // one model depends on that provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = provider.get();
  }
}
