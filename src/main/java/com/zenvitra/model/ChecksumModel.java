/*
 * Read-only holder of nine private payment strings such as TXN_AMOUNT, ORDER_ID and MID. Each is
 * exposed through a getter that keeps the field's uppercase name, for example getTXN_AMOUNT. The
 * class never assigns any field, so each getter returns null unless the field is filled from
 * outside ordinary method calls.
 */
package com.zenvitra.model;

public class ChecksumModel {

    private String TXN_AMOUNT;

    private String CHANNEL_ID;

    private String WEBSITE;

    private String ORDER_ID;

    private String MOBILE_NO;

    private String EMAIL;

    private String INDUSTRY_TYPE_ID;

    private String CUST_ID;

    private String MID;

    public String getTXN_AMOUNT ()
    {
        return TXN_AMOUNT;
    }


    public String getCHANNEL_ID ()
    {
        return CHANNEL_ID;
    }


    public String getWEBSITE ()
    {
        return WEBSITE;
    }

    public String getORDER_ID ()
    {
        return ORDER_ID;
    }


    public String getMOBILE_NO ()
    {
        return MOBILE_NO;
    }



    public String getEMAIL ()
    {
        return EMAIL;
    }

    public String getINDUSTRY_TYPE_ID ()
    {
        return INDUSTRY_TYPE_ID;
    }


    public String getCUST_ID ()
    {
        return CUST_ID;
    }

    public String getMID ()
    {
        return MID;
    }
}
