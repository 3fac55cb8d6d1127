/*
 * Gson fills it from a social login reply: result from the key "result", the other fields from
 * keys named like them, all exposed through read-only getters.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

public class SocialLoginModel {

    @SerializedName("result")
    private String result;

    private String error;

    private String userid;

    private String username;

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }
}
