/*
 * Runs the stub server script as a child Java process on a fixed local port, once per JVM and only
 * if nothing answers there yet. Its output goes to a log file, the process is killed on JVM exit,
 * and start waits until the port accepts.
 */
package com.evvinix.wallpaper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Starts stubs/WallpaperServer.java on the port of R.string.server_url unless it already runs.
 */
public final class TestServer {
    public static final int PORT = 8090;
    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null || isUp()) {
            return;
        }
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/WallpaperServer.java", String.valueOf(PORT)).redirectErrorStream(true).redirectOutput(new File("target/wallpaper-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // At most 100 polls 100 ms apart, about 10 s; if the port never opens, start still returns
        // without an error.
        for (int i = 0; i < 100 && !isUp(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean isUp() {
        // A successful connect means something listens; the probe socket is closed at once by
        // try-with-resources.
        try (Socket ignored = new Socket("localhost", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
