/* Stand-in for the VK SDK (no VK here): outcome of the stand-in login. */

package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {

    void onResult(RESULT res);

    void onError(VKError error);
}
