/*
 * Pairs a fixed error kind with a mutable detail string. The static factory and the chaining
 * withDetail let a caller build one in a single expression.
 */
package com.jalnelin.log;

/**
 * An error of the player: its ErrorCode and an optional detail.
 */
public class SdkError {

    private final ErrorCode errorCode;
    private String detail;

    protected SdkError(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public static SdkError from(ErrorCode errorCode) {
        return new SdkError(errorCode);
    }

    /**
     * Mutates and returns this same object, not a copy, so every holder of a shared instance sees
     * the new detail.
     */
    public SdkError withDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public final int getCode() {
        return errorCode.getCode();
    }

    public final String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        // A detail never set prints as null, e.g. "ERROR: 402;Timeout of media file URI;null".
        return "ERROR: " + errorCode.getCode() + ";" + errorCode.getMessage() + ";" + detail;
    }
}
