/*
 * Kinds of deployable, each carrying the extension Container uses to name the mounted file.
 */
package welvenex.deployables;

public enum DeployableType {
    WAR("war");

    private final String extension;

    DeployableType(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
