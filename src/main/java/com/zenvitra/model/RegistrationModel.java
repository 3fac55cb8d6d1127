/*
 * Gson-annotated registration response with result, error and userid strings.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

public class RegistrationModel {

    @SerializedName("result")
    public String result;

    public String error;

    public String userid;
}
