package com.umeng.umzid.pro;

/** What an au stream hands its values to (au.Subscriber calls it with one). */
public interface av<T> {
}
