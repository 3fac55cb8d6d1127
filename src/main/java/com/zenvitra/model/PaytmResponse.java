/*
 * Public string fields for a status, a CHECKSUMHASH value and an ORDER_ID.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

public class PaytmResponse {

    public String payt_STATUS;
    @SerializedName("CHECKSUMHASH")
    public String CHECKSUMHASH;
    public String ORDER_ID;
}
