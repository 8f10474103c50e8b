// Working replacement (datadroid data layer): what DataService makes for each worker type.
package com.foxykeep.datadroid.interfaces;

import android.os.Bundle;

/**
 * A request the WorkerService runs off the main thread.
 */
public interface Worker {

    /**
     * Runs the request and returns its result, or null when it brought nothing back.
     */
    Bundle start(Bundle parameters);

    String getUrl(Bundle parameters);

    Bundle parseJson(String json, Bundle resultBundle);
}
