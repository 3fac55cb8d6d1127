/*
 * Holds loginstatus, result and error strings, readable only through getters; the class never
 * assigns them.
 */
package com.zenvitra.model;

public class LoginStatusModel {

    private String loginstatus,result,error;

    public String getLoginstatus() {
        return loginstatus;
    }

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
