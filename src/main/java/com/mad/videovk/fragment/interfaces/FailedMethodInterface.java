/*
 * Two failure callbacks: one with no argument, one taking a VKError.
 */
package com.mad.videovk.fragment.interfaces;

import com.vk.sdk.api.VKError;

public interface FailedMethodInterface {
    void onFailed();
    void onVkError(VKError vkError);
}
