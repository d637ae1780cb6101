package com.pb.spectrum.iosdk.datasource.stream;

import java.net.URL;

/**
 * Stand-in for the IO SDK's settings of a delimited-file reader. A text qualifier of
 * character 0 means none; an empty line separator means any of LF, CRLF and CR.
 */
public class CSVStreamDataSourceReaderConfiguration {

    private String encoding;
    private char delimiter;
    private char textQualifier;
    private String lineSeparator;
    private boolean skipFirstRow;
    private boolean strictlyEnforceColumnCount;
    private URL url;

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    public char getTextQualifier() {
        return textQualifier;
    }

    public void setTextQualifier(char textQualifier) {
        this.textQualifier = textQualifier;
    }

    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    public boolean isSkipFirstRow() {
        return skipFirstRow;
    }

    public void setSkipFirstRow(boolean skipFirstRow) {
        this.skipFirstRow = skipFirstRow;
    }

    public boolean isStrictlyEnforceColumnCount() {
        return strictlyEnforceColumnCount;
    }

    public void setStrictlyEnforceColumnCount(boolean strictlyEnforceColumnCount) {
        this.strictlyEnforceColumnCount = strictlyEnforceColumnCount;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }
}
