package com.pb.spectrum.iosdk.datasource.stream.scanner;

import com.g1.dcg.stage.type.ConversionConfiguration;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IO SDK's type scanner: names, for each column of the records, the first type
 * that every non-empty value of the column fits, STRING when none does, UNKNOWN when the column
 * has no non-empty value.
 */
public class FieldDataTypeScanner {

    private static final String[] TYPES = {"BOOLEAN", "INTEGER", "LONG", "DOUBLE", "DATE", "TIME", "DATETIME"};

    public List<String> detectFieldDataType(List<List<Serializable>> records, ConversionConfiguration configuration) {
        List<String> dataTypes = new ArrayList<>();
        for (int column = 0; !records.isEmpty() && column < records.get(0).size(); column++) {
            List<String> values = new ArrayList<>();
            for (List<Serializable> record : records) {
                if (column < record.size() && !String.valueOf(record.get(column)).isEmpty()) {
                    values.add(String.valueOf(record.get(column)));
                }
            }
            String dataType = values.isEmpty() ? "UNKNOWN" : "STRING";
            for (String type : TYPES) {
                if (!values.isEmpty() && fitsAll(type, values, configuration)) {
                    dataType = type;
                    break;
                }
            }
            dataTypes.add(dataType);
        }
        return dataTypes;
    }

    private boolean fitsAll(String type, List<String> values, ConversionConfiguration configuration) {
        try {
            for (String value : values) {
                switch (type) {
                    case "BOOLEAN":
                        if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                            return false;
                        }
                        break;
                    case "INTEGER":
                        Integer.parseInt(value);
                        break;
                    case "LONG":
                        Long.parseLong(value);
                        break;
                    case "DOUBLE":
                        new BigDecimal(value);
                        break;
                    case "DATE":
                        LocalDate.parse(value, DateTimeFormatter.ofPattern(configuration.getDatePattern()));
                        break;
                    case "TIME":
                        LocalTime.parse(value, DateTimeFormatter.ofPattern(configuration.getTimePattern()));
                        break;
                    default:
                        LocalDateTime.parse(value, DateTimeFormatter.ofPattern(configuration.getDateTimePattern()));
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
