/*
 * Gson-annotated response carrying a result string and an error string.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordModel {

    @SerializedName("result")
    public String result;

    public String error;
}
