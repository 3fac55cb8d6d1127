/*
 * Holds result and error strings, exposed only through getters; nothing in the class assigns them.
 */
package com.zenvitra.model;

public class EdtProModel {
    private String result;

    private String error;



    public String getError() {
        return error;
    }

    public String getResult() {
        return result;
    }
}
