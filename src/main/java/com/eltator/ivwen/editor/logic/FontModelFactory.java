package com.eltator.ivwen.editor.logic;

import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.FileDownloadService;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Builds a FontModel with the thread pools and the file download service (fonts are downloaded files).
 */
public final class FontModelFactory implements Factory<FontModel> {
  private final MembersInjector<FontModel> membersInjector;

  private final Provider<ModelExecutors> executorsProvider;

  private final Provider<FileDownloadService> downloadProvider;


  public FontModelFactory(MembersInjector<FontModel> membersInjector, Provider<ModelExecutors> executorsProvider, Provider<FileDownloadService> downloadProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert executorsProvider != null;
    this.executorsProvider = executorsProvider;
    assert downloadProvider != null;
    this.downloadProvider = downloadProvider;
  }

  @Override
  public FontModel get() {
    return MembersInjectors.injectMembers(membersInjector, new FontModel(executorsProvider.get(), downloadProvider.get()));
  }

  public static Factory<FontModel> create(MembersInjector<FontModel> membersInjector, Provider<ModelExecutors> executorsProvider, Provider<FileDownloadService> downloadProvider) {
    return new FontModelFactory(membersInjector, executorsProvider, downloadProvider);
  }
}
