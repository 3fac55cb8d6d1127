/*
 * Stand-in for the Google Play services base SDK (not served by any registry): the failure of a
 * Google API call, carrying its status code (12501 sign-in cancelled, 12500 sign-in failed,
 * 7 network error).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
