/*
 * Fixed catalogue of error kinds, each pairing a numeric code with a readable message; SdkError
 * wraps one and prints both.
 */
package com.jalnelin.log;

/**
 * The SDK's errors. getCode() is the VAST error number that fills the [ERRORCODE] macro.
 */
public enum ErrorCode {
    EC_100(100, "XML parsing error"),
    EC_131(131, "Ad request failed"),
    EC_300(300, "General wrapper error"),
    EC_301(301, "Timeout of VAST URI"),
    EC_302(302, "Wrapper limit reached"),
    EC_303(303, "No VAST response after one or more wrappers"),
    EC_331(331, "Test ad request failed"),
    EC_401(401, "File not found"),
    EC_402(402, "Timeout of media file URI"),
    EC_403(403, "No supported media file found"),
    EC_405(405, "Problem displaying media file"),
    EC_900(900, "Undefined error");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * E.g. EC_402.getCode() is 402, which SdkError.getCode() passes through unchanged.
     */
    public int getCode() {
        return code;
    }

    /**
     * Appears in SdkError's text form, not in the numeric code.
     */
    public String getMessage() {
        return message;
    }
}
