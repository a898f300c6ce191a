/** Stand-in for the InMobi SDK's error codes: the only failure here is that no ad is available. */
package com.inmobi.monetization;

/**
 * Only NO_FILL; the SDK's enum has more codes.
 */
public enum IMErrorCode { NO_FILL }
