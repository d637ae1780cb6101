package com.pb.spectrum.profiling.file;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.profiling.file.exception.ProfilerFileRuntimeException;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Served as a remote manager on runtime nodes. Calls are synchronous and point to point, so the
 * caller blocks until the result returns. Preview and type detection fail with
 * ProfilerFileRuntimeException, which is unchecked.
 */
@RemoteManager(beanName = "PROF.ProfilerFileManager", nodeType = NodeFilter.Runtime,
        destinationType = MessageType.PointToPoint, async = false)
public interface ProfilerFileManager {

    /**
     * Returns a map of information regarding file meta data
     * @param fileURL URL of the file
     * @param metadataOptionsMap options passed to the metadata detection
     * @return A hashmap with Key and Value, holding the file URL and the metadata detected for
     *    DEFAULT, ENCODING, RECORD_SEPARATOR, TEXT_QUALIFIER and DELIMITER.
     * @throws IOException
     */
    Map<String, Serializable> getFileMetadata(String fileURL, Map<String, Map<String, String>> metadataOptionsMap) throws IOException;

    /**
     * @param fileSchemaMap Map of information regarding file details
     * @return records fetched
     * @throws ProfilerFileRuntimeException
     */
    List<List<Serializable>> getPreviewRecords(Map<String, Object> fileSchemaMap) throws ProfilerFileRuntimeException;


    /**
     * @param fileSchemaMap Map of information regarding file details
     * @return fieldDataType
     * @throws ProfilerFileRuntimeException
     */
    Map<Serializable, Serializable> detectDataType(Map<String, Object> fileSchemaMap) throws ProfilerFileRuntimeException;
}
