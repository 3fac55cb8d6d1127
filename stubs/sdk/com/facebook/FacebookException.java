/*
 * Stand-in for the Facebook SDK core (not served by any registry): a failed Facebook operation.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
