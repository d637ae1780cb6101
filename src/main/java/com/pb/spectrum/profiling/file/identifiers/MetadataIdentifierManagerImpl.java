/*
 * Serves the configurable delimiters, text qualifiers and record separators by delegating to an
 * injected SeparatorManager, and exposes the supported encodings from
 * MetadataIdentifier.CharacterEncoding. Each read turns the stored separators into a name-to-value
 * map in the order the manager returns them. Saves and deletes build a Separator from a name, a
 * unicode value and a type code: 1 for field delimiters, 2 for record separators and 4 for text
 * qualifiers. getMetadataOptionsMap bundles the three reads into the options map that the file
 * identifiers consume. setSeparatorManager must be called before any method other than
 * getCharacterEncoding.
 */
package com.pb.spectrum.profiling.file.identifiers;

import com.pb.spectrum.iosdk.datasource.util.SeparatorUtil;
import com.pb.spectrum.productsdk.api.separator.Separator;
import com.pb.spectrum.productsdk.api.separator.SeparatorKey;
import com.pb.spectrum.productsdk.api.separator.SeparatorManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetadataIdentifierManagerImpl implements MetadataIdentifierManager {

    /**
     * Keys expected in the map passed to the save methods; a missing key puts null into the
     * created Separator.
     */
    private final static String NAME = "name";
    private final static String UNICODE = "unicode";

    private SeparatorManager separatorManager;

    public void setSeparatorManager(SeparatorManager separatorManager) {
        this.separatorManager = separatorManager;
    }

    @Override
    public List<String> getCharacterEncoding() {
        return MetadataIdentifier.CharacterEncoding.getAllItems();
    }

    @Override
    public Map<String, String> getFieldDelimiters() {
        List<Separator> separators = separatorManager.getFieldSeparators();
        Map<String, String> fieldsSeparator = new LinkedHashMap<String, String>();
        for (Separator separator : separators) {
            // Values are converted with SeparatorUtil.delimiterToString, and a repeated name
            // overwrites the earlier entry.
            fieldsSeparator.put(separator.getKey().getName(), SeparatorUtil.delimiterToString(separator.getValue()));
        }
        return fieldsSeparator;
    }

    @Override
    public void deleteFieldDelimiter(String name, String unicode) {
        separatorManager.deleteFieldSeparator(createSeparator(name, unicode, 1));
    }

    @Override
    public void saveFieldDelimiter(Map<String, String> separatorMap) {
        separatorManager.saveFieldSeparator(createSeparator(separatorMap.get(NAME), separatorMap.get(UNICODE), 1));
    }

    @Override
    public Map<String, String> getTextQualifiers() {
        Map<String, String> textQualifiers = new LinkedHashMap<String, String>();
        List<Separator> separators = separatorManager.getTextQualifiers();
        for (Separator separator : separators) {
            textQualifiers.put(separator.getKey().getName(), SeparatorUtil.textQualifierToString(separator.getValue()));
        }
        return textQualifiers;
    }

    @Override
    public void deleteTextQualifier(String name, String unicode) {
        separatorManager.deleteTextQualifier(createSeparator(name, unicode, 4));
    }

    @Override
    public void saveTextQualifier(Map<String, String> separatorMap) {
        separatorManager.saveTextQualifier(createSeparator(separatorMap.get(NAME), separatorMap.get(UNICODE), 4));
    }

    @Override
    public Map<String, String> getRecordSeparators() {
        List<Separator> separators = separatorManager.getRecordSeparators();
        Map<String, String> recordSeparators = new LinkedHashMap<String, String>();
        for (Separator separator : separators) {
            // Record separator values are kept as stored, unlike the other two kinds;
            // FileRecordSeparatorMetadataIdentifier converts them with
            // SeparatorUtil.lineSeparatorToString when it matches them.
            recordSeparators.put(separator.getKey().getName(), separator.getValue());
        }
        return recordSeparators;
    }

    @Override
    public void deleteRecordSeparator(String name, String unicode) {
        separatorManager.deleteRecordSeparator(createSeparator(name, unicode, 2));
    }

    @Override
    public void saveRecordSeparator(Map<String, String> separatorMap) {
        separatorManager.saveRecordSeparator(createSeparator(separatorMap.get(NAME), separatorMap.get(UNICODE), 2));
    }

    @Override
    public Map<String, Map<String, String>> getMetadataOptionsMap() {
        // The keys match those the identifiers look up: KEY_DELIMITER for the delimiter
        // identifier, KEY_RECORD_SEPARATOR for the record separator identifier and KEY_QUALIFIER
        // for the text qualifier identifier. Each call queries the SeparatorManager again.
        Map<String, Map<String, String>> metadataOptions = new HashMap<String, Map<String, String>>();
        metadataOptions.put(MetadataIdentifier.KEY_DELIMITER, getFieldDelimiters());
        metadataOptions.put(MetadataIdentifier.KEY_RECORD_SEPARATOR, getRecordSeparators());
        metadataOptions.put(MetadataIdentifier.KEY_QUALIFIER, getTextQualifiers());
        return metadataOptions;
    }

    /**
     * Each created separator is marked as not read-only and keyed by a SeparatorKey made of its
     * type and name; the unicode value goes in unchanged.
     */
    private Separator createSeparator(String name, String unicode, int type) {
        Separator separator = new Separator();
        separator.setName(name);
        separator.setValue(unicode);
        separator.setReadOnly(false);
		separator.setKey(new SeparatorKey(type, name));
        return separator;
    }
}
