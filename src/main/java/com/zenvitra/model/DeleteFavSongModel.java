/*
 * Holds error and result strings, exposed through getters only; nothing here assigns them.
 */
package com.zenvitra.model;

public class DeleteFavSongModel {


    private String error,result;

    public String getError() {
        return error;
    }

    public String getResult() {
        return result;
    }
}
