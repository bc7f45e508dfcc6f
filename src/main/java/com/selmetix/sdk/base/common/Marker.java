/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.selmetix.sdk.base.common;

public interface Marker {
}
