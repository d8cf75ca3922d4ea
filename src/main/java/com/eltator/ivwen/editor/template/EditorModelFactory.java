/*
 * Supplies TemplateStyleModel instances built from a ModelExecutors provider and a
 * FileDownloadService provider, then applies member injection. The result fits the
 * Provider<TemplateStyleModel> that EditorControllerFactory takes as its last argument.
 */
package com.eltator.ivwen.editor.template;

import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.FileDownloadService;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class EditorModelFactory implements Factory<TemplateStyleModel> {
  private final MembersInjector<TemplateStyleModel> membersInjector;
  private final Provider<ModelExecutors> dataProvider;
  private final Provider<FileDownloadService> serviceProvider;

  /**
   * As in the other factories, these null checks are asserts and run only when assertions are
   * enabled.
   */
  public EditorModelFactory(MembersInjector<TemplateStyleModel> membersInjector, Provider<ModelExecutors> dataProvider, Provider<FileDownloadService> serviceProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public TemplateStyleModel get() {  
    // Each call pulls one value from both providers and returns a new TemplateStyleModel; nothing
    // is cached here.
    return MembersInjectors.injectMembers(membersInjector, new TemplateStyleModel(dataProvider.get(), serviceProvider.get()));
  }

  public static Factory<TemplateStyleModel> create(MembersInjector<TemplateStyleModel> membersInjector, Provider<ModelExecutors> dataProvider, Provider<FileDownloadService> serviceProvider) {  
      return new EditorModelFactory(membersInjector, dataProvider, serviceProvider);
  }

}
