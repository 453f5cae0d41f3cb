/*
 * Single access point for what a running session needs: app and user identity, endpoint, keys and
 * request headers, metadata, device, screen and network details, the parsed SessionOptions, and
 * the event recorder, video recorder and uploader objects.
 */
package com.lanviza.session;

import com.lanviza.options.SessionOptions;
import com.lanviza.device.DeviceInfo;
import com.lanviza.device.ScreenInfo;
import com.lanviza.events.recording.EventRecorder;
import com.lanviza.events.recording.SessionSettings;
import com.lanviza.network.info.NetworkInfo;
import com.lanviza.video.VideoRecorder;
import com.lanviza.util.upload.Uploader;

import java.util.Map;

import org.json.JSONObject;

public interface SessionContext {

    boolean isEnabled();

    boolean isDebug();

    String getAppToken();

    String getAppVersion();

    String getAppName();

    String getUserId();

    String getEndpoint();

    String getApiKey();

    String getPackageName();

    String getSdkVersion();

    String getBuildId();

    String getRegion();

    String getDeviceId();

    SessionSettings getSessionSettings();

    Map<String, String> getHeaders();

    JSONObject getMetadata();

    ScreenInfo getScreenInfo();

    NetworkInfo getNetworkInfo();

    /**
     * Returns session options, such as the value SessionOptionsParser.parseOptions builds from the
     * option array and provider overrides.
     */
    SessionOptions getOptions();

    DeviceInfo getDeviceInfo();

    long getStartTime();

    String getSessionKey();

    EventRecorder getEventRecorder();

    VideoRecorder getVideoRecorder();

    Uploader getUploader();

}
