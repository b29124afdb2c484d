/*
 * Base thread that passes result Bundles to a Handler while following its owner's lifecycle
 * through shared atomic flags. start raises the running flag, onPause and onResume toggle the
 * pause flag, and onDestroy clears the running flag. sendMessage reads both flags before posting.
 */
package com.lanrevio.wordacademy.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

public class SafeMemoryThread extends Thread {

    /** Constants **/
    public interface ThreadId {
        String KEY_THREAD_ID = "thread_id";

        int DATA = 1;

        int HTTP_REQUEST = 2;
    }

    private static final int WAIT_THREAD_DURATION = 2000; // 2 sec

    /** Objects **/
    protected Handler mHandler;

    /** Primitive data types **/
    protected AtomicBoolean mIsThreadRunnning = new AtomicBoolean();

    protected AtomicBoolean mIsThreadPausing = new AtomicBoolean();

    public SafeMemoryThread(Handler handler) {
        mHandler = handler;
    }

    public void onDestroy() {
        mIsThreadRunnning.set(false);
    }

    public void onPause() {
        mIsThreadPausing.set(true);
    }

    public void onResume() {
        mIsThreadPausing.set(false);
    }

    /**
     * Polls every 2 seconds while paused. The message is posted only if the thread is still
     * running and a handler exists; otherwise, or if interrupted while waiting, it is dropped.
     */
    public void sendMessage(Bundle bundle) {
        try {
            while (mIsThreadRunnning.get() && mIsThreadPausing.get()) {
                Thread.sleep(WAIT_THREAD_DURATION);
            }

            if (mIsThreadRunnning.get()) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /** Getter **/

    public AtomicBoolean getIsThreadRunnning() {
        return mIsThreadRunnning;
    }

    public AtomicBoolean getIsThreadPausing() {
        return mIsThreadPausing;
    }

    @Override
    public synchronized void start() {
        // Set before the thread starts so that a sendMessage called from run never sees the flag
        // as false.
        mIsThreadRunnning.set(true);
        super.start();
    }
}
