package welvenex.container;

/**
 * A port inside a container and the host port it is published on.
 */
public class ContainerPort {

    private final int internalPort;
    private final int externalPort;

    public ContainerPort(int internalPort, int externalPort) {
        this.internalPort = internalPort;
        this.externalPort = externalPort;
    }

    public int getInternalPort() {
        return internalPort;
    }

    public int getExternalPort() {
        return externalPort;
    }
}
