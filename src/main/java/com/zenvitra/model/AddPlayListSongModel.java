/*
 * Holds a result and an error string, readable only through getters; nothing here assigns them.
 */
package com.zenvitra.model;

public class AddPlayListSongModel {

    private String result;

    private String error;




    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
