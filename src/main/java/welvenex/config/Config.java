package welvenex.config;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.core.DefaultDockerClientConfig;
import com.github.dockerjava.core.DockerClientConfig;
import com.github.dockerjava.core.DockerClientImpl;
import com.github.dockerjava.zerodep.ZerodepDockerHttpClient;

import java.net.URI;

/**
 * The Docker engine that the containers run on.
 */
public class Config {

    private final DockerClient dockerClient;
    private final String host;

    private Config(DockerClientConfig dockerConfig) {
        URI dockerHost = dockerConfig.getDockerHost();
        this.dockerClient = DockerClientImpl.getInstance(dockerConfig,
                new ZerodepDockerHttpClient.Builder().dockerHost(dockerHost).build());
        // A local engine publishes ports on this machine, a remote one on its own host.
        this.host = "tcp".equals(dockerHost.getScheme()) ? dockerHost.getHost() : "127.0.0.1";
    }

    /**
     * The engine that DOCKER_HOST names, or the local socket when it is unset.
     */
    public static Config defaultConnection() {
        return new Config(DefaultDockerClientConfig.createDefaultConfigBuilder().build());
    }

    public DockerClient getDockerClient() {
        return dockerClient;
    }

    public String getHost() {
        return host;
    }
}
