/*
 * Stand-in for the Google Play services base SDK (not served by any registry): a listener for
 * the result of a pending Google API call. Nothing in the stand-ins calls it.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
