/*
 * Stand-in for the VK SDK (no VK here): every share completes. Once the (empty) dialog is
 * resumed, a runnable posted to the main looper reports onVkShareComplete to the listener and
 * dismisses the dialog. Nothing is posted anywhere.
 */

package com.vk.sdk.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog extends DialogFragment {

    private static int sLastPostId;

    private VKShareDialogListener mListener;
    private boolean mCompleted;

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }

    public VKShareDialog() {
    }

    public VKShareDialog setText(CharSequence text) {
        return this;
    }

    public VKShareDialog setAttachmentLink(String linkTitle, String linkUrl) {
        return this;
    }

    public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCompleted) {
            return;
        }
        mCompleted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onVkShareComplete(++sLastPostId);
                }
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
