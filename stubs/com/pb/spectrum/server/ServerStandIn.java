package com.pb.spectrum.server;

import com.g1.dcg.manager.Manager;

import java.net.URI;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Stand-in for the data-quality server that hosts this module: it loads the module's Spring
 * context and publishes every {@link Manager} bean over REST (Jersey on the JDK HTTP server,
 * Jackson JSON) at http://localhost:PORT/, PORT from the first argument or 8080, until stopped.
 */
public final class ServerStandIn {

    public static final String CONTEXT = "profiling-file-context.xml";

    private ServerStandIn() {
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONTEXT);
        ResourceConfig resourceConfig = new ResourceConfig().register(JacksonFeature.class)
                .registerInstances(context.getBeansWithAnnotation(Manager.class).values().toArray());
        JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"), resourceConfig);
        System.out.println("Serving on http://localhost:" + port + "/");
    }
}
