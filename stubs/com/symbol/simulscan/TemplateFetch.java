/*
 * Stand-in for the device's scanning engine (SimulScan SDK), which no registry serves.
 * Only the members the app calls; the stand-in reports fetches through SimulScanEvent.
 */
package com.symbol.simulscan;

public class TemplateFetch {
    public enum FetchTemplateEvent { }

    public interface FetchTemplateCallback {
        void onFetchTemplateEvent(FetchTemplateEvent event, Object value);
    }
}
