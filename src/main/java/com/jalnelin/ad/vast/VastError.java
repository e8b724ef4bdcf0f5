/*
 * Error value passed to VastListener.onVastError: create copies an ErrorCode's code and message,
 * and the chaining setters add detail text and an HTTP status. An httpStatus of -1 means none was
 * set. toString joins code, description and detail with semicolons, printing null for an unset
 * detail.
 */
package com.jalnelin.ad.vast;

import com.jalnelin.log.ErrorCode;

public final class VastError {
    private String description;
    private int httpStatus = -1;

    private String detail;

    private int code;

    private VastError(int code) {
        this.code = code;
    }

    public static VastError create(ErrorCode errorCode) {
        VastError error = new VastError(errorCode.getCode());
        error.description = errorCode.getMessage();
        return error;
    }

    public final int getCode() {
        return this.code;
    }

    public final VastError setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
        return this;
    }

    public final VastError setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final int getHttpStatus() {
        return this.httpStatus;
    }

    @Override
    public final String toString() {
        return "VAST_ERROR: " + this.code + ";" + this.description + ";" + this.detail;
    }
}
