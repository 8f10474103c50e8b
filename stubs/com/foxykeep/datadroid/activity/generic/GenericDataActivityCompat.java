// Working replacement (datadroid data layer): an AppCompatActivity that loads data through the WorkerService.
package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * T is the worker type enum, declared inside the WorkerService that runs it. Answers reach
 * onRequestFinishedSuccess / onRequestFinishedError on the main thread until the activity is
 * destroyed.
 */
public abstract class GenericDataActivityCompat<T extends Enum<T>> extends AppCompatActivity {

    private final RequestHelper mRequests = new RequestHelper(new RequestHelper.Host() {
        @Override
        public void onRequestFinished(int ordinal, boolean success, Bundle data) {
            if (success) {
                onRequestFinishedSuccess(getWorkerTypeByOrdinal(ordinal), data);
            } else {
                onRequestFinishedError(getWorkerTypeByOrdinal(ordinal), data);
            }
        }
    });

    public abstract void onRequestFinishedSuccess(T workerType, Bundle resultData);

    public abstract void onRequestFinishedError(T workerType, Bundle resultData);

    protected abstract T getWorkerTypeByOrdinal(int ordinal);

    public void loadRequest(T workerType, Bundle parameters) {
        mRequests.load(this, workerType, parameters);
    }

    /**
     * Forgets the pending request of this type: its answer will not be delivered.
     */
    public void invalidateRequest(T workerType) {
        mRequests.invalidate(workerType);
    }

    @Override
    protected void onDestroy() {
        mRequests.clear();
        super.onDestroy();
    }
}
