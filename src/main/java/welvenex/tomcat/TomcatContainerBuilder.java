/*
 * Builds a TomcatContainer for one deployable, with an optional context; the constructor is
 * package-private, so this is the way to get one from outside the package.
 */
package welvenex.tomcat;

import welvenex.deployables.Deployable;

public class TomcatContainerBuilder {

    private final Deployable deployable;
    /**
     * Stays null unless deployContext is called; Container treats null as the root context.
     */
    private String context;

    private TomcatContainerBuilder(Deployable deployable) {
        this.deployable = deployable;
    }

    public static TomcatContainerBuilder forDeployable(Deployable deployable) {
        return new TomcatContainerBuilder(deployable);
    }

    public TomcatContainerBuilder deployContext(String context) {
        this.context = context;
        return this;
    }

    public TomcatContainer build() {
        return new TomcatContainer(deployable, context);
    }
}
