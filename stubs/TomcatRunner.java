// The tomcat image's server, for the Docker engine stand-in stubs/docker-engine.py: an embedded
// Tomcat on 127.0.0.1:PORT serving each WAR at its context ("" for the root).
// Usage: java -cp TOMCAT_JARS stubs/TomcatRunner.java PORT [CONTEXT WAR]...
import java.nio.file.Files;

import org.apache.catalina.startup.Tomcat;

public class TomcatRunner {

    public static void main(String[] args) throws Exception {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        tomcat.setPort(Integer.parseInt(args[0]));
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        // The folder the WARs are expanded into, as the image does.
        tomcat.getHost().getAppBaseFile().mkdirs();
        for (int i = 1; i < args.length; i += 2) {
            tomcat.addWebapp(args[i], args[i + 1]);
        }
        tomcat.start();
        tomcat.getServer().await();
    }
}
