/*
 * Produces a FileDownloadService for dependency injection by handing a RestServiceCreator from its
 * provider to EditorModule.provideCommentService.
 */
package com.eltator.ivwen.editor;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.FileDownloadService;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditorSessionFactory implements Factory<FileDownloadService> {
  private final EditorModule module;
  private final Provider<RestServiceCreator> provider;

  /**
   * The asserts only run when assertions are enabled; otherwise a null argument is stored and
   * fails later in get.
   */
  public EditorSessionFactory(EditorModule module, Provider<RestServiceCreator> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public FileDownloadService get() {
    // The creator is fetched on every get call, and a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideCommentService(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileDownloadService> create(EditorModule module, Provider<RestServiceCreator> provider) {
    return new EditorSessionFactory(module, provider);
  }
}
