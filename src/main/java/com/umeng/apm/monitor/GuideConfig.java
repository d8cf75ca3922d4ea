/*
 * An empty class; ConfigPrefs uses only its simple name, as the name of an older store to migrate.
 */
package com.umeng.apm.monitor;

public class GuideConfig {
}
