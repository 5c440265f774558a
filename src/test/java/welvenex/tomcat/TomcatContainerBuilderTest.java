/*
 * Checks that the Spring Boot test WAR, resolved through MavenDeployables at its latest release,
 * serves "Hello World" with status 200 from a Tomcat container built without a context.
 * configureContainers builds the container and binds it as "spring", the name carried by the
 * injected field. The test reads that field to form its request address.
 */
package welvenex.tomcat;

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
public class TomcatContainerBuilderTest {

    @InjectContainer(name = "spring")
    TomcatContainer spring;

    public static final class ContainerModule extends WelvenexModule {
        @Override
        protected void configureContainers() {
            ResponseSpecBuilder specBuilder = new ResponseSpecBuilder();
            specBuilder.expectStatusCode(200);

            Deployable springBoot = MavenDeployables.downloadLatest("org.springframework.boot",
                    "spring-boot-deployment-test-tomcat", DeployableType.WAR);
            TomcatContainer container = TomcatContainerBuilder
                    .forDeployable(springBoot)
                    .build();

            config(Config.defaultConnection());
            bindContainer("spring", container);
        }
    }

    @Test
    public void testDeployable() throws InterruptedException {
        String address = spring.httpFormat(8080);
        // The response is kept so that the status and the body can both be asserted on the one
        // GET. If either assertion fails, it throws and ends the test.
        Response response = RestAssured.when().get(address).thenReturn();
        response.then().statusCode(200);
        response.then().body(Matchers.containsString("Hello World"));
    }
}
