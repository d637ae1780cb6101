package com.pb.spectrum.profiling.file.identifiers;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;

import java.util.List;
import java.util.Map;

/**
 * Remote bean on configuration nodes, called synchronously point to point. Each get method returns
 * a map from separator name to its value. getMetadataOptionsMap groups the three maps under the
 * MetadataIdentifier KEY_ constants, which is the shape prepareMetadata reads. The save methods
 * take a map with the keys "name" and "unicode".
 */
@RemoteManager(beanName = "PROF.MetadataIdentifierManager", nodeType = NodeFilter.Configuration, destinationType = MessageType.PointToPoint, async = false)
public interface MetadataIdentifierManager {
	
	/**
	 * Retrieves the encoding list from metadataidentifier
	 * @return encoding type
	 */
	List<String> getCharacterEncoding();
	
	/**
	 * This gets the field delimiters.
	 * @return all the field delimiters
	 */
	Map<String,String> getFieldDelimiters();
	
	/**
	 * This deletes the field delimiter
	 * @param name the name of the field delimiter
	 * @param unicode the unicode value
	 */
	void deleteFieldDelimiter(String name, String unicode);
	
	/**
	 * This saves the field delimiter
	 * @param separatorMap name and unicode of the field delimiter to be saved
	 */
	void saveFieldDelimiter(Map<String,String> separatorMap) ;
	
	/**
	 * This gets the text qualifiers.
	 * @return all the text qualifiers
	 */
	Map<String,String> getTextQualifiers();
	
	/**
	 * This deletes the text qualifier
	 * @param name the name of the text qualifier
	 * @param unicode the unicode value
	 */
	void deleteTextQualifier(String name, String unicode);
	
	/**
	 * This saves the text qualifier
	 * @param separatorMap name and unicode of the text qualifier to be saved
	 */
	void saveTextQualifier(Map<String,String> separatorMap) ;

	/**
	 * This gets the record separators.
	 * @return all the record separators
	 */
	Map<String,String> getRecordSeparators();
	
	/**
	 * This deletes the record separator
	 * @param name the name of the record separator
	 * @param unicode the unicode value
	 */
	void deleteRecordSeparator(String name, String unicode);
	
	/**
	 * This saves the record separator
	 * @param separatorMap name and unicode of the record separator to be saved
	 */
	void saveRecordSeparator(Map<String,String> separatorMap) ;

	/**
	 * Retrieves the metadata ingestion options (List of Delimiters/List of Text Qualifiers/List of Record Separators)
	 * @return metadata ingestion options
	 */
	Map<String, Map<String, String>> getMetadataOptionsMap();
}
