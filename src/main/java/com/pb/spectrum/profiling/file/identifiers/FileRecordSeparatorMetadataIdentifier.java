/*
 * Finds the line ending used in the stream and stores the matching configured record separator
 * under KEY_RECORD_SEPARATOR. The stream is decoded with the encoding under KEY_ENCODING, or with
 * the platform default when there is none, and findEOL returns the first ending. Each configured
 * separator, converted by SeparatorUtil.lineSeparatorToString, is compared with that ending, and
 * VALUE_RECORD_SEPARATOR_DEFAULT is stored when none matches.
 */
package com.pb.spectrum.profiling.file.identifiers;

import com.pb.spectrum.iosdk.datasource.util.SeparatorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileRecordSeparatorMetadataIdentifier implements MetadataIdentifier {

	private Log log = LogFactory.getLog(getClass());

	@Override
	public void prepareMetadata(InputStream inputStream, Map<String, Serializable> fileMetadata, Map<String, Map<String, String>> metadataOptionsMap) {
		try {		
			Map<String, String> allRecordSeparator = metadataOptionsMap.get(KEY_RECORD_SEPARATOR);
		    String encoding = (String) fileMetadata.get(KEY_ENCODING);
		    InputStreamReader inputStreamReader;
		    if (null != encoding) {
				inputStreamReader = new InputStreamReader(inputStream, encoding);
			} else {
				inputStreamReader = new InputStreamReader(inputStream);
			}
		    String eol = findEOL(inputStreamReader);
		    String lineSeparator=VALUE_RECORD_SEPARATOR_DEFAULT;
		    for(Map.Entry<String,String> lineSeparatorEntry : allRecordSeparator.entrySet()) {
                        // If several configured separators match, the last one iterated wins.
                        if(SeparatorUtil.lineSeparatorToString(lineSeparatorEntry.getValue()).equals(eol)) {
                            lineSeparator = lineSeparatorEntry.getValue();
			}
		    }
		    fileMetadata.put(KEY_RECORD_SEPARATOR, lineSeparator);
		} catch (IOException e) {
			log.info(String.format("Unable to fetch metadata information from identifier: %s", getClass().getName()), e);
		}
	}
	
	/**
	 * Scans at most 10000 characters. CR then LF gives \r\n; CR followed by any other character,
	 * or by the end of the stream, gives \r; a lone LF gives \n. When no ending appears within the
	 * limit, the result is an empty string. For ab\r\ncd the scan stops at the LF and returns
	 * \r\n.
	 */
	private String findEOL(InputStreamReader inputStreamReader) throws IOException {
		int i = 0;
		String eol= "";
		int c ;
		boolean carriageReturnFound = false;
		while( (c = inputStreamReader.read()) != -1 && i++ < 10000) {
		    if (carriageReturnFound) {       	
		    	if (c == '\n') {
		    		eol = "\r\n";
		        }
		    	break;
		    }else if (c == '\r') {
      			carriageReturnFound = true;
      			eol = "\r";
		    }else if (c == '\n') {
		    	eol = "\n";
		        break;
			}
		}
		return eol;
	}

}
