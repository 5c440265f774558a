/*
 * Runs one web archive in a Docker container and finds out where it can be reached from the host.
 * start pulls the image and creates a container that publishes port 8080 on a host port that
 * Docker chooses, with the deployable bind-mounted read-only into the server's deploy folder. It
 * then starts the container, records the host port each exposed port was bound to, and polls over
 * HTTP until the app answers. getPortMapping and httpFormat read the config and ports that start
 * fills in, so they work only after start; stop force-removes the container.
 */
package welvenex.container;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.model.AccessMode;
import com.github.dockerjava.api.model.Bind;
import com.github.dockerjava.api.model.ExposedPort;
import com.github.dockerjava.api.model.HostConfig;
import com.github.dockerjava.api.model.PortBinding;
import com.github.dockerjava.api.model.Ports;
import com.github.dockerjava.api.model.Volume;

import welvenex.config.Config;
import welvenex.deployables.Deployable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * A servlet container in Docker that serves one Deployable at a context.
 */
public abstract class Container {

    /**
     * The only port exposed, so it is the only port start records and getPortMapping can find.
     */
    private static final int HTTP_PORT = 8080;

    private final String image;
    private final String deployFolder;
    private final Deployable deployable;
    private final String context;
    private final Map<Integer, ContainerPort> ports = new HashMap<>();
    private Config config;
    private String id;

    protected Container(String image, String deployFolder, Deployable deployable, String context) {
        this.image = image;
        this.deployFolder = deployFolder;
        this.deployable = deployable;
        // Strips leading and trailing slashes but keeps inner ones: "/shop/" becomes "shop", "a/b"
        // stays "a/b", and null or "/" becomes "", the root context.
        this.context = context == null ? "" : context.replaceAll("^/+|/+$", "");
    }

    public void start(Config config) throws InterruptedException {
        this.config = config;
        DockerClient docker = config.getDockerClient();
        docker.pullImageCmd(image).start().awaitCompletion();
        ExposedPort http = ExposedPort.tcp(HTTP_PORT);
        // The mounted file's name sets the context: context "shop" with a WAR gives
        // "<deployFolder>/shop.war", and the empty context gives "ROOT.war".
        String war = deployFolder + "/" + (context.isEmpty() ? "ROOT" : context) + "."
                + deployable.getType().getExtension();
        // An empty host binding leaves the choice of a free host port to Docker, so several
        // containers can run side by side.
        id = docker.createContainerCmd(image).withExposedPorts(http)
                .withHostConfig(HostConfig.newHostConfig()
                        .withPortBindings(new PortBinding(Ports.Binding.empty(), http))
                        .withBinds(new Bind(deployable.getFile().toAbsolutePath().toString(), new Volume(war),
                                AccessMode.ro)))
                .exec().getId();
        docker.startContainerCmd(id).exec();
        // Inspection after start is how the chosen port is learned; only the first binding of each
        // port is kept, for example 8080 mapped to 32768.
        docker.inspectContainerCmd(id).exec().getNetworkSettings().getPorts().getBindings()
                .forEach((exposed, bindings) -> ports.put(exposed.getPort(),
                        new ContainerPort(exposed.getPort(), Integer.parseInt(bindings[0].getHostPortSpec()))));
        awaitHttp();
    }

    private void awaitHttp() throws InterruptedException {
        // Polls the deployed app's own path rather than the bare server, so readiness also covers
        // deployment.
        String address = httpFormat(HTTP_PORT);
        // With a two-minute deadline and a half-second pause, this makes about 240 attempts.
        long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(2);
        while (true) {
            try {
                // Any status will do: the server is up and has deployed.
                ((HttpURLConnection) new URL(address).openConnection()).getResponseCode();
                return;
            } catch (IOException e) {
                if (System.nanoTime() > deadline) {
                    throw new IllegalStateException(image + " did not answer at " + address, e);
                }
                Thread.sleep(500);
            }
        }
    }

    public void stop() {
        // id stays null if start failed before the container was created, and then stop does
        // nothing.
        if (id != null) {
            config.getDockerClient().removeContainerCmd(id).withForce(true).exec();
        }
    }

    public Optional<ContainerPort> getPortMapping(int internalPort) {
        return Optional.ofNullable(ports.get(internalPort));
    }

    public String httpFormat(int internalPort) {
        return "http://" + config.getHost() + ":" + getPortMapping(internalPort).orElseThrow().getExternalPort()
                + (context.isEmpty() ? "/" : "/" + context + "/");
    }
}
