/*
 * Read-only holder of error, result and OccupationID strings; the class never assigns them, so
 * each getter returns null unless the field is filled from outside.
 */
package com.zenvitra.model;

public class AddOccupationModel {
    private String error;

    private String result;

    private String OccupationID;

    public String getError ()
    {
        return error;
    }

    public String getResult ()
    {
        return result;
    }

    public String getOccupationID ()
    {
        return OccupationID;
    }
}
