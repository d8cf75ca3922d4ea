package com.eltator.ivwen.editor;

import com.umeng.apm.monitor.axd;
import com.umeng.apm.monitor.aym;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that builds the object returned by the module's provideCommentService from the
 * boq's b() result.
 */
public final class EditorSessionFactory implements Factory<aym> {
  private final EditorModule module;
  private final Provider<axd> provider;

  public EditorSessionFactory(EditorModule module, Provider<axd> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public aym get() {
    // Calls b() and the module method on every get(); a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideCommentService(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<aym> create(EditorModule module, Provider<axd> provider) {
    return new EditorSessionFactory(module, provider);
  }
}
