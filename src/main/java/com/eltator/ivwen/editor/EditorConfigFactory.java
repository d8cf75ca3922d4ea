/*
 * Supplies a MusicLibraryApi for dependency injection by taking one from an upstream provider and
 * passing it through EditorModule.provideMusicService.
 */
package com.eltator.ivwen.editor;

import com.umeng.apm.monitor.MusicLibraryApi;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditorConfigFactory implements Factory<MusicLibraryApi> {
  private final EditorModule module;
  private final Provider<MusicLibraryApi> provider;

  public EditorConfigFactory(EditorModule module, Provider<MusicLibraryApi> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public MusicLibraryApi get() {
    // The provider is queried on every get call. A null from the module method raises
    // NullPointerException rather than reaching the caller.
    return Preconditions.checkNotNull(
        module.provideMusicService(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MusicLibraryApi> create(EditorModule module, Provider<MusicLibraryApi> provider) {
    return new EditorConfigFactory(module, provider);
  }
}
