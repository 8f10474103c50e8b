// Stand-in for the comScore SDK (not available here): a publisher's settings.
package com.comscore;

public class PublisherConfiguration {

    public static class Builder {
        public Builder publisherId(String publisherId) {
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            return this;
        }

        public Builder usagePropertiesAutoUpdateMode(int mode) {
            return this;
        }

        public Builder usagePropertiesAutoUpdateInterval(int interval) {
            return this;
        }

        public Builder applicationName(String applicationName) {
            return this;
        }

        /**
         * Every setter ignores its value, so this builds an empty configuration, unlike comScore's
         * builder.
         */
        public PublisherConfiguration build() {
            return new PublisherConfiguration();
        }
    }
}
