/*
 * Guesses the text qualifier by counting quoted spans for each configured qualifier in the first
 * 50 lines of the stream. The stream is decoded with the encoding under KEY_ENCODING, or with the
 * platform default. For each qualifier, getQualifierMaxOccurrence scores how many lines share the
 * most common span count. The best score becomes a percentage of the lines read, and the top
 * qualifier is kept only when that percentage is above 10. The result, or VALUE_NONE, is stored
 * under KEY_QUALIFIER, which the delimiter identifier reads afterwards.
 */
package com.pb.spectrum.profiling.file.identifiers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileTextQualifierMetadataIdentifier implements MetadataIdentifier {

	private Log log = LogFactory.getLog(getClass());

	@Override
	public void prepareMetadata(InputStream inputStream, Map<String, Serializable> fileMetadata, Map<String, Map<String, String>> metadataOptionsMap) {
		try {
			Map<String, String> allQualifiers = metadataOptionsMap.get(KEY_QUALIFIER);
		    String encoding = (String) fileMetadata.get(KEY_ENCODING);
                    /* default qualifier */
		    String qualifier = VALUE_NONE;		    
		    InputStreamReader inputStreamReader;
		    if (null != encoding) {
				inputStreamReader = new InputStreamReader(inputStream, encoding);
			} else {
				inputStreamReader = new InputStreamReader(inputStream);
			}
		    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		    List<String> firstFiftyRecords = getFirstFiftyRecords(bufferedReader);
		    Map<String, Integer> qualifierMaxOccurrence = new HashMap<String, Integer>();
		    for(Map.Entry<String,String> qualifierEntry : allQualifiers.entrySet()) {
                    	// Builds a regex for one quoted span that allows backslash escapes inside
                    	// it. For a double quote it reads "[^"\\]*(?:\\.[^"\\]*)*", so the text
                    	// "a\"b" counts as one span.
                    	String pattern = String.format("%s[^%s\\\\]*(?:\\\\.[^%s\\\\]*)*%s", qualifierEntry.getValue(), qualifierEntry.getValue(), qualifierEntry.getValue(), qualifierEntry.getValue());
			qualifierMaxOccurrence.put(qualifierEntry.getValue(), getQualifierMaxOccurrence(firstFiftyRecords, pattern));
		    }
		    // With 50 lines, at least 6 must share the winning span count, since 5*100/50 is
		    // exactly 10 and the test is strictly greater than 10.
		    if(qualifierMaxOccurrence.size() > 0 && getQualifierPercentage(firstFiftyRecords,qualifierMaxOccurrence) > 10) {
		    	// Ties between qualifiers are settled by the HashMap's iteration order.
		    	qualifier = qualifierMaxOccurrence.entrySet().stream().sorted(Map.Entry.<String,Integer>comparingByValue().reversed()).limit(1).collect(Collectors.toList()).get(0).getKey();
		    }
		    fileMetadata.put(KEY_QUALIFIER, qualifier);
		} catch (IOException e) {
			log.info(String.format("Unable to fetch metadata information from identifier: %s", getClass().getName()), e);
		}
	}
	
	/*
	 * This gets the confidence percentage for the qualifier in the metadata identifier.
	 * Which will be the matching percentage .
	 */
	private float getQualifierPercentage(List<String> topFiftyRecords,
			Map<String, Integer> qualifierMaxOccurrence) {
		// Integer division happens before the float conversion, so 7 of 50 lines gives 14 and 7 of
		// 30 gives 23, not 23.3. An empty record list returns 0 before the division.
		int obtained = qualifierMaxOccurrence.entrySet().stream().sorted(Map.Entry.<String,Integer>comparingByValue().reversed()).limit(1).collect(Collectors.toList()).get(0).getValue();
		int total = topFiftyRecords.size();
		if(0==total) {
			return 0;
		}
		return obtained*100/total;
	}

	private List<String> getFirstFiftyRecords(BufferedReader bufferedReader) throws IOException {
		String record = "";
		List<String> topFiftyRecords = new LinkedList<String>();
		int size = 0;
		while((record = bufferedReader.readLine()) != null && size < 50) {
			topFiftyRecords.add(record);
			size++;
		}
		return topFiftyRecords;
	}
	
	
	/**
	 * Counts the non-overlapping quoted spans on each line with Matcher.find, groups the lines by
	 * that count and returns the size of the largest group, or 0 when no line has a span. The
	 * lines "a","b" and "c","d" both have 2 spans, which gives 2 if no other count is more common.
	 */
	private Integer getQualifierMaxOccurrence(List<String> topFiftyRecords, String pattern) {
		Pattern p = Pattern.compile(pattern);		
		Map<Integer,Integer> recordSplitMap = new HashMap<Integer,Integer>();
		for(String record : topFiftyRecords) {
			Matcher match = p.matcher(record);
			int count = 0;
			while(match.find()) {
				count++;
			}
			if(count > 0) {
				//Update map to maintain count
				if(recordSplitMap.get(count) == null) {
					recordSplitMap.put(count, 1);
				} else {
					int currentCount = recordSplitMap.get(count);
					recordSplitMap.put(count, currentCount + 1);
				}
			}
		}
		if(recordSplitMap.size() > 0) {
			//Get count for record split in maximum lines
			return recordSplitMap.entrySet().stream().sorted(Map.Entry.<Integer,Integer>comparingByValue().reversed()).limit(1).collect(Collectors.toList()).get(0).getValue();
		}
		return 0;
	}

}
