/*
 * Holds result and error strings, readable only through getters; the class never sets them.
 */
package com.zenvitra.model;

public class AddPlayListModel {

    private String result,error;

    public String getError() {
        return error;
    }

    public String getResult() {
        return result;
    }
}
