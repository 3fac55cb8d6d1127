/*
 * Gson-annotated billing address response holding a BillingAddress list plus result and error
 * strings. BillingAddressBean is a static nested class whose constructor takes all seven address
 * fields in declaration order, so an address can be built in code as well as parsed.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BillingAddressModel {

    @SerializedName("BillingAddress")
    public ArrayList<BillingAddressBean> BillingAddress;

    public String error;

    public static class BillingAddressBean {
        @SerializedName("Address1")
        public String Address1;
        public String Address2;
        public String Pincode;
        public String CountryID;
        public String StateID;
        public String CityID;
        public String CustomerGST;

        /**
         * Arguments are assigned by position, and every parameter is a String, so swapping two of
         * them, such as stateID and cityID, compiles without complaint.
         */
        public BillingAddressBean(String address1, String address2, String pincode, String countryID, String stateID, String cityID, String customerGST) {
            Address1 = address1;
            Address2 = address2;
            Pincode = pincode;
            CountryID = countryID;
            StateID = stateID;
            CityID = cityID;
            CustomerGST = customerGST;

        }
    }

    @SerializedName("result")
    public String result;
}
