package com.pb.spectrum.productsdk.api.separator;

/**
 * Stand-in for the server's separator: its name, its value (four hex digits a character,
 * e.g. 002C for a comma), whether it is a read-only built-in, and its key.
 */
public class Separator {

    private String name;
    private String value;
    private boolean readOnly;
    private SeparatorKey key;

    public Separator() {
    }

    Separator(int type, String name, String value) {
        this.name = name;
        this.value = value;
        this.readOnly = true;
        this.key = new SeparatorKey(type, name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public SeparatorKey getKey() {
        return key;
    }

    public void setKey(SeparatorKey key) {
        this.key = key;
    }
}
