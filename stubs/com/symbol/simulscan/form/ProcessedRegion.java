/*
 * Stand-in for the device's scanning engine (SimulScan SDK), which no registry serves.
 * Only the members the app calls.
 */
package com.symbol.simulscan.form;

import android.graphics.YuvImage;

import java.util.Map;

public class ProcessedRegion extends ProcessedTemplateElement {
    private final int number;
    private final String processingMode;
    private final YuvImage image;
    private final int imageRotation;
    private final String data;
    private final Map<String, String> parameters;
    private final int absoluteConfidence;
    private final int relativeConfidence;

    private ProcessedRegion(Builder b) {
        super(b.name);
        number = b.number;
        processingMode = b.processingMode;
        image = b.image;
        imageRotation = b.imageRotation;
        data = b.data;
        parameters = b.parameters;
        absoluteConfidence = b.absoluteConfidence;
        relativeConfidence = b.relativeConfidence;
    }

    public int getElementNumber() { return number; }
    public String getProcessingMode() { return processingMode; }
    public YuvImage getImage() { return image; }
    public int getImageRotation() { return imageRotation; }
    public String getData() { return data; }
    public Map<String, String> getParameters() { return parameters; }
    public int getAbsoluteConfidence() { return absoluteConfidence; }
    public int getRelativeConfidence() { return relativeConfidence; }

    public static class Builder {
        private String name;
        private int number;
        private String processingMode;
        private YuvImage image;
        private int imageRotation;
        private String data;
        private Map<String, String> parameters;
        private int absoluteConfidence;
        private int relativeConfidence;

        public Builder setName(String name) { this.name = name; return this; }
        public Builder setNumber(int number) { this.number = number; return this; }
        public Builder setProcessingMode(String mode) { this.processingMode = mode; return this; }
        public Builder setYuvImage(YuvImage image) { this.image = image; return this; }
        public Builder setImageRotation(int rotation) { this.imageRotation = rotation; return this; }
        public Builder setData(String data) { this.data = data; return this; }
        public Builder setParameters(Map<String, String> parameters) { this.parameters = parameters; return this; }
        public Builder setAbsoluteConfidence(int confidence) { this.absoluteConfidence = confidence; return this; }
        public Builder setRelativeConfidence(int confidence) { this.relativeConfidence = confidence; return this; }

        public ProcessedRegion build() { return new ProcessedRegion(this); }
    }
}
