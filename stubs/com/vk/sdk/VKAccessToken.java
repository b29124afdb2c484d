/* Stand-in for the VK SDK (no VK here): token handed over by the stand-in login. */

package com.vk.sdk;

public class VKAccessToken {
}
