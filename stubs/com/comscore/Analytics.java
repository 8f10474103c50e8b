// Stand-in for the comScore SDK (not available here): takes its settings and notices, and sends nothing.
package com.comscore;

import android.content.Context;

public final class Analytics {
    private static final Configuration CONFIGURATION = new Configuration();

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    public static void start(Context context) {
    }

    public static void notifyEnterForeground() {
    }

    public static void notifyExitForeground() {
    }

    public static final class Configuration {
        /**
         * Keeps no client here, unlike comScore, whose configuration reports to each publisher
         * added.
         */
        public void addClient(PublisherConfiguration configuration) {
        }
    }
}
