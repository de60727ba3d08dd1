/*
 * Runs one countdown inside a started service and sends the time left as a local broadcast under
 * an action the caller chooses. start packs the receiver action, the total duration and the tick
 * interval into an intent. onStartCommand reads these values, cancels any running timer and starts
 * a new one, so only the latest start request keeps counting. Each tick sends a broadcast with the
 * milliseconds left, and the finish sends 0 before the service stops itself. stop or onDestroy
 * cancels the timer.
 */
package com.pelvimex.quiz2.student.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvimex.quiz2.student.utility.Intents;

public class CountDownService extends Service {
    private QJCountDownTimer mCountDownTimer;

    /**
     * The service, and its timer, keep running after the calling screen goes away, until the
     * countdown finishes or stop is called.
     */
    public static void start(Context context, String receiverAction, long millisInFuture,
            long countDownInterval) {
        Intent intent = new Intent(context, CountDownService.class);
        intent.putExtra(Intents.ExtraNames.EXTRA_RECEIVER_ACTION, receiverAction);
        intent.putExtra(Intents.ExtraNames.EXTRA_MILLIS_IN_FUTURE, millisInFuture);
        intent.putExtra(Intents.ExtraNames.EXTRA_COUNT_DOWN_INTERVAL, countDownInterval);

        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, CountDownService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings a null intent and no countdown to
        // resume.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String receiver = intent.getStringExtra(Intents.ExtraNames.EXTRA_RECEIVER_ACTION);
        // A missing duration defaults to 0 and a missing interval to 1000 ms, one broadcast per
        // second.
        long millisInFuture = intent.getLongExtra(Intents.ExtraNames.EXTRA_MILLIS_IN_FUTURE, 0);
        long countDownInterval = intent.getLongExtra(Intents.ExtraNames.EXTRA_COUNT_DOWN_INTERVAL,
                1000);

        // A second start while one is counting replaces the countdown instead of running two
        // timers that broadcast together.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new QJCountDownTimer(this, receiver, millisInFuture, countDownInterval);
        mCountDownTimer.start();

        // After a kill, the system restarts the service with a null intent, which the check above
        // turns into an immediate stop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops broadcasts once stop has been called, because a CountDownTimer
        // keeps running on its own after the service is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * The class is a non-static inner class, so stopSelf in onFinish stops the enclosing service.
     */
    private class QJCountDownTimer extends CountDownTimer {
        private String mReceiverAction;
        private Context mContext;

        public QJCountDownTimer(Context context, String receiverAction, long millisInFuture,
                long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mContext = context;
            mReceiverAction = receiverAction;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Intent intent = new Intent(mReceiverAction);
            intent.putExtra(Intents.ExtraNames.EXTRA_MILLIS_UNTIL_FINISHED, millisUntilFinished);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        @Override
        public void onFinish() {
            Intent intent = new Intent(mReceiverAction);
            // The finish is sent under the same action and extra as the ticks, so a receiver
            // handles the end as the value 0.
            intent.putExtra(Intents.ExtraNames.EXTRA_MILLIS_UNTIL_FINISHED, 0L);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            stopSelf();
        }
    }
}
