/*
 * Holds private error and result strings read through getters; result carries an explicit
 * @SerializedName that matches its own name.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

public class PGmodel {


    private String error;
    @SerializedName("result")
    private String result;

    public String getError ()
    {
        return error;
    }

    public String getResult ()
    {
        return result;
    }


}
