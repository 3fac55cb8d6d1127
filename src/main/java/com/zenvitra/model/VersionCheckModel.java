/*
 * Gson-annotated response carrying an error string and a result string.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

public class VersionCheckModel {

    public String error;

    @SerializedName("result")
    public String result;
}
