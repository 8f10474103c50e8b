// Working replacement (datadroid data layer): a Service that runs workers off the main thread and answers the asker.
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.db.CacheHelper;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.foxykeep.datadroid.interfaces.Worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each start Intent carries the worker type's ordinal ({@link #EXTRA_WORKER_TYPE}), the request
 * Bundle ({@link #EXTRA_BUNDLE}) and the ResultReceiver that takes the answer
 * ({@link #EXTRA_RECEIVER}, result code {@link #SUCCESS} or {@link #FAILURE}). handleIntent runs
 * on a worker thread.
 */
public abstract class WorkerService extends Service {

    public static final String EXTRA_WORKER_TYPE = "com.foxykeep.datadroid.extras.workerType";
    public static final String EXTRA_BUNDLE = "com.foxykeep.datadroid.extras.bundle";
    public static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extras.receiver";

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected abstract void handleIntent(Intent intent, boolean isRedelivery);

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent, (flags & START_FLAG_REDELIVERY) != 0);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs the worker and answers with its result; no result or an HTTP error status is a failure.
     */
    protected void sendSuccess(Intent intent, Worker worker) {
        send(intent, worker.start(getParameters(intent)));
    }

    /**
     * Same as sendSuccess, but keeps the body of a good answer by URL, and answers from it when
     * the request fails.
     */
    protected void sendSuccessWithCache(Intent intent, Worker worker) {
        Bundle parameters = getParameters(intent);
        String url = worker.getUrl(parameters);
        Bundle result = worker.start(parameters);
        if (!isFailure(result)) {
            CacheHelper.saveInCache(this, url, result.getString(BaseWorker.RESPONSE_JSON));
        } else {
            String json = CacheHelper.getFromCache(this, url);
            if (json != null) {
                Bundle cached = worker.parseJson(json, getParameters(intent));
                if (cached != null) {
                    result = cached;
                }
            }
        }
        send(intent, result);
    }

    /**
     * Answers with a failure; the Bundle the asker gets is never null.
     */
    protected void sendFailure(Intent intent, Bundle data) {
        answer(intent, FAILURE, data != null ? data : new Bundle());
    }

    private void send(Intent intent, Bundle result) {
        if (isFailure(result)) {
            sendFailure(intent, result);
        } else {
            answer(intent, SUCCESS, result);
        }
    }

    /**
     * Sends the answer from the main thread, whatever the receiver's own handler.
     */
    private static void answer(Intent intent, final int code, final Bundle data) {
        final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.send(code, data);
                }
            });
        }
    }

    private static boolean isFailure(Bundle result) {
        return result == null || result.getInt(BaseWorker.RESPONSE_CODE, 200) >= 400;
    }

    private Bundle getParameters(Intent intent) {
        intent.setExtrasClassLoader(getClassLoader());
        Bundle parameters = intent.getBundleExtra(EXTRA_BUNDLE);
        if (parameters == null) {
            return new Bundle();
        }
        parameters.setClassLoader(getClassLoader());
        return new Bundle(parameters);
    }
}
