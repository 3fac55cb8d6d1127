/*
 * Holds an Occupation list, where each entry pairs an OccupationID with a name; getOccupationName
 * returns the field called Occupation.
 */
package com.zenvitra.model;

import java.util.List;

public class GetOccupationModel {

    public List<OccupationData> Occupation;

    public class OccupationData
    {
        public String OccupationID;

        public String Occupation;


        public String getOccupationID() {
            return OccupationID;
        }

        public String getOccupationName() {
            return Occupation;
        }

    }
}
