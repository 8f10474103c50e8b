// Stand-in for the Batch push SDK (not available here): its configuration.
package com.batch.android;

public class Config {

    /**
     * Drops the key, which the Batch SDK keeps.
     */
    public Config(String apiKey) {
    }
}
