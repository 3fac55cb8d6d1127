/*
 * Holds error and result strings, exposed only through getters; nothing here assigns them.
 */
package com.zenvitra.model;

public class NotificationDeleteModel {

    private String error,result;

    public String getError() {
        return error;
    }

    public String getResult() {
        return result;
    }
}
