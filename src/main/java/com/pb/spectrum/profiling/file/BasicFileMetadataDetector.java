/*
 * Detects metadata by delegating to a builder fetched from the Spring application context, which
 * Spring supplies through setApplicationContext before use.
 */
package com.pb.spectrum.profiling.file;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class BasicFileMetadataDetector implements MetadataDetector, ApplicationContextAware {

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public Map<String, Serializable> detectMetadata(String fileUrl, Map<String, Map<String, String>> metadataOptionsMap) throws IOException {
        // The builder is looked up by name on every call. That bean must implement MetadataBuilder
        // or the cast fails.
        MetadataBuilder metadataBuilder = (MetadataBuilder) applicationContext.getBean("PROF.FileMetadataBuilder");
        return metadataBuilder.build(fileUrl, metadataOptionsMap);
    }
}
