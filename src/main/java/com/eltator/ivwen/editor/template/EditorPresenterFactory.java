/*
 * Produces ThemeStoreModel objects that wrap a ThemeModel taken from viewModelProvider, then
 * applies member injection. A ThemeModel provider such as EditorControllerFactory fits that slot.
 */
package com.eltator.ivwen.editor.template;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class EditorPresenterFactory implements Factory<ThemeStoreModel> {
  private final MembersInjector<ThemeStoreModel> membersInjector;
  private final Provider<ThemeModel> viewModelProvider;

  public EditorPresenterFactory(MembersInjector<ThemeStoreModel> membersInjector, Provider<ThemeModel> viewModelProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public ThemeStoreModel get() {  
    // A fresh ThemeStoreModel is built per call. Whether its ThemeModel is new or shared depends
    // on what the provider hands back.
    return MembersInjectors.injectMembers(membersInjector, new ThemeStoreModel(viewModelProvider.get()));
  }

  public static Factory<ThemeStoreModel> create(MembersInjector<ThemeStoreModel> membersInjector, Provider<ThemeModel> viewModelProvider) {  
      return new EditorPresenterFactory(membersInjector, viewModelProvider);
  }

}
