/*
 * Gson-annotated response with a result string and an error string.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

public class FeedBackModel {

    @SerializedName("result")
    public String result;

    public String error;
}
