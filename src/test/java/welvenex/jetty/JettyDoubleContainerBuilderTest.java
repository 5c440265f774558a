/*
 * Checks that two Jetty containers built from one Spring Boot test WAR can run side by side and
 * that each answers with status 200 and "Hello World". The module passes the same Deployable to
 * two separate builder chains and binds the results under "spring1" and "spring2", which match the
 * two annotated fields. The test formats an address for port 8080 on each container and requests
 * them one after the other.
 */
package welvenex.jetty;

import com.jayway.restassured.RestAssured;
import com.jayway.restassured.builder.ResponseSpecBuilder;
import com.jayway.restassured.response.Response;

import welvenex.WelvenexModule;
import welvenex.annotations.InjectContainer;
import welvenex.config.Config;
import welvenex.deployables.Deployable;
import welvenex.deployables.DeployableType;
import welvenex.deployables.maven.MavenDeployables;
import welvenex.junit4.WelvenexRunner;

import org.hamcrest.Matchers;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(WelvenexRunner.class)
public class JettyDoubleContainerBuilderTest {

    @InjectContainer(name = "spring1")
    JettyContainer spring1;

    @InjectContainer(name = "spring2")
    JettyContainer spring2;

    public static final class ContainerModule extends WelvenexModule {
        @Override
        protected void configureContainers() {
            ResponseSpecBuilder specBuilder = new ResponseSpecBuilder();
            specBuilder.expectStatusCode(200);

            Deployable springBoot = MavenDeployables.downloadLatest("org.springframework.boot",
                    "spring-boot-deployment-test-tomcat", DeployableType.WAR);
            JettyContainer container1 = JettyContainerBuilder.forDeployable(springBoot)
                    .build();
            // downloadLatest is called only once, and its result is shared by both builder chains.
            // Each chain ends in its own build() call and is bound under its own name.
            JettyContainer container2 = JettyContainerBuilder.forDeployable(springBoot)
                    .build();

            config(Config.defaultConnection());
            bindContainer("spring1", container1);
            bindContainer("spring2", container2);
        }
    }

    @Test
    public void testBothStart() throws InterruptedException {
        String address1 = spring1.httpFormat(8080);
        String address2 = spring2.httpFormat(8080);
        Response response1 = RestAssured.when().get(address1).thenReturn();
        response1.then().statusCode(200);
        response1.then().body(Matchers.containsString("Hello World"));

        // If the first container's assertions fail, the test stops there and the second container
        // is never requested.
        Response response2 = RestAssured.when().get(address2).thenReturn();
        response2.then().statusCode(200);
        response2.then().body(Matchers.containsString("Hello World"));
    }
}
