/*
 * Contract for building file metadata. The five type names select identifiers, and FILE_URL is the
 * result key that holds the file's URL.
 */
package com.pb.spectrum.profiling.file;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public interface MetadataBuilder {
    String DEFAULT = "DEFAULT";
    String ENCODING = "ENCODING";
    String RECORD_SEPARATOR = "RECORD_SEPARATOR";
    String TEXT_QUALIFIER = "TEXT_QUALIFIER";
    String DELIMITER = "DELIMITER";

    String FILE_URL = "fileURL";

   Map<String, Serializable> build(String fileUrl, Map<String, Map<String, String>> metadataOptionsMap) throws IOException;
}
