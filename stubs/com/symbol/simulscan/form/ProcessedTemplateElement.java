/*
 * Stand-in for the device's scanning engine (SimulScan SDK), which no registry serves.
 * Only the members the app calls.
 */
package com.symbol.simulscan.form;

public abstract class ProcessedTemplateElement {
    private final String name;

    protected ProcessedTemplateElement(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
