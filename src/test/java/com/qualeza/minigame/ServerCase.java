package com.qualeza.minigame;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import standin.Out;
import standin.StandInServer;

/**
 * Starts the stand-in server in-process with the plugin from the classpath and drives it with
 * the console lines of the README.
 */
public abstract class ServerCase {

    protected File dir;
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        dir = Files.createTempDirectory("server").toFile();
        configure();
        start();
    }

    /** Runs before the first start: a test may write files into dir here. */
    protected void configure() throws Exception {
    }

    protected void start() throws Exception {
        Out.drain();
        server = new StandInServer(dir);
        server.start();
    }

    protected void restart() throws Exception {
        server.stop();
        start();
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
        List<String> severe = new ArrayList<String>();
        for (String line : Out.drain())
            if (line.startsWith("[SEVERE]"))
                severe.add(line);
        if (!severe.isEmpty())
            fail("the server logged errors: " + severe);
    }

    /** Runs console lines; returns everything they printed. */
    protected List<String> run(String... lines) {
        List<String> out = new ArrayList<String>();
        for (String line : lines)
            out.addAll(server.run(line));
        return out;
    }

    protected String show(String player) {
        return String.join("\n", run("show " + player));
    }

    protected static void assertPrinted(List<String> out, String text) {
        for (String line : out)
            if (line.contains(text))
                return;
        fail("no line holds '" + text + "' in " + out);
    }

    protected static void assertNotPrinted(List<String> out, String text) {
        for (String line : out)
            assertTrue("a line holds '" + text + "': " + line, !line.contains(text));
    }
}
