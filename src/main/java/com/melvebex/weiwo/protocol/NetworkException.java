package com.melvebex.weiwo.protocol;

/** A request that did not get an answer, or got an HTTP error status. */
public class NetworkException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetworkException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }

    public NetworkException(int statusCode, String reason) {
        super("HTTP " + statusCode + " " + reason);
    }
}
