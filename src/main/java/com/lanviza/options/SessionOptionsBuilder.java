/*
 * Keeps session options in plain mutable fields that back the SessionOptions getters. Each setter
 * overwrites one field exactly as given, with no range or null check, and most getters return
 * their field unchanged. Boolean options start false except the touch listener and scroll events,
 * which start true. Numeric options start at the values written on their fields.
 * getMaxSessionLength and getSessionLength read one shared field, so one setter changes both, and
 * isMetricsEnabled is fixed at false.
 */
package com.lanviza.options;

/**
 * The options that SessionOptionsParser sets one by one, handed out as SessionOptions. A number the
 * options never set keeps the parser's fallback for unreadable text; the session length keeps 15
 * minutes and max shakes allowed has no limit.
 */
public class SessionOptionsBuilder implements SessionOptions {

    /**
     * Like every boolean field here without an initializer, this starts false by Java's default.
     */
    private boolean recordOnBackground;
    private boolean videoFrontCamera;
    private boolean dataOnlyWifi;
    private boolean videoOnlyWifi;
    private boolean videoEnabled;
    private boolean disableFeedbackFooter;
    /**
     * Starts at 72 and is returned by getJpegQuality until setJpegQuality replaces it; no bounds
     * are enforced on the stored value.
     */
    private int jpegQuality = 72;
    private boolean micEnabled;
    /**
     * 15 × 60 × 1000 = 900000, the 15 minutes counted in milliseconds; the L suffix makes the
     * multiplication run in long arithmetic.
     */
    private long maxSessionLength = 15 * 60 * 1000L;
    private boolean shakeEnabled;
    private boolean phoneSignalEnabled;
    private boolean memoryEnabled;
    private boolean networkEnabled;
    private boolean batteryEnabled;
    private boolean wifiEnabled;
    private boolean cpuEnabled;
    private boolean logcatEnabled;
    private boolean recordAudio;
    private boolean verifyEmail;
    /**
     * Starts at 0.8 and backs getScreenCoverageThreshold, even though its setter is named
     * setCoverageThreshold.
     */
    private float coverageThreshold = 0.8f;
    private boolean assumeOpaqueViews;
    private boolean anrEnabled;
    private boolean userInteractions;
    /**
     * Integer.MAX_VALUE is the largest int, so no int count of consecutive rejects can exceed it
     * until a smaller limit is set.
     */
    private int maxShakeConsecutiveRejects = Integer.MAX_VALUE;
    /**
     * Starts with shakes = 10 and time = 5; getShakeWindow hands back this same instance rather
     * than a new one.
     */
    private ShakeWindow shakeWindow = new ShakeWindow(10, 5);
    /**
     * Same Integer.MAX_VALUE start as the reject limit, so no int shake count can go above it.
     */
    private int maxShakesAllowed = Integer.MAX_VALUE;
    private boolean invalidateNativeScript;
    private boolean invalidateAppBar;
    private boolean hideUserInputEnabled;
    private boolean pixelCopyEnabled;
    /**
     * Starts at 64; zero or negative values passed to the setter are stored unchanged.
     */
    private int eventBufferSize = 64;
    private boolean networkEventPayload;
    private boolean anonymous;
    private boolean blinkingDot;
    private boolean textOnScreen;
    private boolean viewTreeEnabled;
    private boolean requestLayoutOnConstraint;
    private boolean clearShakePrefs;
    private boolean doubleForceLayout;
    /**
     * Integer.MAX_VALUE by default, so an int line count never exceeds it unless setLogLinesLimit
     * lowers it.
     */
    private int logLinesLimit = Integer.MAX_VALUE;
    /**
     * Starts at 1f and is returned as is by getVideoRescale.
     */
    private float videoRescale = 1f;
    private boolean threadDiagnosticsEnabled;
    /**
     * One of only two boolean options that start true; scrollEventsEnabled is the other.
     */
    private boolean touchListenerEnabled = true;
    private boolean scrollEventsEnabled = true;
    private long screenshotInterval = 1000;
    private boolean ignoreAutoUpdate;

    public void setRecordOnBackground(boolean recordOnBackground) {
        this.recordOnBackground = recordOnBackground;
    }

    @Override
    public boolean isRecordOnBackground() {
        return recordOnBackground;
    }

    public void setVideoFrontCamera(boolean videoFrontCamera) {
        this.videoFrontCamera = videoFrontCamera;
    }

    @Override
    public boolean isVideoFrontCamera() {
        return videoFrontCamera;
    }

    public void setDataOnlyWifi(boolean dataOnlyWifi) {
        this.dataOnlyWifi = dataOnlyWifi;
    }

    @Override
    public boolean isDataOnlyWifi() {
        return dataOnlyWifi;
    }

    public void setVideoOnlyWifi(boolean videoOnlyWifi) {
        this.videoOnlyWifi = videoOnlyWifi;
    }

    @Override
    public boolean isVideoOnlyWifi() {
        return videoOnlyWifi;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    @Override
    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setDisableFeedbackFooter(boolean disableFeedbackFooter) {
        this.disableFeedbackFooter = disableFeedbackFooter;
    }

    @Override
    public boolean isDisableFeedbackFooter() {
        return disableFeedbackFooter;
    }

    /**
     * Any int is kept exactly as passed, with no clamping.
     */
    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    @Override
    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    @Override
    public boolean isMicEnabled() {
        return micEnabled;
    }

    /**
     * Changes what both getMaxSessionLength and getSessionLength return, because they share this
     * field.
     */
    public void setMaxSessionLength(long maxSessionLength) {
        this.maxSessionLength = maxSessionLength;
    }

    @Override
    public long getMaxSessionLength() {
        return maxSessionLength;
    }

    /**
     * The same value as getMaxSessionLength().
     */
    @Override
    public long getSessionLength() {
        return maxSessionLength;
    }

    public void setShakeEnabled(boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

    @Override
    public boolean isShakeEnabled() {
        return shakeEnabled;
    }

    public void setPhoneSignalEnabled(boolean phoneSignalEnabled) {
        this.phoneSignalEnabled = phoneSignalEnabled;
    }

    @Override
    public boolean isPhoneSignalEnabled() {
        return phoneSignalEnabled;
    }

    public void setMemoryEnabled(boolean memoryEnabled) {
        this.memoryEnabled = memoryEnabled;
    }

    @Override
    public boolean isMemoryEnabled() {
        return memoryEnabled;
    }

    public void setNetworkEnabled(boolean networkEnabled) {
        this.networkEnabled = networkEnabled;
    }

    @Override
    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public void setBatteryEnabled(boolean batteryEnabled) {
        this.batteryEnabled = batteryEnabled;
    }

    @Override
    public boolean isBatteryEnabled() {
        return batteryEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    @Override
    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public void setCpuEnabled(boolean cpuEnabled) {
        this.cpuEnabled = cpuEnabled;
    }

    @Override
    public boolean isCpuEnabled() {
        return cpuEnabled;
    }

    public void setLogcatEnabled(boolean logcatEnabled) {
        this.logcatEnabled = logcatEnabled;
    }

    @Override
    public boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    @Override
    public boolean isRecordAudio() {
        return recordAudio;
    }

    public void setVerifyEmail(boolean verifyEmail) {
        this.verifyEmail = verifyEmail;
    }

    @Override
    public boolean isVerifyEmail() {
        return verifyEmail;
    }

    public void setCoverageThreshold(float coverageThreshold) {
        this.coverageThreshold = coverageThreshold;
    }

    @Override
    public float getScreenCoverageThreshold() {
        return coverageThreshold;
    }

    public void setAssumeOpaqueViews(boolean assumeOpaqueViews) {
        this.assumeOpaqueViews = assumeOpaqueViews;
    }

    @Override
    public boolean isAssumeOpaqueViews() {
        return assumeOpaqueViews;
    }

    public void setAnrEnabled(boolean anrEnabled) {
        this.anrEnabled = anrEnabled;
    }

    @Override
    public boolean isAnrEnabled() {
        return anrEnabled;
    }

    public void setUserInteractions(boolean userInteractions) {
        this.userInteractions = userInteractions;
    }

    @Override
    public boolean isUserInteractions() {
        return userInteractions;
    }

    public void setMaxShakeConsecutiveRejects(int maxShakeConsecutiveRejects) {
        this.maxShakeConsecutiveRejects = maxShakeConsecutiveRejects;
    }

    @Override
    public int getMaxShakeConsecutiveRejects() {
        return maxShakeConsecutiveRejects;
    }

    /**
     * A null argument is stored as well, and getShakeWindow then returns null.
     */
    public void setShakeWindow(ShakeWindow shakeWindow) {
        this.shakeWindow = shakeWindow;
    }

    @Override
    public ShakeWindow getShakeWindow() {
        return shakeWindow;
    }

    public void setMaxShakesAllowed(int maxShakesAllowed) {
        this.maxShakesAllowed = maxShakesAllowed;
    }

    @Override
    public int getMaxShakesAllowed() {
        return maxShakesAllowed;
    }

    public void setInvalidateNativeScript(boolean invalidateNativeScript) {
        this.invalidateNativeScript = invalidateNativeScript;
    }

    @Override
    public boolean isInvalidateNativeScript() {
        return invalidateNativeScript;
    }

    public void setInvalidateAppBar(boolean invalidateAppBar) {
        this.invalidateAppBar = invalidateAppBar;
    }

    @Override
    public boolean isInvalidateAppBar() {
        return invalidateAppBar;
    }

    public void setHideUserInputEnabled(boolean hideUserInputEnabled) {
        this.hideUserInputEnabled = hideUserInputEnabled;
    }

    @Override
    public boolean isHideUserInputEnabled() {
        return hideUserInputEnabled;
    }

    public void setPixelCopyEnabled(boolean pixelCopyEnabled) {
        this.pixelCopyEnabled = pixelCopyEnabled;
    }

    @Override
    public boolean isPixelCopyEnabled() {
        return pixelCopyEnabled;
    }

    public void setEventBufferSize(int eventBufferSize) {
        this.eventBufferSize = eventBufferSize;
    }

    @Override
    public int getEventBufferSize() {
        return eventBufferSize;
    }

    public void setNetworkEventPayload(boolean networkEventPayload) {
        this.networkEventPayload = networkEventPayload;
    }

    /**
     * Backed by networkEventPayload, which is set through setNetworkEventPayload; the getter's
     * name leaves out the word Event.
     */
    @Override
    public boolean isNetworkPayload() {
        return networkEventPayload;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    public void setBlinkingDot(boolean blinkingDot) {
        this.blinkingDot = blinkingDot;
    }

    @Override
    public boolean isBlinkingDot() {
        return blinkingDot;
    }

    public void setTextOnScreen(boolean textOnScreen) {
        this.textOnScreen = textOnScreen;
    }

    @Override
    public boolean isTextOnScreen() {
        return textOnScreen;
    }

    public void setViewTreeEnabled(boolean viewTreeEnabled) {
        this.viewTreeEnabled = viewTreeEnabled;
    }

    @Override
    public boolean isViewTreeEnabled() {
        return viewTreeEnabled;
    }

    public void setRequestLayoutOnConstraint(boolean requestLayoutOnConstraint) {
        this.requestLayoutOnConstraint = requestLayoutOnConstraint;
    }

    @Override
    public boolean isRequestLayoutOnConstraint() {
        return requestLayoutOnConstraint;
    }

    public void setClearShakePrefs(boolean clearShakePrefs) {
        this.clearShakePrefs = clearShakePrefs;
    }

    /**
     * Backed by clearShakePrefs and set through setClearShakePrefs, although the getter orders the
     * words differently.
     */
    @Override
    public boolean isShakeClearPrefs() {
        return clearShakePrefs;
    }

    public void setDoubleForceLayout(boolean doubleForceLayout) {
        this.doubleForceLayout = doubleForceLayout;
    }

    @Override
    public boolean isDoubleForceLayout() {
        return doubleForceLayout;
    }

    public void setLogLinesLimit(int logLinesLimit) {
        this.logLinesLimit = logLinesLimit;
    }

    @Override
    public int getLogLinesLimit() {
        return logLinesLimit;
    }

    public void setVideoRescale(float videoRescale) {
        this.videoRescale = videoRescale;
    }

    @Override
    public float getVideoRescale() {
        return videoRescale;
    }

    public void setThreadDiagnosticsEnabled(boolean threadDiagnosticsEnabled) {
        this.threadDiagnosticsEnabled = threadDiagnosticsEnabled;
    }

    @Override
    public boolean isThreadDiagnosticsEnabled() {
        return threadDiagnosticsEnabled;
    }

    public void setTouchListenerEnabled(boolean touchListenerEnabled) {
        this.touchListenerEnabled = touchListenerEnabled;
    }

    @Override
    public boolean isTouchListenerEnabled() {
        return touchListenerEnabled;
    }

    public void setScrollEventsEnabled(boolean scrollEventsEnabled) {
        this.scrollEventsEnabled = scrollEventsEnabled;
    }

    @Override
    public boolean isScrollEventsEnabled() {
        return scrollEventsEnabled;
    }

    @Override
    public boolean isMetricsEnabled() {
        // no option turns metrics on
        return false;
    }

    public void setScreenshotInterval(long screenshotInterval) {
        this.screenshotInterval = screenshotInterval;
    }

    public void setIgnoreAutoUpdate(boolean ignoreAutoUpdate) {
        this.ignoreAutoUpdate = ignoreAutoUpdate;
    }
}
