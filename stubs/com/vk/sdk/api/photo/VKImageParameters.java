/* Stand-in for the VK SDK (no VK here): image format of an attachment. */

package com.vk.sdk.api.photo;

public class VKImageParameters {

    private VKImageParameters() {
    }

    public static VKImageParameters pngImage() {
        return new VKImageParameters();
    }
}
