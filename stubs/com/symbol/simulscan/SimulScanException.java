/*
 * Stand-in for the device's scanning engine (SimulScan SDK), which no registry serves.
 * Only the members the app calls.
 */
package com.symbol.simulscan;

public class SimulScanException extends RuntimeException {
    public SimulScanException(int code, String message) {
        super(message);
    }
}
