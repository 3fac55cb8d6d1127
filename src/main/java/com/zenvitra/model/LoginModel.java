/*
 * Gson-annotated login response: result, error, username, email, userid, mobileno and countrycode
 * as public strings, plus otpstatus, which is private and read only through getOtpstatus.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

public class LoginModel {

    @SerializedName("result")
    public String result;
    public String username;
    public String email;
    public String userid;
    public String mobileno;
    public String countrycode;
    private String otpstatus;



    public String getOtpstatus() {
        return otpstatus;
    }

    public String error;
}
