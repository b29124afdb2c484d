/* Stand-in for the VK SDK (no VK here): error with a message. */

package com.vk.sdk.api;

public class VKError {

    private final String mMessage;

    public VKError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "VKError{" + mMessage + "}";
    }
}
