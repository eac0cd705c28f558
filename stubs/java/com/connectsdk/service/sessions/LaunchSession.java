// Stand-in for ConnectSDK's LaunchSession (not served): the id of what a device launched, to and from JSON.
package com.connectsdk.service.sessions;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchSession {
    private final String sessionId;

    public LaunchSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("sessionId", sessionId);
    }

    public static LaunchSession launchSessionFromJSONObject(JSONObject json) throws JSONException {
        return new LaunchSession(json.getString("sessionId"));
    }
}
