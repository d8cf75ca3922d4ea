/*
 * Runtime-visible annotation carrying a spacing and span count, defaulting to 1 and 2.
 */
package com.umeng.apm.monitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LayoutSpec {
    int spacing() default 1;

    int spanCount() default 2;
}
