/* Stand-in for the VK SDK (no VK here): an image to attach to a post; nothing is uploaded. */

package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
    }
}
