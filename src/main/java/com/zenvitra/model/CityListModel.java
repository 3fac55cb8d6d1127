/*
 * Gson-annotated city list response: CityList holds id and Name pairs under the key "CityList",
 * alongside result and error strings.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityListModel {

    @SerializedName("CityList")
    public ArrayList<CityListBean> CityList;

    public String error;

    public class CityListBean {
        public String id;
        public String Name;
    }

    @SerializedName("result")
    public String result;
}
