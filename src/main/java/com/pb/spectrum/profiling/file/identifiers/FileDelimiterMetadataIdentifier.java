/*
 * Guesses a file's field delimiter by trying each configured delimiter on the first lines of the
 * stream and keeping the one that splits the most lines into the same column count. It decodes the
 * stream with the encoding already stored under KEY_ENCODING, or with the platform default when
 * that is absent. It expects KEY_QUALIFIER to be set already, so the encoding and text qualifier
 * identifiers must run first. When a qualifier is set, each delimiter's regex ignores delimiters
 * inside quoted text. The winner is stored under KEY_DELIMITER with record type DELIMITED; when no
 * delimiter scores above 1, nothing is stored.
 */
package com.pb.spectrum.profiling.file.identifiers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileDelimiterMetadataIdentifier implements MetadataIdentifier {
	private Log log = LogFactory.getLog(getClass());
        /**
         * Characters that make sanitizeRegexPattern add escapes when one of them is the
         * delimiter's first character or the qualifier.
         */
        private static List<Character> REGEX_SPECIAL_CHARACTERS = Arrays.asList('\\', '[', '^', '$', '.', '|', '?', '*', '+', ')', '(', '}', '{', '#');

	@Override
	public void prepareMetadata(InputStream inputStream, Map<String, Serializable> fileMetadata, Map<String, Map<String, String>> metadataOptionsMap) {
		try {
		    Map<String, String> allDelimiters = metadataOptionsMap.get(KEY_DELIMITER);  
		    String encoding = (String) fileMetadata.get(KEY_ENCODING);
		    String textQualifier = (String)fileMetadata.get(KEY_QUALIFIER);
		    InputStreamReader inputStreamReader;
		    if (null != encoding) {
				inputStreamReader = new InputStreamReader(inputStream, encoding);
			} else {
				inputStreamReader = new InputStreamReader(inputStream);
			}
		    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		    List<String> firstFiftyRecords = getFirstFiftyRecords(bufferedReader);
		    char qualifier = 0;
		    // The qualifier stays 0 for NONE, which selects the plain character-class pattern
		    // below; otherwise only the first character of the qualifier is used.
		    if(!MetadataIdentifier.VALUE_NONE.equals(textQualifier)) {
		    	qualifier = textQualifier.charAt(0);	    	
		    }
		    Map<String, Integer> delimitersMaxSplitOccurrence = new HashMap<String, Integer>();
		    for(Map.Entry<String,String> delimEntry : allDelimiters.entrySet()) {
		    	String delim = delimEntry.getValue();
		    	String pattern = delim;
		    	if(qualifier != 0) {
		    		// The lookahead accepts a delimiter only when an even number of qualifiers
		    		// follows it up to the end of the line, that is, when it sits outside quotes.
		    		// For a,"b,c",d with a comma and a double quote, the first comma sees two
		    		// quotes after it and matches. The inner comma sees one and is skipped, and
		    		// the last sees none and matches, which gives three columns.
		    		pattern = String.format("[%s](?=([^%c]*%c[^%c]*%c)*[^%c]*$)", delim,qualifier,qualifier,qualifier,qualifier,qualifier);
		    	} else {
		    		pattern = String.format("[%s]", delim);
		    	}		    		    	
		    	delimitersMaxSplitOccurrence.put(delimEntry.getValue(), getDelimiterMaxSplitOccurrence(firstFiftyRecords, sanitizeRegexPattern(pattern,delim,qualifier)));
		    }
			// Picks the delimiter with the highest score, which must exceed 1, so a delimiter that
			// splits only one line is rejected. Because the sort is stable, equal scores are
			// settled by the HashMap's iteration order.
			if(delimitersMaxSplitOccurrence.size() > 0 && delimitersMaxSplitOccurrence.entrySet().stream().sorted(Map.Entry.<String,Integer>comparingByValue().reversed()).limit(1).collect(Collectors.toList()).get(0).getValue() > 1) {
				// Repeats the same selection to store the winning key, which is the delimiter's
				// configured value.
				fileMetadata.put(KEY_DELIMITER, delimitersMaxSplitOccurrence.entrySet().stream().sorted(Map.Entry.<String,Integer>comparingByValue().reversed()).limit(1).collect(Collectors.toList()).get(0).getKey());
				fileMetadata.put(KEY_RECORD_TYPE, VALUE_DELIMITED);
			} 
		} catch (IOException e) {
			log.info(String.format("Unable to fetch metadata information from identifier: %s", getClass().getName()), e);
		}
	}
	
        /**
         * Sanitizes regex pattern
         * @param pattern Pattern to be sanitized
         * @param delimiter Column Delimiter for pattern
         * @param qualifier Text Qualifier
         * @return Sanitized regex pattern
         */
        private String sanitizeRegexPattern(String pattern, String delimiter, char qualifier) {
            StringBuilder patternBuilder = new StringBuilder();

            /* separate out the pattern letter by letter and sanitize the delimiters */
            if (REGEX_SPECIAL_CHARACTERS.contains(delimiter.charAt(0)) || REGEX_SPECIAL_CHARACTERS.contains(qualifier)) {
                for(char ch : pattern.toCharArray()) {
                    if(Character.toString(ch).equalsIgnoreCase(delimiter) || ch == qualifier) {
                        patternBuilder.append("\\");
                    }
                    patternBuilder.append(ch);
                }
            } else {
                patternBuilder.append(pattern);
            }

            return patternBuilder.toString();
        }
	
	private List<String> getFirstFiftyRecords(BufferedReader bufferedReader) throws IOException {
		String record = "";
		List<String> topFiftyRecords = new LinkedList<String>();
		int size = 0;
		// Reads until the stream ends or 50 lines are held; an empty stream yields an empty list.
		while((record = bufferedReader.readLine()) != null && size < 50) {
			topFiftyRecords.add(record);
			size ++;
		}
		return topFiftyRecords;
	}
	
	/**
	 * Scores a pattern by grouping lines on how many columns it splits them into and returning the
	 * size of the largest group. Lines that do not split are ignored, and 0 is returned when no
	 * line splits. If 48 of 50 lines give 5 columns and 2 give 4, the score is 48.
	 */
	private Integer getDelimiterMaxSplitOccurrence(List<String> topFiftyRecords, String pattern) {
		Map<Integer,Integer> recordSplitOccurrenceMap = new HashMap<Integer,Integer>();
		for(String record : topFiftyRecords) {
                        //split -1 used to handle empty strings.
			String[] recordArray = record.split(pattern, -1); 
			// With limit -1, trailing empty fields are counted, so a,b, yields 3 columns, not 2.
			int columnCount = recordArray.length;
			//If columnCount is greater than 1 then it is assumed that selected delimiter is actual delimiter
			if(columnCount > 1) { //Update map to maintain count
				if(recordSplitOccurrenceMap.get(columnCount) == null) {
					recordSplitOccurrenceMap.put(columnCount, 1);
				} else {
					int currentCount = recordSplitOccurrenceMap.get(columnCount);
					recordSplitOccurrenceMap.put(columnCount, currentCount + 1);
				}
			}
		}
		if(recordSplitOccurrenceMap.size() > 0) {
			//Get count for record split in maximum lines
			return recordSplitOccurrenceMap.entrySet().stream().sorted(Map.Entry.<Integer,Integer>comparingByValue().reversed()).limit(1).collect(Collectors.toList()).get(0).getValue();
		}
		return 0;
	}
}
