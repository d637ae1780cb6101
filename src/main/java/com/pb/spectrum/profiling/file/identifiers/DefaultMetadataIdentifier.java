/*
 * Fills the file metadata with fixed defaults whatever the input: the first row is a header, type
 * detection is off and malformed records are skipped. The stream and the options map are never
 * read.
 */
package com.pb.spectrum.profiling.file.identifiers;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

public class DefaultMetadataIdentifier implements MetadataIdentifier {
	@Override
	public void prepareMetadata(InputStream inputStream,
			Map<String, Serializable> fileMetadata, Map<String, Map<String, String>> metadataOptionsMap) {
		// firstRowAsHeader: true; enableTypeDetection:false; skipMalformedRecords: true;
		fileMetadata.put(KEY_FIRST_ROW_HEADER, true);
		fileMetadata.put(KEY_ENABLE_TYPE_DETECTION, false);
		fileMetadata.put(KEY_SKIP_MALFORMED, true);
	}

}
