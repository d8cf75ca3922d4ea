/*
 * Fills the store field of an EditorStoreActivity from a ThemeStoreModel provider, the type
 * EditorPresenterFactory produces.
 */
package com.eltator.ivwen.editor.template;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class EditorStoreActivityMembersInjector implements MembersInjector<EditorStoreActivity> {
  private final Provider<ThemeStoreModel> storeProvider;

  public EditorStoreActivityMembersInjector(Provider<ThemeStoreModel> storeProvider) {  
    assert storeProvider != null;
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<EditorStoreActivity> create(Provider<ThemeStoreModel> storeProvider) {  
      return new EditorStoreActivityMembersInjector(storeProvider);
  }

  @Override
  public void injectMembers(EditorStoreActivity instance) {  
    // A null instance fails fast with an explicit message instead of failing on the field write
    // below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again and overwrites whatever store held before.
    instance.store = storeProvider.get();
  }

}
