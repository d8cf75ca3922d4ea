// Stands in for EasyFloat's ShowPattern (com.lzf.easyfloat, not served by Maven Central): when a float window shows.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME
}
