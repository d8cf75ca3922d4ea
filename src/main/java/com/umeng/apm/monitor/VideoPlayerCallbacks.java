package com.umeng.apm.monitor;

/**
 * Every callback of a video player (prepare, clicks, seeks, full screen, errors ...). Each gets the
 * video url and extra objects (title, player).
 */
public interface VideoPlayerCallbacks {
    void a(String url, Object... objects);

    void b(String url, Object... objects);

    void c(String url, Object... objects);

    void d(String url, Object... objects);

    /** stop clicked */
    void e(String url, Object... objects);

    /** stop clicked in full screen */
    void f(String url, Object... objects);

    /** resume clicked */
    void g(String url, Object... objects);

    /** resume clicked in full screen */
    void h(String url, Object... objects);

    void i(String url, Object... objects);

    void j(String url, Object... objects);

    /** entered full screen */
    void k(String url, Object... objects);

    void l(String url, Object... objects);

    void m(String url, Object... objects);

    void n(String url, Object... objects);

    void o(String url, Object... objects);

    void p(String url, Object... objects);

    void q(String url, Object... objects);

    void r(String url, Object... objects);

    /** start (thumb) clicked */
    void s(String url, Object... objects);

    void t(String url, Object... objects);

    void u(String url, Object... objects);

    void v(String url, Object... objects);

    void w(String url, Object... objects);
}
