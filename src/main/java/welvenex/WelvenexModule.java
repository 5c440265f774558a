package welvenex;

import welvenex.config.Config;
import welvenex.container.Container;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds the containers of a test class by name; WelvenexRunner creates the one nested in the class.
 */
public abstract class WelvenexModule {

    private final Map<String, Container> containers = new LinkedHashMap<>();
    private Config config;

    protected abstract void configureContainers();

    protected void config(Config config) {
        this.config = config;
    }

    protected void bindContainer(String name, Container container) {
        containers.put(name, container);
    }

    /**
     * Runs configureContainers and gives what it bound, by name.
     */
    public Map<String, Container> configure() {
        configureContainers();
        return containers;
    }

    public Config getConfig() {
        return config;
    }
}
