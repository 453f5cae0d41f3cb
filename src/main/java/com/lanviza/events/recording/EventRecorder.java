/*
 * Declares EventRecorder, an empty interface with no methods to implement.
 */
package com.lanviza.events.recording;

public interface EventRecorder {
}
