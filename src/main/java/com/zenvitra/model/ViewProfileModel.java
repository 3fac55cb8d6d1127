/*
 * Holds a ViewProfile list of profile entries. Each entry keeps Image, Name, Email, Mobileno,
 * Gender, Birthdate and Occupation as private strings with getters. OccupationID is public and
 * also has a getter.
 */
package com.zenvitra.model;

import java.util.List;

public class ViewProfileModel {

    public List<ViewProfileModel.ViewProfile> ViewProfile;

    public class ViewProfile
    {
        private String Image;
        private String Name;
        private String Email;
        private String Mobileno;
        private String Gender;
        /**
         * Birthdate is kept as a plain string; this class does no date parsing or checking.
         */
        private String Birthdate;
        private String Occupation;
        public String OccupationID;

        public String getImage() {
            return Image;
        }

        public String getName() {
            return Name;
        }

        public String getEmail() {
            return Email;
        }

        public String getMobileno() {
            return Mobileno;
        }

        public String getGender() {
            return Gender;
        }

        public String getBirthdate() {
            return Birthdate;
        }

        public String getOccupation() {
            return Occupation;
        }

        public String getOccupationID() {
            return OccupationID;
        }
    }
}
