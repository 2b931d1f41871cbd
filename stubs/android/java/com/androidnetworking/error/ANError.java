package com.androidnetworking.error;

/**
 * Stand-in for the Fast Android Networking library, which no registry here serves: a failed
 * request, with the HTTP status and response body when there was a response.
 */
public class ANError extends Exception {
    private final int errorCode;
    private final String errorBody;

    /**
     * errorCode is 0 and errorBody null when no response arrived; cause is then the I/O error.
     */
    public ANError(int errorCode, String errorBody, Throwable cause) {
        super(errorCode != 0 ? "HTTP " + errorCode : "No response", cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
