/*
 * Contract for detecting metadata of a file from its URL and per-type options.
 */
package com.pb.spectrum.profiling.file;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public interface MetadataDetector {
    Map<String, Serializable> detectMetadata(String fileUrl, Map<String, Map<String, String>> metadataOptionsMap) throws IOException;
}
