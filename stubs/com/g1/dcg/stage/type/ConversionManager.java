package com.g1.dcg.stage.type;

/** Stand-in for the server's type-conversion manager: answers its settings. */
public class ConversionManager {

    private final ConversionConfiguration conversionConfiguration = new ConversionConfiguration();

    public ConversionConfiguration getConversionConfiguration() {
        return conversionConfiguration;
    }
}
