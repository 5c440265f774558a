/*
 * A JUnit 4 runner that wraps the class-level statement so that containers exist for the whole
 * run. The containers field is filled inside that wrapper, and createTest, which JUnit calls for
 * each test within tests.evaluate, reads it to inject fields. By then the containers have started.
 */
package welvenex.junit4;

import welvenex.WelvenexModule;
import welvenex.annotations.InjectContainer;
import welvenex.container.Container;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkField;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * Starts the containers that the test class's nested WelvenexModule binds before its tests,
 * injects them into its @InjectContainer fields, and removes them after.
 */
public class WelvenexRunner extends BlockJUnit4ClassRunner {

    /**
     * Null until the class statement runs; createTest relies on it being set by then.
     */
    private Map<String, Container> containers;

    public WelvenexRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Statement classBlock(RunNotifier notifier) {
        Statement tests = super.classBlock(notifier);
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // The module must call config in configureContainers whenever it binds a
                // container, because each start reads the Config.
                WelvenexModule module = createModule();
                containers = module.configure();
                try {
                    // Containers start in binding order; if one fails, the rest are skipped, but
                    // the finally block still runs stop on all of them, and that does nothing for
                    // those never created.
                    for (Container container : containers.values()) {
                        container.start(module.getConfig());
                    }
                    tests.evaluate();
                } finally {
                    for (Container container : containers.values()) {
                        container.stop();
                    }
                }
            }
        };
    }

    private WelvenexModule createModule() throws ReflectiveOperationException {
        for (Class<?> nested : getTestClass().getJavaClass().getDeclaredClasses()) {
            if (WelvenexModule.class.isAssignableFrom(nested)) {
                // Takes the first matching nested class that reflection returns, which needs a
                // no-argument constructor it can reach.
                return (WelvenexModule) nested.getDeclaredConstructor().newInstance();
            }
        }
        throw new IllegalStateException(getTestClass().getName() + " has no nested WelvenexModule");
    }

    @Override
    protected Object createTest() throws Exception {
        Object test = super.createTest();
        for (FrameworkField frameworkField : getTestClass().getAnnotatedFields(InjectContainer.class)) {
            Field field = frameworkField.getField();
            String name = field.getAnnotation(InjectContainer.class).name();
            // Throwing here fails only that test, before its body runs.
            if (!containers.containsKey(name)) {
                throw new IllegalStateException("No container is bound under the name \"" + name + "\"");
            }
            // Lets package-private and private fields be injected.
            field.setAccessible(true);
            field.set(test, containers.get(name));
        }
        return test;
    }
}
