/*
 * Builds a JettyContainer for one deployable, with an optional context; the constructor is
 * package-private, so this is the way to get one from outside the package.
 */
package welvenex.jetty;

import welvenex.deployables.Deployable;

public class JettyContainerBuilder {

    private final Deployable deployable;
    /**
     * Stays null unless deployContext is called; Container treats null as the root context.
     */
    private String context;

    private JettyContainerBuilder(Deployable deployable) {
        this.deployable = deployable;
    }

    public static JettyContainerBuilder forDeployable(Deployable deployable) {
        return new JettyContainerBuilder(deployable);
    }

    public JettyContainerBuilder deployContext(String context) {
        this.context = context;
        return this;
    }

    public JettyContainer build() {
        return new JettyContainer(deployable, context);
    }
}
