/*
 * Stand-in helper (no SDK of its own), shared by the Facebook, VK and Twitter stand-ins.
 * Where a real SDK opens an outside screen for a result (login, share dialog, tweet composer),
 * the stand-in answers that start at once: a one-shot ActivityMonitor on the activity's
 * Instrumentation returns the result when the marked intent is started, and the framework then
 * delivers it to the activity's onActivityResult, on the main looper, with the request code the
 * starter chose. No screen is opened, nothing goes to the network.
 */

package standin;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActivityResults {

    private static final String TAG = "StandIn";
    private static final String EXTRA_ANSWER_ID = "standin.answer_id";
    private static final AtomicInteger sNextId = new AtomicInteger();

    private ActivityResults() {
    }

    /**
     * Marks the intent so that, when it is started for result from this context's activity,
     * the start is answered with the given result. Returns false (and the start stays
     * unanswered) when the context is not an activity or its Instrumentation cannot be reached.
     */
    public static boolean answerWhenStarted(Context context, Intent intent, final int resultCode, final Intent resultData) {
        final Instrumentation instrumentation = instrumentationOf(context);
        if (instrumentation == null) {
            return false;
        }
        final int id = sNextId.incrementAndGet();
        intent.putExtra(EXTRA_ANSWER_ID, id);
        instrumentation.addMonitor(new Instrumentation.ActivityMonitor() {
            private boolean mUsed;

            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent started) {
                if (mUsed || started == null || started.getIntExtra(EXTRA_ANSWER_ID, 0) != id) {
                    return null;
                }
                mUsed = true;
                final Instrumentation.ActivityMonitor self = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        instrumentation.removeMonitor(self);
                    }
                });
                return new Instrumentation.ActivityResult(resultCode, resultData);
            }
        });
        return true;
    }

    private static Instrumentation instrumentationOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        try {
            Field field = Activity.class.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            return (Instrumentation) field.get(context);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "Cannot answer the activity start: " + e);
            return null;
        }
    }
}
