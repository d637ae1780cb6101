package com.pb.spectrum.iosdk.datasource;

/** Stand-in for the IO SDK's error of a data source that can't be read. */
public class DataSourceException extends Exception {

    public DataSourceException(String message) {
        super(message);
    }
}
