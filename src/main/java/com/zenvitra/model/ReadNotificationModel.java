/*
 * Holds error and result strings, readable only through getters; the class never sets them.
 */
package com.zenvitra.model;

public class ReadNotificationModel {

    private String error,result;

    public String getError() {
        return error;
    }

    public String getResult() {
        return result;
    }
}
