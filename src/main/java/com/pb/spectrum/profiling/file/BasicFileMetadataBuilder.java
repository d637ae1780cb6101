/*
 * Builds a metadata map for a file reachable by URL by running a fixed sequence of pluggable
 * identifiers over it. build creates a fresh result map, stores the URL under FILE_URL, then runs
 * the DEFAULT, ENCODING, RECORD_SEPARATOR, TEXT_QUALIFIER and DELIMITER steps in that order. Each
 * step passes a newly opened stream, the shared map and the options to the identifier registered
 * under that name. All steps write into one map, so later identifiers see what earlier ones added.
 */
package com.pb.spectrum.profiling.file;

import com.pb.spectrum.profiling.file.identifiers.MetadataIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class BasicFileMetadataBuilder implements MetadataBuilder {

    private Map<String, Serializable> metadata;

    private InputStream inputStream;

    private String fileUrl;

    private URL url;

    /**
     * Keyed by the type names from MetadataBuilder, and a type with no entry is skipped. This map
     * must be set before build is called.
     */
    private Map<String, MetadataIdentifier> metadataIdentifiers;

    public void setMetadataIdentifiers(Map<String, MetadataIdentifier> metadataIdentifiers) {
        this.metadataIdentifiers = metadataIdentifiers;
    }

    private void initialize(String fileUrl) throws IOException {
        if (null == fileUrl) {
            throw new IllegalArgumentException("fileUrl should not be null");
        }

        this.metadata = new HashMap<>();

        this.fileUrl = fileUrl;

        // A URL that cannot be parsed fails here with MalformedURLException, which is an
        // IOException, before any stream is opened.
        url = new URL(this.fileUrl);

        this.metadata.put(MetadataBuilder.FILE_URL, fileUrl);
    }

    private void createInputStream() throws IOException {
        URLConnection urlConnection = this.url.openConnection();
        inputStream = urlConnection.getInputStream();
    }

    private BasicFileMetadataBuilder buildMetadata(String metadataType, Map<String, Map<String, String>> metadataOptionsMap) throws IOException {
        MetadataIdentifier metadataIdentifier = metadataIdentifiers.get(metadataType);
        if (null != metadataIdentifier) {
            try {
                // Each identifier gets its own newly opened connection stream, so every step reads
                // the file from its start. The finally block closes the stream even when the
                // identifier throws.
                createInputStream();
                metadataIdentifier.prepareMetadata(this.inputStream, this.metadata, metadataOptionsMap);
            } finally {
                if (null != inputStream) {
                    this.inputStream.close();
                }
            }
        }
        return this;
    }

    @Override
    public Map<String, Serializable> build(String fileUrl, Map<String, Map<String, String>> metadataOptionsMap) throws IOException {
        initialize(fileUrl);

        buildMetadata(DEFAULT, metadataOptionsMap)
                .buildMetadata(ENCODING, metadataOptionsMap)
                .buildMetadata(MetadataBuilder.RECORD_SEPARATOR, metadataOptionsMap)
                .buildMetadata(TEXT_QUALIFIER, metadataOptionsMap)
                .buildMetadata(DELIMITER, metadataOptionsMap);

        return metadata;
    }
}
