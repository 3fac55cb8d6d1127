/*
 * Stand-in for the Facebook SDK core (not served by any registry). There is no Graph server: the
 * "me" request answers from the profile the login result carried, as
 * {"id", "name", "email", "picture": {"data": {"url"}}}, limited to the "fields" parameter when
 * one is set and leaving out what the login did not hand back. executeAsync calls back on the
 * main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken,
                                            GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        final JSONObject me = buildMe();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }

    private JSONObject buildMe() {
        if (accessToken == null) {
            return null;
        }
        String fields = parameters.getString("fields");
        List<String> wanted = fields == null ? null : Arrays.asList(fields.split("\\s*,\\s*"));
        JSONObject me = new JSONObject();
        try {
            put(me, wanted, "id", accessToken.userId);
            put(me, wanted, "name", accessToken.name);
            put(me, wanted, "email", accessToken.email);
            if (accessToken.pictureUrl != null && (wanted == null || wanted.contains("picture"))) {
                me.put("picture", new JSONObject().put("data",
                        new JSONObject().put("url", accessToken.pictureUrl)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    private static void put(JSONObject me, List<String> wanted, String key, String value)
            throws JSONException {
        if (value != null && (wanted == null || wanted.contains(key) || key.equals("id"))) {
            me.put(key, value);
        }
    }
}
