// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.comm.pi;

/** Marker for one of GDT's internal ad objects; nothing here implements it. */
public interface UBVI {
}
