/*
 * Stand-in for the device's scanning engine (SimulScan SDK), which no registry serves.
 * Only the members the app calls.
 */
package com.symbol.simulscan.form;

import java.util.List;

public class ProcessedForm {
    private final List<ProcessedTemplateElement> elements;

    public ProcessedForm(List<ProcessedTemplateElement> elements) {
        this.elements = elements;
    }

    public List<ProcessedTemplateElement> getProcessedElements() { return elements; }

    /** The stand-in takes no picture of the whole form. */
    public ProcessedRegion getFormCapture() { return null; }
}
