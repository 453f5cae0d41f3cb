/*
 * Read-only view of the settings that steer a recording session: which collectors are on, video
 * and JPEG quality, shake limits, layout tweaks and size limits. SessionOptionsParser fills these
 * from an option array plus provider overrides and returns its SessionOptionsBuilder through this
 * interface.
 */
package com.lanviza.options;

public interface SessionOptions {

    boolean isRecordOnBackground();

    boolean isVideoFrontCamera();

    boolean isDataOnlyWifi();

    boolean isVideoOnlyWifi();

    boolean isVideoEnabled();

    boolean isDisableFeedbackFooter();

    /**
     * The parser sets this on a 0 to 100 scale, either from a video-quality name (72, 48 or 32) or
     * from a 0 to 1 fraction times 100.
     */
    int getJpegQuality();

    /**
     * Whether to record voice on mic
     */

    boolean isMicEnabled();

    long getSessionLength();

    boolean isShakeEnabled();

    boolean isPhoneSignalEnabled();

    boolean isMemoryEnabled();

    boolean isNetworkEnabled();

    boolean isBatteryEnabled();

    boolean isWifiEnabled();

    boolean isCpuEnabled();

    boolean isLogcatEnabled();

    boolean isRecordAudio();

    boolean isVerifyEmail();

    float getScreenCoverageThreshold();

    boolean isAssumeOpaqueViews();

    boolean isAnrEnabled();

    boolean isUserInteractions();

    int getMaxShakeConsecutiveRejects();

    ShakeWindow getShakeWindow();

    int getMaxShakesAllowed();

    boolean isInvalidateNativeScript();

    boolean isInvalidateAppBar();

    boolean isHideUserInputEnabled();

    boolean isPixelCopyEnabled();

    int getEventBufferSize();

    boolean isNetworkPayload();

    boolean isAnonymous();

    boolean isBlinkingDot();

    boolean isTextOnScreen();

    boolean isViewTreeEnabled();

    boolean isRequestLayoutOnConstraint();

    boolean isShakeClearPrefs();

    boolean isDoubleForceLayout();

    int getLogLinesLimit();

    float getVideoRescale();

    /**
     * The parser sets this in milliseconds, with -1 for an unlimited session-length.
     */
    long getMaxSessionLength();

    boolean isThreadDiagnosticsEnabled();

    boolean isTouchListenerEnabled();

    boolean isScrollEventsEnabled();

    boolean isMetricsEnabled();
}
