package com.pb.spectrum.productsdk.api.separator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server's separator store: kept in memory, one ordered list for each kind,
 * seeded with read-only built-ins that can't be deleted.
 */
public class SeparatorManager {

    private final List<Separator> fieldSeparators = new ArrayList<>(List.of(
            new Separator(1, "Comma", "002C"), new Separator(1, "Semicolon", "003B"), new Separator(1, "Pipe", "007C"),
            new Separator(1, "Tab", "0009"), new Separator(1, "Space", "0020")));
    private final List<Separator> textQualifiers = new ArrayList<>(List.of(
            new Separator(4, "Double quote", "0022"), new Separator(4, "Single quote", "0027")));
    private final List<Separator> recordSeparators = new ArrayList<>(List.of(
            new Separator(2, "LF", "000A"), new Separator(2, "CRLF", "000D000A"), new Separator(2, "CR", "000D")));

    public synchronized List<Separator> getFieldSeparators() {
        return new ArrayList<>(fieldSeparators);
    }

    public void saveFieldSeparator(Separator separator) {
        save(fieldSeparators, separator);
    }

    public void deleteFieldSeparator(Separator separator) {
        delete(fieldSeparators, separator);
    }

    public synchronized List<Separator> getTextQualifiers() {
        return new ArrayList<>(textQualifiers);
    }

    public void saveTextQualifier(Separator separator) {
        save(textQualifiers, separator);
    }

    public void deleteTextQualifier(Separator separator) {
        delete(textQualifiers, separator);
    }

    public synchronized List<Separator> getRecordSeparators() {
        return new ArrayList<>(recordSeparators);
    }

    public void saveRecordSeparator(Separator separator) {
        save(recordSeparators, separator);
    }

    public void deleteRecordSeparator(Separator separator) {
        delete(recordSeparators, separator);
    }

    private synchronized void save(List<Separator> separators, Separator separator) {
        if (separator.getValue() == null || !separator.getValue().matches("([0-9A-Fa-f]{4})+")) {
            throw new IllegalArgumentException("Separator value must be groups of four hex digits: " + separator.getValue());
        }
        for (int i = 0; i < separators.size(); i++) {
            if (separators.get(i).getKey().equals(separator.getKey())) {
                separators.set(i, separator);
                return;
            }
        }
        separators.add(separator);
    }

    private synchronized void delete(List<Separator> separators, Separator separator) {
        separators.removeIf(existing -> !existing.isReadOnly() && existing.getKey().equals(separator.getKey()));
    }
}
