/*
 * Pairs a local file with its type; Container mounts the file and names it with the type's
 * extension.
 */
package welvenex.deployables;

import java.nio.file.Path;

/**
 * A local file that a container deploys.
 */
public class Deployable {

    private final Path file;
    private final DeployableType type;

    public Deployable(Path file, DeployableType type) {
        this.file = file;
        this.type = type;
    }

    public Path getFile() {
        return file;
    }

    public DeployableType getType() {
        return type;
    }
}
