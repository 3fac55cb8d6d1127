/*
 * Holds otpstatus, result, error and status strings, readable only through getters; the class
 * never assigns them.
 */
package com.zenvitra.model;

public class VerifyOTPModel {

    private String otpstatus,result,error,status;

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public String getOtpstatus() {
        return otpstatus;
    }

    public String getStatus() {
        return status;
    }
}
