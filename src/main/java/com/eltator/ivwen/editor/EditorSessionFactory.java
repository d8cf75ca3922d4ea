package com.eltator.ivwen.editor;

import com.umeng.apm.monitor.axd;
import com.umeng.apm.monitor.aym;
import com.umeng.apm.monitor.boq;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that builds the object returned by the module's provideCommentService from the
 * boq's b() result.
 */
public final class EditorSessionFactory implements Factory<aym> {
  private final EditorModule module;
  private final boq<axd> provider;

  public EditorSessionFactory(EditorModule module, boq<axd> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public aym get() {
    // Calls b() and the module method on every get(); a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideCommentService(provider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<aym> create(EditorModule module, boq<axd> provider) {
    return new EditorSessionFactory(module, provider);
  }
}
