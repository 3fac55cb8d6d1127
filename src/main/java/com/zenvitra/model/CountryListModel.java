/*
 * Gson-annotated country list response: CountryList holds id and Name pairs under the key
 * "CountryList", alongside result and error strings.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountryListModel {

    @SerializedName("CountryList")
    public ArrayList<CountryListBean> CountryList;

    public String error;

    public class CountryListBean {
        public String id;
        public String Name;
    }

    @SerializedName("result")
    public String result;
}
