/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.weldeno.api;

public class SdkException extends RuntimeException {

    public SdkException(String message) {
        super(message);
    }
}
