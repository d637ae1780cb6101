/*
 * Detects the stream's character encoding with ICU's CharsetDetector and stores the best match's
 * name, in upper case, under KEY_ENCODING. The other file identifiers use that value to decode
 * their streams. A read failure is only logged.
 */
package com.pb.spectrum.profiling.file.identifiers;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileEncodingMetadataIdentifier implements MetadataIdentifier{
	
	private Log log = LogFactory.getLog(getClass());

	@Override
	public void prepareMetadata(InputStream inputStream, Map<String, Serializable> fileMetadata, Map<String, Map<String, String>> metadataOptionsMap) {
		try {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			CharsetDetector charsetDetector = new CharsetDetector();
			// The detector reads ahead a sample and rewinds, which needs the mark and reset
			// support that BufferedInputStream provides.
			charsetDetector.setText(bufferedInputStream);
			CharsetMatch match = charsetDetector.detect();
			// Locale.ENGLISH keeps the upper-casing independent of the default locale, so utf-8
			// becomes UTF-8.
			fileMetadata.put(KEY_ENCODING, match.getName().toUpperCase(Locale.ENGLISH));
		} catch (IOException e) {
			log.info(String.format("Unable to fetch metadata information from identifier: %s", getClass().getName()), e);
		}
	}

}
