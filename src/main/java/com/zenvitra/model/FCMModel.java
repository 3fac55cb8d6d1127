/*
 * Public string fields for a message payload. Only type has an explicit @SerializedName; under
 * Gson, every other field maps to a key spelled like its name.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

public class FCMModel {

    @SerializedName("type")
    public String type;

    public String content;

    public String image;

    public String AlbumID;

    public String url;

    public String deviceid;

    public String userid;

    public String status;
}
