/*
 * Holds result and error strings, readable only through getters; the class never assigns them.
 */
package com.zenvitra.model;

public class EditProfileModel {

    private String result;

    private String error;




    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
