package com.pb.spectrum.api.remoting;

/** Stand-in for the server's remoting node kinds. */
public enum NodeFilter {
    Runtime, Configuration
}
