// Stand-in for Google Mobile Ads' initialisation status, which no registry here serves.
package com.google.android.gms.ads.initialization;

/**
 * Declares no methods, unlike the real interface, which has getAdapterStatusMap.
 */
public interface InitializationStatus {
}
