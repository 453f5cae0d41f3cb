package com.lanviza.util.upload;

/**
 * Declares no members, so this type exposes nothing to callers.
 */
public interface Uploader {
}
