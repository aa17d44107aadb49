/*
 * Stand-in for the device's scanning engine (SimulScan SDK), which no registry serves.
 * Only the members the app calls.
 */
package com.symbol.simulscan.parameters;

public class Parameter {
    public enum Type { BOOLEAN, INTEGER, STRING, URI }

    private final String id;
    private final Type type;
    private final String defaultValue;
    private String value;

    public Parameter(String id, Type type, String defaultValue) {
        this.id = id;
        this.type = type;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String getId() { return id; }
    public Type getType() { return type; }
    public String getDefaultValue() { return defaultValue; }
    public String getValue() { return value; }

    /** Returns true when the value changed. */
    public boolean setValue(String value) {
        boolean changed = value == null ? this.value != null : !value.equals(this.value);
        this.value = value;
        return changed;
    }

    /** The stand-in keeps no temporary values. */
    public boolean hasTemporaryValue() { return false; }
}
