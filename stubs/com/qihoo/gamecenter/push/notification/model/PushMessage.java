/* Stand-in for the game center's push message (com.qihoo.gamecenter.push.notification.model.PushMessage): a JSON body {"title":..., "content":...} under a push id. */
package com.qihoo.gamecenter.push.notification.model;

import org.json.JSONObject;

public class PushMessage {
    private final String pushId;
    private final String title;
    private final String content;

    private PushMessage(String pushId, String title, String content) {
        this.pushId = pushId;
        this.title = title;
        this.content = content;
    }

    /** null when the body is not a JSON object. */
    public static PushMessage parse(String pushId, String body) {
        try {
            JSONObject json = new JSONObject(body);
            return new PushMessage(pushId, json.optString("title"), json.optString("content"));
        } catch (Exception e) {
            return null;
        }
    }

    public String getPushId() {
        return pushId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
