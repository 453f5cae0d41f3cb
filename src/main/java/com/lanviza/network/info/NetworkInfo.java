/*
 * Declares NetworkInfo, an empty interface with no methods to implement.
 */
package com.lanviza.network.info;

public interface NetworkInfo {
}
