/*
 * Holds a Content list of AboutApp entries, each pairing a title, readable only through its
 * getter, with a public description.
 */
package com.zenvitra.model;

import java.util.List;

public class AboutAppModel {

    public List<AboutAppModel.AboutApp> Content;
    public class AboutApp
    {
        private String Title;
        public String Description;

        public String getTitle() {
            return Title;
        }

        public String getDescription() {
            return Description;
        }
    }
}
