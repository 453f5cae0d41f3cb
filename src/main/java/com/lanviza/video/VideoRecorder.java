package com.lanviza.video;

/**
 * An empty interface; nothing can be called through this type.
 */
public interface VideoRecorder {
}
