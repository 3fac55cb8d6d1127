/*
 * Holds result, error and sendotpvia strings, readable only through getters; the class never
 * assigns any of them.
 */
package com.zenvitra.model;

public class SendOTPModel {

    private String result,error,sendotpvia;


    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public String getSendotpvia() {
        return sendotpvia;
    }
}
