/*
 * Holds error and result strings, readable only through getters; the class never sets them.
 */
package com.zenvitra.model;

public class InsertGcmModel {

    private String error,result;

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
