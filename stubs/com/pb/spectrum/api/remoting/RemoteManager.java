package com.pb.spectrum.api.remoting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the server's remoting annotation: names the bean by which a manager is reached
 * from other nodes. Nothing reads it here; the module is served from one process.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RemoteManager {
    String beanName();

    NodeFilter nodeType();

    MessageType destinationType();

    boolean async();
}
