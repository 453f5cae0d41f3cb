/*
 * Turns an array of option strings into a SessionOptions value, then lets a SettingsProvider force
 * individual settings. parseOptions walks the array once and maps each known flag or key=value
 * entry onto a SessionOptionsBuilder; it skips unknown entries. The private parse helpers clamp
 * numbers into range and fall back to defaults when text does not parse. applyProviderOverrides
 * runs last on the same builder, so provider values replace those from the array, except session
 * length, which the provider can only shorten.
 */
package com.lanviza.options;

import android.util.Log;

import com.lanviza.SdkConstants;
import com.lanviza.SettingsProvider;
import com.lanviza.util.Strings;

/**
 * Parses options.
 * To enable something, add it to options array.
 *
 */

public class SessionOptionsParser {

    private static final long MILLIS_PER_SECOND = 1000L;
    /**
     * 15 × 60 × 1000 = 900,000 ms, used when a session-length value has no unit suffix and is not
     * "unlimited".
     */
    private static final long DEFAULT_SESSION_LENGTH = 15 * 60 * MILLIS_PER_SECOND;
    private static final float DEFAULT_COVERAGE_THRESHOLD = 0.80F;

    /**
     * JPEG quality on a 0 to 100 scale for the high, medium and low video-quality names; high is
     * also the fallback for unknown names and unparsable jpeg quality.
     */
    private static final int HIGH_JPEG_QUALITY = 72;
    private static final int MEDIUM_JPEG_QUALITY = 48;
    private static final int LOW_JPEG_QUALITY = 32;

    private static final float LOW_VIDEO_SCALE = 0.5f;
    /**
     * Upper bound in seconds for screenshot-interval before it is turned into milliseconds.
     */
    private static final float MAX_SCREENSHOT_INTERVAL = 10f;

    /**
     * Range that parseEventBufferSize clamps into; the minimum is also the result for text that
     * fails to parse.
     */
    private static final int MIN_EVENT_BUFFER_SIZE = 64;
    private static final int MAX_EVENT_BUFFER_SIZE = 2048;

    /**
     * Source of the overrides; read only in applyProviderOverrides, after the option array.
     */
    private final SettingsProvider settings;

    public SessionOptionsParser(SettingsProvider settings) {
        this.settings = settings;
    }

    /**
     * Returns how long a session buffer should be
     *
     * @param eventBufferSize in int range from 64 to 2048
     * @return returns buffer size
     */
    private int parseEventBufferSize(String eventBufferSize) {
        try {
            // Clamped both ways: "4096" gives 2048, "10" gives 64; non-numeric or null text throws
            // inside the try and yields 64.
            return Math.min(MAX_EVENT_BUFFER_SIZE, Math.max(MIN_EVENT_BUFFER_SIZE, (Integer.valueOf(eventBufferSize))));
        } catch (Throwable ignored) {
            return MIN_EVENT_BUFFER_SIZE;
        }
    }

    /**
     * Returns limit amount of saved logs
     *
     * @param logsLimit - String that represents amount of logs
     */
    private int parseLogLinesLimit(String logsLimit) {
        try {
            // Negative counts become 0; unparsable text yields Integer.MAX_VALUE.
            return Math.min(Integer.MAX_VALUE, Math.max(0, Integer.valueOf(logsLimit)));
        } catch (Throwable ignored) {
            return Integer.MAX_VALUE;
        }
    }

    private int parseShakeRejects(String shakeRejects) {
        try {
            // Accepts "n" or "n/m" and keeps only n, so "3/10" gives 3. With any other number of
            // parts the whole string is parsed, fails, and the result is Integer.MAX_VALUE;
            // negatives become 0.
            String[] arr = shakeRejects.split("/");

            if (arr.length == 2) {
                return Math.max(0, Integer.valueOf(arr[0]));
            } else {
                return Math.max(0, Integer.valueOf(shakeRejects));
            }
        } catch (Throwable ignored) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Returns allowed time frames for shakes to happen
     */
    private ShakeWindow parseShakeWindow(String shakeWindow) {
        try {
            // Expects "shakes/time": "3/60" gives ShakeWindow(3, 60). A missing second part or
            // non-numeric text falls back to ShakeWindow(10, 5); parts after the second are
            // ignored.
            String[] arr = shakeWindow.split("/");

            int shakes = Integer.valueOf(arr[0]);
            int time = Integer.valueOf(arr[1]);

            return new ShakeWindow(shakes, time);
        } catch (Throwable ignored) {
            return new ShakeWindow(10, 5);
        }
    }

    /**
     * Get the video rescale factor for a video quality
     *
     * @param vqValue - String that represents video quality
     * @return video rescale factor
     */
    private float parseVideoQualityScale(String vqValue) {
        // Only the exact text "high" gives 1; "medium", "low" and anything else give 0.5.
        return vqValue.equals("high") ? 1f : 0.5f;
    }

    private long parseScreenshotInterval(String s) {
        float val;
        try {
            // The value is in seconds, clamped to 0.5..10 and returned in milliseconds: "2.5"
            // gives 2500, "30" gives 10000, "0.1" gives 500; unparsable text gives 1000.
            val = Math.min(MAX_SCREENSHOT_INTERVAL, Math.max(0.5f, Float.valueOf(s)));
        } catch (Throwable ignored) {
            return MILLIS_PER_SECOND;
        }
        return (long) (val * MILLIS_PER_SECOND);
    }

    private long parseSessionLength(String sessionLengthValue) {
        // The suffix m means minutes and s means seconds: "20m" gives 1,200,000 ms and "90s" gives
        // 90,000 ms. The text before the suffix must be a whole number, because nothing here
        // catches a parse failure.
        if (sessionLengthValue.endsWith("m")) {
            String str = sessionLengthValue.substring(0, sessionLengthValue.length() - 1);

            Log.v(SdkConstants.TAG, "Maximum session length is " + Strings.sanitize(str) + " minutes");

            return Long.valueOf(str) * 60 * MILLIS_PER_SECOND;
        }

        if (sessionLengthValue.endsWith("s")) {
            String str = sessionLengthValue.substring(0, sessionLengthValue.length() - 1);

            Log.v(SdkConstants.TAG, "Maximum session length is " + Strings.sanitize(str) + " sec");

            return Long.valueOf(str) * MILLIS_PER_SECOND;
        }

        // -1 is the marker for no limit; applyProviderOverrides treats negative lengths as
        // unlimited.
        if (sessionLengthValue.equals("unlimited")) {
            return -1;
        }

        Log.v(SdkConstants.TAG, "Unparsable " + Strings.sanitize("session-length") + " value '" + Strings.sanitize(sessionLengthValue) + "'");
        // Anything else, including a bare number with no unit such as "120", falls back to 15
        // minutes.
        return DEFAULT_SESSION_LENGTH;
    }


    /**
     * Sets the percentage of the SurfaceView that, once covered, will consider the screen fully replaced by it and thus show the SurfaceView bitmap
     * instead of the usual bitmap.
     * By default set to 80%/0.8
     *
     * @param threshold the desired threshold, on a scale from 0 to 1. Please note that any values exceeding this scale will be limited to it.
     * @return the desired threshold in a 0 to 1 scale
     */
    private float parseCoverageThreshold(String threshold) {
        float coverage;

        try {
            // Clamped to 0..1: "1.5" gives 1.0 and "-0.2" gives 0.0; unparsable text gives 0.8.
            coverage = Math.min(1.0f, Math.max(0.0f, Float.valueOf(threshold)));
        } catch (Throwable ignored) {
            return DEFAULT_COVERAGE_THRESHOLD;
        }

        return coverage;
    }

    /**
     * Parses a JPEG quality on a scale from 0 to 1 and returns it as a percentage
     *
     * @param jpegQuality video-jpeg-quality option value
     */
    private int parseJpegQuality(String jpegQuality) {
        float quality;

        try {
            quality = Math.min(1.0f, Math.max(0.0f, Float.valueOf(jpegQuality)));
        } catch (Throwable ignored) {
            return HIGH_JPEG_QUALITY;
        }

        // Scales the clamped fraction to a percentage and truncates: "0.75" gives 75, "2" gives
        // 100.
        return (int) (quality * 100);
    }

    /**
     * Translates video quality (high, medium, low) to JPEG quality numeric value
     *
     * @param vqValue video quality value
     */
    private int parseVideoQuality(String vqValue) {
        if (vqValue.equals("high")) {
            return HIGH_JPEG_QUALITY;
        }

        if (vqValue.equals("medium")) {
            return MEDIUM_JPEG_QUALITY;
        }

        if (vqValue.equals("low")) {
            return LOW_JPEG_QUALITY;
        }

        return HIGH_JPEG_QUALITY;
    }

    /**
     * Parse video rescale value
     *
     * @param s - string from config
     * @return video rescale
     */
    private float parseVideoRescale(String s) {
        float val;
        try {
            // Clamped to 0..1, so "1.5" gives 1.0; unparsable text also gives 1.0.
            val = Math.min(1.0f, Math.max(0.0f, Float.valueOf(s)));
        } catch (Throwable ignored) {
            return 1.0f;
        }
        return val;
    }

    /**
     * Entries apply in array order, and several write the same setter, so the last one wins:
     * "video-quality=low" then "video-jpeg-quality=0.9" leaves JPEG quality 90 with rescale 0.5,
     * while the reverse order ends at 32 and 0.5.
     */
    public SessionOptions parseOptions(String[] options) {

        SessionOptionsBuilder builder = new SessionOptionsBuilder();

        for (String opt : options) {
            if (opt.equals("logcat")) {
                builder.setLogcatEnabled(true);
            } else if (opt.equals("cpu")) {
                builder.setCpuEnabled(true);
            } else if (opt.equals("wifi")) {
                builder.setWifiEnabled(true);
            } else if (opt.equals("battery")) {
                builder.setBatteryEnabled(true);
            } else if (opt.equals("network")) {
                builder.setNetworkEnabled(true);
            } else if (opt.equals("memory")) {
                builder.setMemoryEnabled(true);
            } else if (opt.equals("mic")) {
                builder.setMicEnabled(true);
            } else if (opt.equals("record-audio")) {
                builder.setRecordAudio(true);
            } else if (opt.equals("phone-signal")) {
                builder.setPhoneSignalEnabled(true);
            } else if (opt.equals("hide-user-input")) {
                builder.setHideUserInputEnabled(true);
            } else if (opt.equals("video")) {
                builder.setVideoEnabled(true);
            } else if (opt.equals("video-only-wifi")) {
                builder.setVideoOnlyWifi(true);
            } else if (opt.equals("data-only-wifi")) {
                // data-only-wifi also implies video-only-wifi, so both flags are set.
                builder.setVideoOnlyWifi(true);
                builder.setDataOnlyWifi(true);
            } else if (opt.equals("shake")) {
                builder.setShakeEnabled(true);
            } else if (opt.equals("video-front-camera")) {
                builder.setVideoFrontCamera(true);
            } else if (opt.equals("record-on-background")) {
                builder.setRecordOnBackground(true);
            } else if (opt.equals("anonymous")) {
                builder.setAnonymous(true);
            } else if (opt.equals("verify-email")) {
                builder.setVerifyEmail(true);
            } else if (opt.equals("anr")) {
                builder.setAnrEnabled(true);
            } else if (opt.equals("user-interactions")) {
                builder.setUserInteractions(true);
            } else if (opt.startsWith("video-quality=")) {
                // Each substring offset in this chain equals the length of its key prefix
                // including '=', so only the value reaches the helper; "video-quality=" is 14
                // characters.
                String vq = opt.substring(14);
                builder.setJpegQuality(parseVideoQuality(vq));
                builder.setVideoRescale(parseVideoQualityScale(vq));
            } else if (opt.startsWith("video-jpeg-quality=")) {
                builder.setJpegQuality(parseJpegQuality(opt.substring(19)));
            } else if (opt.startsWith("video-rescale=")) {
                builder.setVideoRescale(parseVideoRescale(opt.substring(14)));
            } else if (opt.startsWith("screenshot-interval=")) {
                builder.setScreenshotInterval(parseScreenshotInterval(opt.substring(20)));
            } else if (opt.startsWith("session-length=")) {
                builder.setMaxSessionLength(parseSessionLength(opt.substring(15)));
            } else if (opt.equals("x-invalidate-nativescript")) {
                builder.setInvalidateNativeScript(true);
            } else if (opt.equals("x-invalidate-appbar")) {
                builder.setInvalidateAppBar(true);
            } else if (opt.startsWith("max-shakes-allowed=")) {
                // The value goes straight to Integer.valueOf without the clamping or fallback of
                // the helpers, so it must be a plain decimal integer.
                builder.setMaxShakesAllowed(Integer.valueOf(opt.substring(19)));
            } else if (opt.startsWith("viewtree")) {
                // Matched by prefix, so any entry beginning with "viewtree" turns this on;
                // text-on-screen, disable-feedback-footer, blinking-dot and x-enable-pixelcopy
                // match the same way.
                builder.setViewTreeEnabled(true);
            } else if (opt.startsWith("text-on-screen")) {
                builder.setTextOnScreen(true);
            } else if (opt.startsWith("disable-feedback-footer")) {
                builder.setDisableFeedbackFooter(true);
            } else if (opt.startsWith("blinking-dot")) {
                builder.setBlinkingDot(true);
            } else if (opt.startsWith("x-enable-pixelcopy")) {
                builder.setPixelCopyEnabled(true);
            } else if (opt.startsWith("event-buffer-size=")) {
                builder.setEventBufferSize(parseEventBufferSize(opt.substring(18)));
            } else if (opt.equals("network-event-payload")) {
                builder.setNetworkEventPayload(true);
            } else if (opt.equals("x-enable-thread-diagnostics")) {
                builder.setThreadDiagnosticsEnabled(true);
            } else if (opt.equals("x-disable-touch-listener")) {
                // These two entries turn a feature off rather than on.
                builder.setTouchListenerEnabled(false);
            } else if (opt.equals("x-disable-scroll-events")) {
                builder.setScrollEventsEnabled(false);
            } else if (opt.equals("x-request-layout-on-constraintlayout") ||
                    opt.equals("request-layout-on-constraint-layout")
            ) {
                builder.setRequestLayoutOnConstraint(true);
            } else if (opt.equals("x-assume-opaque-views")) {
                builder.setAssumeOpaqueViews(true);
            } else if (opt.startsWith("log-lines-limit=")) {
                builder.setLogLinesLimit(parseLogLinesLimit(opt.substring(16)));
            } else if (opt.startsWith("x-surfaceview-screen-coverage-threshold=")) {
                builder.setCoverageThreshold(parseCoverageThreshold(opt.substring(40)));
            } else if (opt.startsWith("max-shakes-in-time-period=")) {
                builder.setShakeWindow(parseShakeWindow(opt.substring(26)));
            } else if (opt.startsWith("max-shake-consecutive-rejects=")) {
                builder.setMaxShakeConsecutiveRejects(parseShakeRejects(opt.substring(30)));
            } else if (opt.equals("clear-shake-prefs")) {
                builder.setClearShakePrefs(true);
            } else if (opt.equals("x-double-force-layout-on-recyclerview")) {
                builder.setDoubleForceLayout(true);
            }
        }

        // Runs after the whole array so that provider settings replace what the options set.
        applyProviderOverrides(builder);

        // The builder itself is the SessionOptions object that callers read.
        return builder;
    }


    //
    // Options based on SettingsProvider configuration
    //


    private void applyProviderOverrides(SessionOptionsBuilder optionsBuilder) {


        // Each key is checked for forced-on and then forced-off, so if the provider reports both,
        // off wins. A key reported as neither keeps the value from the option array.
        if (settings.isForcedOn("cpu")) {
            optionsBuilder.setCpuEnabled(true);
        }

        if (settings.isForcedOff("cpu")) {
            optionsBuilder.setCpuEnabled(false);
        }

        if (settings.isForcedOn("logcat")) {
            optionsBuilder.setLogcatEnabled(true);
        }

        if (settings.isForcedOff("logcat")) {
            optionsBuilder.setLogcatEnabled(false);
        }

        if (settings.isForcedOn("wifi")) {
            optionsBuilder.setWifiEnabled(true);
        }

        if (settings.isForcedOff("wifi")) {
            optionsBuilder.setWifiEnabled(false);
        }

        if (settings.isForcedOn("battery")) {
            optionsBuilder.setBatteryEnabled(true);
        }

        if (settings.isForcedOff("battery")) {
            optionsBuilder.setBatteryEnabled(false);
        }

        if (settings.isForcedOn("network")) {
            optionsBuilder.setNetworkEnabled(true);
        }

        if (settings.isForcedOff("network")) {
            optionsBuilder.setNetworkEnabled(false);
        }

        if (settings.isForcedOn("memory")) {
            optionsBuilder.setMemoryEnabled(true);
        }

        if (settings.isForcedOff("memory")) {
            optionsBuilder.setMemoryEnabled(false);
        }

        if (settings.isForcedOn("phone-signal")) {
            optionsBuilder.setPhoneSignalEnabled(true);
        }

        if (settings.isForcedOff("phone-signal")) {
            optionsBuilder.setPhoneSignalEnabled(false);
        }

        if (settings.isForcedOn("mic")) {
            optionsBuilder.setMicEnabled(true);
        }

        if (settings.isForcedOff("mic")) {
            optionsBuilder.setMicEnabled(false);
        }


        // The flag is inverted: true disables video. The null default marks an absent setting and
        // leaves the builder untouched; video-only-wifi below works the same way.
        Boolean disableVideoRecording = settings.getBoolean("disable-video-recording", null);
        if (disableVideoRecording != null) {
            optionsBuilder.setVideoEnabled(!disableVideoRecording);
        }

        Boolean videoOnlyWifi = settings.getBoolean("video-only-wifi", null);
        if (videoOnlyWifi != null) {
            optionsBuilder.setVideoOnlyWifi(videoOnlyWifi);
        }

        String vq = settings.getString("video-quality");
        if (vq != null) {
            // The provider string must keep its "video-quality=" prefix, which the 14-character
            // substring strips; the screenshot-interval and session-length values below are cut
            // the same way at 20 and 15.
            vq = vq.substring(14);
            optionsBuilder.setJpegQuality(parseVideoQuality(vq));
            optionsBuilder.setVideoRescale(parseVideoQualityScale(vq));
        }

        String si = settings.getString("screenshot-interval");
        if (si != null) {
            optionsBuilder.setScreenshotInterval(parseScreenshotInterval(si.substring(20)));
        }

        String sessionLength = settings.getString("session-length");
        if (sessionLength != null) {
            // The provider can only shorten the session below the current length. Because -1 means
            // unlimited, it counts as longer than any positive length.
            long providerLength = parseSessionLength(sessionLength.substring(15));
            long currentLength = optionsBuilder.getSessionLength();
            // Example: the options gave 900,000 ms and the provider says "session-length=5m", so
            // the result is 300,000; a provider "30m" keeps 900,000; a provider "unlimited" keeps
            // the current value; an unlimited current value takes the provider's.
            optionsBuilder.setMaxSessionLength(providerLength < 0 ? currentLength
                    : currentLength < 0 ? providerLength : Math.min(providerLength, currentLength));
        }

        // By default set to false.
        Boolean ignoreAutoUpdate = settings.getBoolean("ignore-auto-update", false);
        // getBoolean is given false as its default, so only a true setting reaches the builder;
        // false leaves the builder's value as it is.
        if (ignoreAutoUpdate != null && ignoreAutoUpdate) {
            optionsBuilder.setIgnoreAutoUpdate(ignoreAutoUpdate);
        }
    }
}
