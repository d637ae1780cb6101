/*
 * Declares the contract for identifiers that each inspect a file stream and write what they find
 * into a shared metadata map. It also holds the key and value strings used by that map and by the
 * options map. KEY_DELIMITER, KEY_RECORD_SEPARATOR and KEY_QUALIFIER serve both as option-map keys
 * and as metadata keys. Some identifiers read values stored by others, such as KEY_ENCODING, so
 * they depend on the order in which callers run them.
 */
package com.pb.spectrum.profiling.file.identifiers;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface MetadataIdentifier {

	/**
	 * Lists the encoding names offered for selection. getAllItems returns their text in
	 * declaration order, as a new list on each call.
	 */
	public enum CharacterEncoding {
		UTF_8("UTF-8"), UTF_16("UTF-16"), US_ASCII("US-ASCII"), UTF_16BE("UTF-16BE"), UTF_16LE("UTF-16LE"), ISO_8859_1("ISO-8859-1"),
		ISO_8859_2("ISO-8859-2"), ISO_8859_3("ISO-8859-3"), ISO_8859_9("ISO-8859-9"), Shift_JIS("Shift_JIS"), CP850("CP850"), CP500("CP500"), MS932("MS932");
		private final String text;
		public String getText() {
			return text;
		}

		private CharacterEncoding(final String text) {
			this.text = text;
		}

		public static List<String> getAllItems() {
			List<String> items = new ArrayList<String>();
			for(CharacterEncoding item : CharacterEncoding.values()) {
				items.add(item.getText());
			}
			return items;
		}	
	}

	public static final String KEY_ENCODING = "encoding";
	public static final String KEY_FIRST_ROW_HEADER = "firstRowAsHeader";
	public static final String KEY_ENABLE_TYPE_DETECTION = "enableTypeDetection";
	public static final String KEY_SKIP_MALFORMED = "skipMalformedRecords";
	public static final String KEY_RECORD_SEPARATOR = "recordSeparator";
	public static final String KEY_DELIMITER = "delimiter";
	public static final String KEY_RECORD_TYPE = "recordType";
	public static final String KEY_QUALIFIER = "textQualifier";
	public static final String VALUE_DELIMITED = "DELIMITED";
	public static final String FILE_SCHEMA_FILE_URL = "fileURL";
	/**
	 * Stored as the text qualifier when none is detected; the delimiter identifier treats it as
	 * meaning no qualifier.
	 */
	public static final String VALUE_NONE = "NONE";
	public static final String VALUE_RECORD_SEPARATOR_DEFAULT = "DEFAULT";	
	public static final String UNKNOWN_DATA_TYPE = "UNKNOWN";
	public static final String STRING_DATA_TYPE = "STRING";
	
	/**
	 * Detects metadata from the input stream and stores it in the file metadata map.
	 */
	public void prepareMetadata(InputStream inputStream, Map<String, Serializable> fileMetadata, Map<String, Map<String, String>> metadataOptionsMap);
}
