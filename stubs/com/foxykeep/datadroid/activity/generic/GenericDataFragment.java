// Working replacement (datadroid data layer): a Fragment that loads data through the WorkerService.
package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * T is the worker type enum, declared inside the WorkerService that runs it. Answers reach
 * onRequestFinishedSuccess / onRequestFinishedError on the main thread while the fragment is
 * added.
 */
public abstract class GenericDataFragment<T extends Enum<T>> extends Fragment {

    private final RequestHelper mRequests = new RequestHelper(new RequestHelper.Host() {
        @Override
        public void onRequestFinished(int ordinal, boolean success, Bundle data) {
            if (!isAdded()) {
                return;
            }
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
        mRequests.load(requireContext(), workerType, parameters);
    }

    /**
     * Forgets the pending request of this type: its answer will not be delivered.
     */
    public void invalidateRequest(T workerType) {
        mRequests.invalidate(workerType);
    }

    public View findViewById(int id) {
        View view = getView();
        return view != null ? view.findViewById(id) : null;
    }

    @Override
    public void onDestroy() {
        mRequests.clear();
        super.onDestroy();
    }
}
