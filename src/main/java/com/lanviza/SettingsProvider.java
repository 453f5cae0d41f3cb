package com.lanviza;

/**
 * Settings that the library's caller hands in; they override the options array.
 */
public interface SettingsProvider {

    /**
     * Whether the feature (for example "cpu") is forced on.
     */
    boolean isForcedOn(String feature);

    /**
     * Whether the feature is forced off.
     */
    boolean isForcedOff(String feature);

    /**
     * The setting's value, or defaultValue when it is not set.
     */
    Boolean getBoolean(String key, Boolean defaultValue);

    /**
     * The setting's value, or null when it is not set.
     */
    String getString(String key);
}
