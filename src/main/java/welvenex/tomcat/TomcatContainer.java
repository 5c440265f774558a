/*
 * A Container that runs the deployable in the tomcat 9.0 JRE 8 image, mounted into Tomcat's
 * webapps folder.
 */
package welvenex.tomcat;

import welvenex.container.Container;
import welvenex.deployables.Deployable;

public class TomcatContainer extends Container {

    TomcatContainer(Deployable deployable, String context) {
        super("tomcat:9.0-jre8", "/usr/local/tomcat/webapps", deployable, context);
    }
}
