/*
 * Runs a nested test class through JUnitCore to check that an @InjectContainer field whose name
 * has no binding fails the test with a message quoting that name.
 */
package welvenex.junit4;

import welvenex.WelvenexModule;
import welvenex.annotations.InjectContainer;
import welvenex.container.Container;

import org.hamcrest.Matchers;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

public class WelvenexRunnerTest {

    @RunWith(WelvenexRunner.class)
    public static class UnboundName {

        @InjectContainer(name = "unbound")
        Container unbound;

        /**
         * Binds nothing, so no container starts and no Config is needed; the runner finds this
         * class as the nested module.
         */
        public static final class ContainerModule extends WelvenexModule {
            @Override
            protected void configureContainers() {
            }
        }

        @Test
        public void test() {
        }
    }

    @Test
    public void aFieldNamingNoBoundContainerFails() {
        Result result = JUnitCore.runClasses(UnboundName.class);
        // Exactly one failure is expected: createTest throws for the class's single test.
        Assert.assertEquals(1, result.getFailureCount());
        Assert.assertThat(result.getFailures().get(0).getMessage(), Matchers.containsString("\"unbound\""));
    }
}
