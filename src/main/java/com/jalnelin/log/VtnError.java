/*
 * Overrides withDetail to return the subtype, so chained calls keep the VtnError type. The private
 * constructor leaves from as the only way to create one.
 */
package com.jalnelin.log;

/**
 * The name the playlist side gives SdkError.
 */
public final class VtnError extends SdkError {

    private VtnError(ErrorCode errorCode) {
        super(errorCode);
    }

    public static VtnError from(ErrorCode errorCode) {
        return new VtnError(errorCode);
    }

    @Override
    public VtnError withDetail(String detail) {
        super.withDetail(detail);
        return this;
    }
}
