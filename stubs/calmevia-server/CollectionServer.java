/*
 * Stand-in for the CalmeVia collection server: the real backend cannot be had.
 * Run it with: java stubs/calmevia-server/CollectionServer.java [port] [folder]
 * It listens on localhost, keeps each package that begins with the ~HDR( header
 * line as a file in the folder, logs a line for it and answers 200; any other
 * body is logged and answered 400. It is not part of the MIDlet.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CollectionServer {

    /**
     * Starts the server
     *
     * @param args the port (8642 when none) and the folder (calmevia-packages when none)
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        Path folder = Paths.get(args.length > 1 ? args[1] : "calmevia-packages");
        Files.createDirectories(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
            int status = 400;
            if (new String(body, StandardCharsets.UTF_8).startsWith("~HDR(")) {
                Path file = folder.resolve(System.currentTimeMillis() + "-" + name);
                Files.write(file, body);
                System.out.println("stored package " + name + " (" + body.length + " bytes) as " + file);
                status = 200;
            } else {
                System.out.println("refused " + path + ": no ~HDR( header line");
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("CalmeVia collection stand-in listening on http://localhost:" + port + "/, packages in " + folder);
    }
}
