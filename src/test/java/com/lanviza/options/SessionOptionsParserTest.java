/*
 * Tests SessionOptionsParser, which turns option strings into a SessionOptions and then applies a
 * SettingsProvider's overrides. The provider is backed by the three fields, so a test fills them
 * before parsing. JUnit makes a new instance for each test, so the fields start empty each time.
 */
package com.lanviza.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanviza.SettingsProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionOptionsParserTest {

    // the caller's settings: forced features and plain values
    private final Set<String> forcedOn = new HashSet<>();
    private final Set<String> forcedOff = new HashSet<>();
    private final Map<String, Object> values = new HashMap<>();
    private final SettingsProvider provider = new SettingsProvider() {
        public boolean isForcedOn(String feature) { return forcedOn.contains(feature); }
        public boolean isForcedOff(String feature) { return forcedOff.contains(feature); }
        // An absent key returns defaultValue, so a test puts only the keys it overrides. Because
        // of the cast, a boolean key must hold a Boolean.
        public Boolean getBoolean(String key, Boolean defaultValue) { return values.containsKey(key) ? (Boolean) values.get(key) : defaultValue; }
        public String getString(String key) { return (String) values.get(key); }
    };

    /**
     * Each call builds a new parser over the same provider, so a test can change the fields
     * between parses.
     */
    private SessionOptions parse(String... options) {
        return new SessionOptionsParser(provider).parseOptions(options);
    }

    @Test
    public void optionStringsBecomeSessionOptions() {
        // The unknown option is ignored, not rejected.
        SessionOptions o = parse("cpu", "video", "data-only-wifi", "session-length=5m", "max-shakes-in-time-period=4/60", "no-such-option");
        assertTrue(o.isCpuEnabled());
        assertTrue(o.isVideoEnabled());
        assertTrue(o.isDataOnlyWifi());
        assertTrue(o.isVideoOnlyWifi()); // data-only-wifi brings video-only-wifi
        assertFalse(o.isLogcatEnabled());
        // 5m is 5 × 60 × 1000 = 300000 ms.
        assertEquals(300000, o.getSessionLength());
        // max-shakes-in-time-period reads as shakes/time, here 4 shakes in 60.
        assertEquals(4, o.getShakeWindow().shakes);
        assertEquals(60, o.getShakeWindow().time);
    }

    @Test
    public void numbersAreClampedToTheirRanges() {
        // event-buffer-size is clamped into 64..2048.
        assertEquals(64, parse("event-buffer-size=10").getEventBufferSize());
        assertEquals(2048, parse("event-buffer-size=5000").getEventBufferSize());
        assertEquals(1f, parse("x-surfaceview-screen-coverage-threshold=1.5").getScreenCoverageThreshold(), 0);
        assertEquals(0f, parse("x-surfaceview-screen-coverage-threshold=-1").getScreenCoverageThreshold(), 0);
        // The quality is given as a fraction and kept as a whole percentage: 0.555 gives 55.
        assertEquals(55, parse("video-jpeg-quality=0.555").getJpegQuality());
        assertEquals(1f, parse("video-rescale=3").getVideoRescale(), 0);
        // A negative log-lines-limit is raised to 0.
        assertEquals(0, parse("log-lines-limit=-5").getLogLinesLimit());
        // Only the number before the slash counts here.
        assertEquals(3, parse("max-shake-consecutive-rejects=3/10").getMaxShakeConsecutiveRejects());
    }

    @Test
    public void sessionLengthUnits() {
        // An s suffix means seconds: 30 × 1000 = 30000 ms.
        assertEquals(30000, parse("session-length=30s").getMaxSessionLength());
        // unlimited is stored as -1.
        assertEquals(-1, parse("session-length=unlimited").getSessionLength());
        // A bare number with no unit leaves the default of 15 minutes, 900000 ms.
        assertEquals(15 * 60 * 1000, parse("session-length=10").getSessionLength());
        // A unit with an unreadable number throws, and so does a non-numeric max-shakes-allowed.
        // The options in the next test fall back to their defaults instead.
        assertThrows(NumberFormatException.class, () -> parse("session-length=xm"));
        assertThrows(NumberFormatException.class, () -> parse("max-shakes-allowed=x"));
    }

    @Test
    public void unreadableOrMissingValuesTakeTheDefaults() {
        // Each option here has an unreadable value, except max-shakes-in-time-period=4, which
        // lacks the /time part.
        SessionOptions o = parse("event-buffer-size=x", "log-lines-limit=x", "max-shake-consecutive-rejects=x",
                "max-shakes-in-time-period=4", "x-surfaceview-screen-coverage-threshold=x", "video-jpeg-quality=x", "video-rescale=x");
        assertEquals(64, o.getEventBufferSize());
        assertEquals(Integer.MAX_VALUE, o.getLogLinesLimit());
        assertEquals(Integer.MAX_VALUE, o.getMaxShakeConsecutiveRejects());
        // The shake window falls back to 10 shakes in 5 and does not keep the 4 given.
        assertEquals(10, o.getShakeWindow().shakes);
        assertEquals(5, o.getShakeWindow().time);
        assertEquals(0.8f, o.getScreenCoverageThreshold(), 0);
        // 72 is the default quality, 0.72 as a fraction.
        assertEquals(72, o.getJpegQuality());
        assertEquals(1f, o.getVideoRescale(), 0);
        // with no options: touch listener and scroll events on, coverage 0.8
        o = parse();
        assertTrue(o.isTouchListenerEnabled() && o.isScrollEventsEnabled());
        assertEquals(0.8f, o.getScreenCoverageThreshold(), 0);
        // The x-disable options turn their features off.
        assertFalse(parse("x-disable-touch-listener", "x-disable-scroll-events").isTouchListenerEnabled());
    }

    @Test
    public void laterOptionsWin() {
        // Options apply in order, so the later explicit 0.9 replaces the preset's quality, giving
        // 90.
        assertEquals(90, parse("video-quality=low", "video-jpeg-quality=0.9").getJpegQuality());
        SessionOptions o = parse("video-jpeg-quality=0.9", "video-quality=low");
        // When low comes last, it sets quality 32 and rescale 0.5.
        assertEquals(32, o.getJpegQuality());
        assertEquals(0.5f, o.getVideoRescale(), 0);
        // high sets the rescale back to 1.
        assertEquals(1f, parse("video-quality=low", "video-quality=high").getVideoRescale(), 0);
    }

    @Test
    public void providerOverridesComeLast() {
        forcedOn.add("mic");
        forcedOn.add("wifi");
        forcedOff.add("wifi"); // forced off wins over forced on
        forcedOff.add("cpu");
        // A true disable-video-recording turns video off, although the options ask for it.
        values.put("disable-video-recording", true);
        // A provider false clears the video-only-wifi that the options set.
        values.put("video-only-wifi", false);
        values.put("video-quality", "video-quality=medium"); // provider strings keep the prefix
        // The provider's session length, in option form, replaces the options' length when it is
        // shorter.
        values.put("session-length", "session-length=1m");
        SessionOptions o = parse("cpu", "video", "video-only-wifi", "video-quality=high");
        assertTrue(o.isMicEnabled());
        assertFalse(o.isWifiEnabled());
        assertFalse(o.isCpuEnabled());
        assertFalse(o.isVideoEnabled());
        assertFalse(o.isVideoOnlyWifi());
        // medium from the provider gives 48 and replaces the options' high.
        assertEquals(48, o.getJpegQuality());
        assertEquals(60000, o.getSessionLength());
        // the provider only shortens: the options' 30 s stays, an unlimited session gets the
        // provider's minute, and the provider's unlimited leaves the 15 minutes as they are
        assertEquals(30000, parse("session-length=30s").getSessionLength());
        assertEquals(60000, parse("session-length=unlimited").getSessionLength());
        values.put("session-length", "session-length=unlimited");
        assertEquals(15 * 60 * 1000, parse().getSessionLength());
    }
}
