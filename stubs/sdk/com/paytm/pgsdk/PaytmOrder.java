/*
 * Stand-in for the Paytm payment gateway SDK (not served by any registry): the order's request
 * parameters (ORDER_ID, MID, TXN_AMOUNT, CHECKSUMHASH, ...).
 */
package com.paytm.pgsdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = Collections.unmodifiableMap(new HashMap<>(requestParamMap));
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
