/*
 * Stand-in for the Facebook SDK core (not served by any registry): the answer to a GraphRequest.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** Null when the request had no access token. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
