/*
 * Serves the remote file-profiling operations. Metadata detection goes to the injected detector,
 * while preview and type detection read the file as CSV using settings taken from the schema map.
 * When the first row is a header, the preview's header names are rewritten: dots become
 * underscores and repeated names get numeric suffixes. detectDataType reuses that preview, treats
 * its first row as column names and pairs each with a scanned type, defaulting to the string type.
 * The three collaborators are set through setters and must be present before use.
 */
package com.pb.spectrum.profiling.file;

import com.g1.dcg.stage.type.ConversionManager;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.stream.CSVStreamDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.preview.StreamDataSourcePreviewProvider;
import com.pb.spectrum.iosdk.datasource.stream.scanner.FieldDataTypeScanner;
import com.pb.spectrum.iosdk.datasource.util.SeparatorUtil;
import com.pb.spectrum.profiling.file.exception.ProfilerFileRuntimeException;
import com.pb.spectrum.profiling.file.identifiers.MetadataIdentifier;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class ProfilerFileManagerImpl implements ProfilerFileManager {

    private MetadataDetector metadataDetector;
    private StreamDataSourcePreviewProvider streamDataSourcePreviewProvider;
    private ConversionManager conversionManager;

    @Override
    public Map<String, Serializable> getFileMetadata(String fileUrl, Map<String, Map<String, String>> metadataOptionsMap) throws IOException {
        return metadataDetector.detectMetadata(fileUrl, metadataOptionsMap);
    }

    @Override
    public List<List<Serializable>> getPreviewRecords(Map<String, Object> fileSchemaMap) throws ProfilerFileRuntimeException {
        try {
            final CSVStreamDataSourceReaderConfiguration csvReaderConfiguration = new CSVStreamDataSourceReaderConfiguration();
            csvReaderConfiguration.setEncoding(String.valueOf(fileSchemaMap.get(MetadataIdentifier.KEY_ENCODING)));
            // Only the first character of the delimiter is used, so the value must be a non-empty
            // String.
            csvReaderConfiguration.setDelimiter(((String) fileSchemaMap.get(MetadataIdentifier.KEY_DELIMITER)).charAt(0));
            csvReaderConfiguration.setTextQualifier(getTextQualifier(fileSchemaMap));
            csvReaderConfiguration.setLineSeparator(getLineSeparator(fileSchemaMap));
            csvReaderConfiguration.setSkipFirstRow(false);
            csvReaderConfiguration.setStrictlyEnforceColumnCount(true);
            csvReaderConfiguration.setUrl(new URL(String.valueOf(fileSchemaMap.get(MetadataIdentifier.FILE_SCHEMA_FILE_URL))));

            // String.valueOf then Boolean.valueOf makes a missing flag read as "null" and so
            // false. Only "true", in any letter case, turns header handling on.
            final List<List<Serializable>> previewRecordsWithColumnHeaders = streamDataSourcePreviewProvider.getPreviewRecordsWithColumnHeaders(csvReaderConfiguration, Boolean.valueOf(String.valueOf(fileSchemaMap.get(MetadataIdentifier.KEY_FIRST_ROW_HEADER))));
            return dotInColumnNameHandling(previewRecordsWithColumnHeaders, Boolean.valueOf(String.valueOf(fileSchemaMap.get(MetadataIdentifier.KEY_FIRST_ROW_HEADER))));
        } catch (DataSourceException | MalformedURLException e) {
            // Only the message is carried over, and the original exception is not attached as the
            // cause.
            throw new ProfilerFileRuntimeException(e.getMessage());
        }
    }

    @Override
    public Map<Serializable, Serializable> detectDataType(Map<String, Object> fileSchemaMap) throws ProfilerFileRuntimeException {
        final List<List<Serializable>> previewRecords = getPreviewRecords(fileSchemaMap);
        // The preview must hold at least one row, and that row's entries become the result keys.
        final List<Serializable> columns = previewRecords.get(0);
        final List<String> dataType = detectFieldDataType(previewRecords);
        // Column i is paired with type i. If two columns share a name, the later type wins through
        // the merge function.
        return IntStream.range(0,columns.size()).boxed()
                .collect(Collectors.toMap(columns::get, dataType::get, (a, b) -> b));
    }

    private List<String> detectFieldDataType(List<List<Serializable>> previewRecords){
        final List<Serializable> columns = previewRecords.get(0);
        // This removes the first row from the caller's list, so only data rows reach the scanner.
        // The columns were read before the removal.
        previewRecords.remove(0);
        List<String> dataTypeResponse = new ArrayList<>();
        try {
            dataTypeResponse = new FieldDataTypeScanner().detectFieldDataType(previewRecords, conversionManager.getConversionConfiguration());
        }catch (Exception ignored){
            for (Serializable column : columns) {
                dataTypeResponse.add(MetadataIdentifier.STRING_DATA_TYPE);
            }
        }
        // Pads a short scanner result so there is one type per column. For example, two types for
        // four columns gains two string entries.
        for (int i = dataTypeResponse.size(); i < columns.size(); i++) {
            dataTypeResponse.add(MetadataIdentifier.STRING_DATA_TYPE);
        }
        // Unknown results are reported as the string type.
        return dataTypeResponse.stream().map(dataType -> dataType.equals(MetadataIdentifier.UNKNOWN_DATA_TYPE) ? MetadataIdentifier.STRING_DATA_TYPE : dataType).collect(Collectors.toList());
    }

    private Character getTextQualifier(Map<String, Object> fileSchemaMap) {
        // The qualifier entry must be present. VALUE_NONE becomes the character 0, and any other
        // value yields its first character.
        return fileSchemaMap.get(MetadataIdentifier.KEY_QUALIFIER).equals(MetadataIdentifier.VALUE_NONE) ? 0x00 :
                ((String) fileSchemaMap.get(MetadataIdentifier.KEY_QUALIFIER)).charAt(0);
    }

    private String getLineSeparator(Map<String, Object> fileSchemaMap) {
        // The default record-separator value maps to an empty string, and any other value is
        // converted through SeparatorUtil. The entry must be present.
        return fileSchemaMap.get(MetadataIdentifier.KEY_RECORD_SEPARATOR).equals(MetadataIdentifier.VALUE_RECORD_SEPARATOR_DEFAULT) ? "" : SeparatorUtil.lineSeparatorToString((String) fileSchemaMap.get(MetadataIdentifier.KEY_RECORD_SEPARATOR));
    }

    private List<List<Serializable>> dotInColumnNameHandling(List<List<Serializable>> previewRecordsWithColumnHeaders, Boolean firstRowHeader) {
        // Only a header row is rewritten; without one the records come back untouched. Dots become
        // underscores, so "a.b" turns into "a_b".
        if (firstRowHeader) {
            final List<Serializable> firstRecord = previewRecordsWithColumnHeaders.get(0);
            for (Serializable column : firstRecord) {
                if (column.toString().contains(".")) {
                    String header = column.toString().replaceAll("\\.", "_");
                    firstRecord.set(firstRecord.indexOf(column), header);
                }
            }
            // Duplicate handling runs after the dot replacement, so "a.b" and "a_b" collide and
            // the second becomes "a_b2".
            List<Serializable> headers = duplicateColumnNameHandling(previewRecordsWithColumnHeaders.get(0));
            previewRecordsWithColumnHeaders.set(0,headers);
        }
        return previewRecordsWithColumnHeaders;
    }

    /**
     * Renames headers that repeat when case is ignored by appending the running count, then checks
     * the new name again. For example, Name, name, NAME gives Name, name2, NAME3. The list a, a2,
     * a gives a, a2, a22 because the suffixed a2 is already taken.
     */
    private List<Serializable> duplicateColumnNameHandling(List<Serializable> columnHeaders){
        List<Serializable> headers = new ArrayList<>();
        Map<Serializable, Integer> columnCountMap = new HashMap<>();
        for (Serializable headerName : columnHeaders) {
            String columnName = headerName.toString();
            String columnKey  = columnName.toLowerCase();
            if(columnCountMap.containsKey(columnKey)){
                while(columnCountMap.containsKey(columnKey)){
                    columnCountMap.put(columnKey, columnCountMap.get(columnKey)+1);
                    columnName = String.format("%s%s",columnName, columnCountMap.get(columnKey));
                    columnKey = columnName.toLowerCase();
                }
            }
            // Every emitted name is registered with count 1, so a later repeat of a suffixed name
            // is suffixed in turn.
            columnCountMap.put(columnKey, 1);
            headers.add(columnName);
        }
        return headers;
    }

    public void setMetadataDetector(MetadataDetector metadataDetector) {
        this.metadataDetector = metadataDetector;
    }

    public void setStreamDataSourcePreviewProvider(StreamDataSourcePreviewProvider streamDataSourcePreviewProvider) {
        this.streamDataSourcePreviewProvider = streamDataSourcePreviewProvider;
    }

    public void setConversionManager(ConversionManager conversionManager) {
        this.conversionManager = conversionManager;
    }
}
