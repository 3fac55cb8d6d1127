/*
 * Declares a one-method callback that hands a received message, as a String, to whoever implements
 * it.
 */
package com.zenvitra.utils;

public interface SmsListener {
    public void messageReceived(String message);
}
