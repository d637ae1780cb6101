package com.pb.spectrum.api.remoting;

/** Stand-in for the server's remoting message kinds. */
public enum MessageType {
    PointToPoint
}
