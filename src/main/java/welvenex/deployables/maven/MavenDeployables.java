/*
 * Turns Maven coordinates into a Deployable by running mvn dependency:copy into a new temporary
 * folder and taking the file it writes there.
 */
package welvenex.deployables.maven;

import welvenex.deployables.Deployable;
import welvenex.deployables.DeployableType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class MavenDeployables {

    private MavenDeployables() {
    }

    /**
     * Fetches the newest version through the user's own Maven, so that their settings, mirrors
     * and local repository apply.
     */
    public static Deployable downloadLatest(String groupId, String artifactId, DeployableType type) {
        // Group "a", artifact "b" and WAR give "a:b:LATEST:war".
        String artifact = groupId + ":" + artifactId + ":LATEST:" + type.getExtension();
        try {
            Path folder = Files.createTempDirectory("welvenex");
            Process mvn = new ProcessBuilder("mvn", "-q", "dependency:copy", "-Dartifact=" + artifact,
                    "-DoutputDirectory=" + folder).redirectErrorStream(true).start();
            // Reading the merged output to the end before waitFor keeps a full pipe from stalling
            // the process, and the text goes into the failure message.
            String output = new String(mvn.getInputStream().readAllBytes());
            if (mvn.waitFor() != 0) {
                throw new IllegalStateException("Could not download " + artifact + ":\n" + output);
            }
            try (Stream<Path> files = Files.list(folder)) {
                // The folder is new and starts empty, so the first entry is the copied file; if
                // nothing was copied, orElseThrow throws.
                return new Deployable(files.findFirst().orElseThrow(), type);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Could not download " + artifact, e);
        }
    }
}
