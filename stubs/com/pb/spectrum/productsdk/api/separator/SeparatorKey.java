package com.pb.spectrum.productsdk.api.separator;

import java.util.Objects;

/**
 * Stand-in for the server's separator key: the kind of separator (1 field delimiter,
 * 2 record separator, 4 text qualifier) and its name.
 */
public class SeparatorKey {

    private final int type;
    private final String name;

    public SeparatorKey(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SeparatorKey && type == ((SeparatorKey) other).type
                && Objects.equals(name, ((SeparatorKey) other).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name);
    }
}
