/*
 * Gson-annotated state list response: StateList holds id and Name pairs under the key "StateList",
 * alongside result and error strings.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StateListModel {
    @SerializedName("StateList")
    public ArrayList<StateListBean> StateList;

    public String error;

    public class StateListBean {
        public String id;
        public String Name;
    }

    @SerializedName("result")
    public String result;
}
