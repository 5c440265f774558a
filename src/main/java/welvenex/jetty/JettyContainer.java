/*
 * A Container that runs the deployable in the jetty 9.4 JRE 8 image, mounted into Jetty's webapps
 * folder.
 */
package welvenex.jetty;

import welvenex.container.Container;
import welvenex.deployables.Deployable;

public class JettyContainer extends Container {

    JettyContainer(Deployable deployable, String context) {
        super("jetty:9.4-jre8", "/var/lib/jetty/webapps", deployable, context);
    }
}
