/*
 * Stand-in for the device's scanning engine (SimulScan SDK), which no registry serves.
 * Only the members the app calls.
 */
package com.symbol.simulscan.form;

import java.util.List;

public class ProcessedGroup extends ProcessedTemplateElement {
    private final List<ProcessedRegion> regions;

    public ProcessedGroup(String name, List<ProcessedRegion> regions) {
        super(name);
        this.regions = regions;
    }

    public List<ProcessedRegion> getGroupRegions() { return regions; }
}
