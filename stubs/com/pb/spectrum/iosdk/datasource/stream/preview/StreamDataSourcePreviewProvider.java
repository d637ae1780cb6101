package com.pb.spectrum.iosdk.datasource.stream.preview;

import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.stream.CSVStreamDataSourceReaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IO SDK's preview of a delimited file: reads the file that the reader
 * configuration names and answers its header row, then at most its first 100 records.
 */
public class StreamDataSourcePreviewProvider {

    private static final int PREVIEW_RECORDS = 100;

    public List<List<Serializable>> getPreviewRecordsWithColumnHeaders(CSVStreamDataSourceReaderConfiguration configuration,
            boolean firstRowAsHeader) throws DataSourceException {
        List<List<Serializable>> records = new ArrayList<>();
        try (PushbackReader reader = new PushbackReader(new BufferedReader(
                new InputStreamReader(configuration.getUrl().openStream(), configuration.getEncoding())))) {
            int recordNumber = 0;
            if (configuration.isSkipFirstRow() && readRecord(reader, configuration) != null) {
                recordNumber++;
            }
            List<Serializable> record;
            while (records.size() < (firstRowAsHeader ? PREVIEW_RECORDS + 1 : PREVIEW_RECORDS)
                    && (record = readRecord(reader, configuration)) != null) {
                recordNumber++;
                if (configuration.isStrictlyEnforceColumnCount() && !records.isEmpty() && record.size() != records.get(0).size()) {
                    throw new DataSourceException(String.format("Record %d has %d fields where %d are expected",
                            recordNumber, record.size(), records.get(0).size()));
                }
                records.add(record);
            }
        } catch (IOException e) {
            throw new DataSourceException(e.getMessage());
        }
        if (!firstRowAsHeader || records.isEmpty()) {
            List<Serializable> header = new ArrayList<>();
            for (int i = 1; !records.isEmpty() && i <= records.get(0).size(); i++) {
                header.add("Column" + i);
            }
            records.add(0, header);
        }
        return records;
    }

    /** Reads one record, or answers null at the end of the file. */
    private List<Serializable> readRecord(PushbackReader reader, CSVStreamDataSourceReaderConfiguration configuration) throws IOException {
        String lineSeparator = configuration.getLineSeparator();
        char qualifier = configuration.getTextQualifier();
        List<Serializable> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        int c = reader.read();
        if (c == -1) {
            return null;
        }
        for (; c != -1; c = reader.read()) {
            if (quoted) {
                if (c != qualifier) {
                    field.append((char) c);
                } else if ((c = reader.read()) == qualifier) {
                    field.append(qualifier);
                } else {
                    quoted = false;
                    if (c != -1) {
                        reader.unread(c);
                    }
                }
            } else if (qualifier != 0 && c == qualifier && field.length() == 0) {
                quoted = true;
            } else if (c == configuration.getDelimiter()) {
                fields.add(field.toString());
                field.setLength(0);
            } else if (lineSeparator.isEmpty() && (c == '\n' || c == '\r')) {
                if (c == '\r' && (c = reader.read()) != '\n' && c != -1) {
                    reader.unread(c);
                }
                break;
            } else {
                field.append((char) c);
                int end = field.length() - lineSeparator.length();
                if (!lineSeparator.isEmpty() && end >= 0 && field.indexOf(lineSeparator, end) == end) {
                    field.setLength(end);
                    break;
                }
            }
        }
        fields.add(field.toString());
        return fields;
    }
}
