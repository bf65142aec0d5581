/*
 * Unchecked, message-only exception, so callers need not declare it.
 */
package com.velroto.reverselookup.util;

public final class ReverseLookupException extends RuntimeException {

    public ReverseLookupException(String detailMessage) {
        super(detailMessage);
    }

}
