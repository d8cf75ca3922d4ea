package com.umeng.apm.monitor;

/** The network services that the feature components (editor, notice, mine) are built with. */
public interface NetServiceComponent {
    /** The notice service. */
    ayl a();

    /** The editor's template store service. */
    EditorTemplateApi b();

    /** The article service. */
    ArticleWorksApi c();

    /** The user service. */
    ays d();

    /** The works comment service. */
    WorksCommentApi e();

    /** The article praise service. */
    ArticlePraiseApi f();

    /** The praise service of works. */
    ShortVideoService g();

    /** The music service. */
    MusicLibraryApi h();
}
