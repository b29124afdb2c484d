/* Stand-in for the Bee7 SDK (no Bee7 here): progress of an advertiser task, on the main thread. */

package com.bee7.sdk.common.task;

public interface TaskFeedback<T> {

    void onStart();

    void onResults(T results);

    void onFinish(T result);

    void onError(Exception e);

    void onCancel();
}
