// Stand-in for the AWS SDK (not available here): service regions.
package com.amazonaws.regions;

/**
 * One region only in this stub; the SDK enum lists them all.
 */
public enum Regions { US_EAST_1 }
