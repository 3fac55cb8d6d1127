/*
 * Stand-in for the Facebook SDK core (not served by any registry): the outcome of a Facebook
 * operation, here the login.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
