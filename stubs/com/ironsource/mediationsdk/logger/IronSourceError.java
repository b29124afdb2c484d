package com.ironsource.mediationsdk.logger;

/** Stand-in for ironSource's error value (no ad server here). */
public class IronSourceError {
    private final int mCode;
    private final String mMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        mCode = errorCode;
        mMessage = errorMessage;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}
