/*
 * Declares ScreenInfo, an empty interface with no methods to implement.
 */
package com.lanviza.device;

public interface ScreenInfo {
}
