package com.g1.dcg.stage.type;

/** Stand-in for the server's type-conversion settings: the patterns of dates and times. */
public class ConversionConfiguration {

    private final String datePattern = "yyyy-MM-dd";
    private final String timePattern = "HH:mm:ss";
    private final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

    public String getDatePattern() {
        return datePattern;
    }

    public String getTimePattern() {
        return timePattern;
    }

    public String getDateTimePattern() {
        return dateTimePattern;
    }
}
