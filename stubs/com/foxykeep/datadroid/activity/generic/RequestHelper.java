// Working replacement (datadroid data layer): starts the requests of one activity or fragment and brings their answers back.
package com.foxykeep.datadroid.activity.generic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.SparseArray;

import com.foxykeep.datadroid.service.WorkerService;

/**
 * Keeps the latest request of each worker type; the answer of a request that was invalidated,
 * replaced or whose host is gone is dropped. The service is the class the worker type enum is
 * declared in.
 */
final class RequestHelper {

    interface Host {
        void onRequestFinished(int ordinal, boolean success, Bundle data);
    }

    private final Host mHost;
    private final SparseArray<ResultReceiver> mPending = new SparseArray<ResultReceiver>();

    RequestHelper(Host host) {
        mHost = host;
    }

    void load(Context context, Enum<?> type, Bundle parameters) {
        final int ordinal = type.ordinal();
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                if (mPending.get(ordinal) == this) {
                    mPending.remove(ordinal);
                    mHost.onRequestFinished(ordinal, resultCode == WorkerService.SUCCESS,
                            data != null ? data : new Bundle());
                }
            }
        };
        mPending.put(ordinal, receiver);
        Intent intent = new Intent(context, type.getDeclaringClass().getEnclosingClass());
        intent.putExtra(WorkerService.EXTRA_WORKER_TYPE, ordinal);
        intent.putExtra(WorkerService.EXTRA_BUNDLE, parameters != null ? parameters : new Bundle());
        intent.putExtra(WorkerService.EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    void invalidate(Enum<?> type) {
        mPending.remove(type.ordinal());
    }

    void clear() {
        mPending.clear();
    }
}
