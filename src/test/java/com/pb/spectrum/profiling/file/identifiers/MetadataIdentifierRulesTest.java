/*
 * Feeds small in-memory files straight to two detection identifiers, without the Spring context,
 * and checks the one value each writes into a mutable metadata map. The candidate values go in as
 * the third argument, under the same key that the result is later read from.
 */
package com.pb.spectrum.profiling.file.identifiers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The detection rules that the metadata job rests on, beyond what the job's own files show. */
class MetadataIdentifierRulesTest {

    @Test
    void delimiterInsideQualifiersIsNotCounted() {
        // Encoding and qualifier are seeded before the call, and the map must be mutable because
        // prepareMetadata puts the detected delimiter into it.
        Map<String, Serializable> metadata = new HashMap<>(Map.of(MetadataIdentifier.KEY_ENCODING, "UTF-8", MetadataIdentifier.KEY_QUALIFIER, "\""));
        Map<String, String> delimiters = new LinkedHashMap<>(Map.of("Semicolon", ";", "Comma", ","));

        // Each line has one semicolon, always inside quotes, while outside the quotes the lines
        // have 1, 2 and 1 commas, so comma is the expected answer.
        new FileDelimiterMetadataIdentifier().prepareMetadata(stream("\"a;b\",c\n\"d;e\",f,g\n\"h;i\",j\n"), metadata,
                Map.of(MetadataIdentifier.KEY_DELIMITER, delimiters));

        assertEquals(",", metadata.get(MetadataIdentifier.KEY_DELIMITER));
    }

    @Test
    void carriageReturnAloneIsToldFromWindowsLineEnd() {
        Map<String, Serializable> metadata = new HashMap<>();
        // Candidates are written as four hex digits a character, and the CR and CRLF candidates
        // both begin with 000D.
        Map<String, String> separators = new LinkedHashMap<>(Map.of("LF", "000A", "CRLF", "000D000A", "CR", "000D"));

        // Both records end in a bare carriage return with no line feed after it, so CRLF must not
        // be chosen.
        new FileRecordSeparatorMetadataIdentifier().prepareMetadata(stream("a,b\rc,d\r"), metadata,
                Map.of(MetadataIdentifier.KEY_RECORD_SEPARATOR, separators));

        assertEquals("000D", metadata.get(MetadataIdentifier.KEY_RECORD_SEPARATOR));
    }

    private static ByteArrayInputStream stream(String content) {
        return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
    }
}
