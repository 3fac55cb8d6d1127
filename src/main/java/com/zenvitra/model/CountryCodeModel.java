/*
 * Holds a countries list of CountryCode entries, each with name, country_code and code strings.
 * getCountryCode returns country_code and getCode returns code; these are two separate fields.
 */
package com.zenvitra.model;

import java.util.List;

public class CountryCodeModel {
    public List<CountryCodeModel.CountryCode> countries;
    public class CountryCode
    {
        private String name;
        private String country_code;
        private String code;

        public String getCountryCode() {
            return country_code;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
