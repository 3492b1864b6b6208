// Stand-in for the EU consent SDK (ConsentStatus), which no registry here serves.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN
}
