#!/usr/bin/env python3
"""A stand-in for the Docker engine, which these machines don't run: it answers the Engine API
calls that the library makes and runs each container as its image would, as a local process:
jetty:* under jetty-runner, tomcat:* under stubs/TomcatRunner.java, with the jars in target/stubs."""
import glob, json, os, re, socket, subprocess, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

STUBS = os.path.dirname(os.path.abspath(__file__))
JARS = os.path.join(STUBS, '..', 'target', 'stubs')
# The example WAR needs it on Java 17; the real images run Java 8.
JAVA = ['java', '--add-opens', 'java.base/java.lang=ALL-UNNAMED']
containers = {}


def free_port():
    with socket.socket() as s:
        s.bind(('127.0.0.1', 0))
        return s.getsockname()[1]


def run(container):
    spec = container['spec']
    container['ports'] = {port: free_port() for port in spec.get('ExposedPorts', {})}
    port = str(container['ports']['8080/tcp'])
    wars = []  # (context, file), the context taken from the name the WAR has in the container
    for bind in spec.get('HostConfig', {}).get('Binds') or []:
        host_path, path = bind.split(':')[:2]
        if path.endswith('.war'):
            name = os.path.basename(path)[:-len('.war')]
            wars.append(('/' if name == 'ROOT' else '/' + name, host_path))
    if spec['Image'].startswith('jetty:'):
        cmd = ['-jar', os.path.join(JARS, 'jetty-runner.jar'), '--host', '127.0.0.1', '--port', port]
        cmd += [arg for context, war in wars for arg in ('--path', context, war)]
    else:
        cmd = ['-cp', os.pathsep.join(glob.glob(os.path.join(JARS, 'tomcat-*.jar'))),
               os.path.join(STUBS, 'TomcatRunner.java'), port]
        cmd += [arg for context, war in wars for arg in (context.rstrip('/'), war)]
    container['process'] = subprocess.Popen(JAVA + cmd)


class Engine(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def reply(self, status, body=None):
        data = b'' if body is None else json.dumps(body).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def route(self, method):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if method == 'POST' and url.path.endswith('/images/create'):
            query = parse_qs(url.query)
            image = query['fromImage'][0] + ':' + query.get('tag', ['latest'])[0]
            if re.match(r'(jetty|tomcat):', image):
                return self.reply(200, {'status': 'Status: Image is up to date for ' + image})
            return self.reply(404, {'message': 'pull access denied for ' + image})
        if method == 'POST' and url.path.endswith('/containers/create'):
            id = uuid.uuid4().hex
            containers[id] = {'spec': json.loads(body)}
            return self.reply(201, {'Id': id, 'Warnings': []})
        match = re.search(r'/containers/([^/]+)(/start|/json)?$', url.path)
        container = containers.get(match.group(1)) if match else None
        if container is None:
            return self.reply(404, {'message': 'No such container'})
        if method == 'POST' and match.group(2) == '/start':
            run(container)
            return self.reply(204)
        if method == 'GET' and match.group(2) == '/json':
            ports = {port: [{'HostIp': '0.0.0.0', 'HostPort': str(host_port)}]
                     for port, host_port in container.get('ports', {}).items()}
            return self.reply(200, {'Id': match.group(1), 'NetworkSettings': {'Ports': ports}})
        if method == 'DELETE' and match.group(2) is None:
            if 'process' in container:
                container['process'].terminate()
                container['process'].wait()
            del containers[match.group(1)]
            return self.reply(204)
        self.reply(404, {'message': 'Not served by this stand-in'})

    def do_GET(self):
        self.route('GET')

    def do_POST(self):
        self.route('POST')

    def do_DELETE(self):
        self.route('DELETE')

    def log_message(self, format, *args):
        pass


ThreadingHTTPServer(('127.0.0.1', 2375), Engine).serve_forever()
