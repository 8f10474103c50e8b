// Stand-in for the Batch push SDK (not available here): takes its settings and does nothing with them.
package com.batch.android;

public final class Batch {

    private Batch() {
    }

    /**
     * Ignored in this stub; the Batch SDK applies this configuration.
     */
    public static void setConfig(Config config) {
    }

    public static final class Push {

        private Push() {
        }

        public static void setGCMSenderId(String senderId) {
        }

        public static void setSmallIconResourceId(int resId) {
        }
    }
}
