/*
 * Verifies that deploying the Spring Boot test WAR under the context "springboot" in Jetty places
 * the application under that path. ContainerModule builds the container with deployContext and
 * binds it as "spring", matching the injected field. The test checks the formatted address against
 * the port mapping before requesting it, so a wrong path fails on the string comparison rather
 * than on the HTTP call.
 */
package welvenex.jetty;

import com.jayway.restassured.RestAssured;
import com.jayway.restassured.builder.ResponseSpecBuilder;
import com.jayway.restassured.response.Response;

import welvenex.WelvenexModule;
import welvenex.annotations.InjectContainer;
import welvenex.config.Config;
import welvenex.container.ContainerPort;
import welvenex.deployables.Deployable;
import welvenex.deployables.DeployableType;
import welvenex.deployables.maven.MavenDeployables;
import welvenex.junit4.WelvenexRunner;

import java.util.Optional;

import org.hamcrest.Matchers;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(WelvenexRunner.class)
public class JettyContainerWithContextBuilderTest {

    @InjectContainer(name = "spring")
    JettyContainer spring;

    public static final class ContainerModule extends WelvenexModule {
        @Override
        protected void configureContainers() {
            ResponseSpecBuilder specBuilder = new ResponseSpecBuilder();
            specBuilder.expectStatusCode(200);

            Deployable springBoot = MavenDeployables.downloadLatest("org.springframework.boot",
                    "spring-boot-deployment-test-tomcat", DeployableType.WAR);
            JettyContainer container = JettyContainerBuilder.forDeployable(springBoot)
                    .deployContext("springboot").build();

            config(Config.defaultConnection());
            bindContainer("spring", container);
        }
    }

    @Test
    public void testDeployable() throws InterruptedException {
        String address = spring.httpFormat(8080);
        // The mapping is looked up for the same internal port 8080 used to format the address.
        // Optional.get() throws NoSuchElementException if no mapping exists, which fails the test
        // here.
        Optional<ContainerPort> port = spring.getPortMapping(8080);
        Assert.assertThat(address, Matchers.is(String.format("http://127.0.0.1:%s/springboot/", port.get().getExternalPort())));
        Response response = RestAssured.when().get(address).thenReturn();
        response.then().statusCode(200);
        response.then().body(Matchers.containsString("Hello World"));
    }
}
