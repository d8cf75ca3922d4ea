/*
 * Declares an empty interface that types can implement as a shared marker.
 */
package com.zaltatro.sdk.common;

public interface PtcBaseEntity {
}
