/*
 * Unchecked exception raised when a profiling file operation fails.
 */
package com.pb.spectrum.profiling.file.exception;

public class ProfilerFileRuntimeException extends RuntimeException {

    public ProfilerFileRuntimeException(Throwable cause) {
        super(cause);
    }

    public ProfilerFileRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Passing an explicit null cause means initCause can no longer be called on this instance.
     */
    public ProfilerFileRuntimeException(String message) {
        super(message, null);
    }

}
