/*
 * Checks that an artifact Maven can't resolve makes downloadLatest throw IllegalStateException
 * with a message that names its group and artifact.
 */
package welvenex.deployables.maven;

import welvenex.deployables.DeployableType;

import org.hamcrest.Matchers;
import org.junit.Assert;
import org.junit.Test;

public class MavenDeployablesTest {

    @Test
    public void aMissingArtifactFailsNamingIt() {
        IllegalStateException e = Assert.assertThrows(IllegalStateException.class,
                () -> MavenDeployables.downloadLatest("welvenex.missing", "no-such-war", DeployableType.WAR));
        Assert.assertThat(e.getMessage(), Matchers.containsString("welvenex.missing:no-such-war"));
    }
}
