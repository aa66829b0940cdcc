// Stand-in for a server's start: runs the stand-in server in the current folder, fed by console lines on stdin.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;

public class ServerMain {

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("").getAbsoluteFile());
        server.start();
        Out.print("Done: the stand-in server (" + server.getVersion() + ") is ready; type console lines, stop ends.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (Bukkit.getServer() == server && (line = in.readLine()) != null)
            if (!line.trim().isEmpty())
                server.run(line);
        server.stop();
        System.exit(0);
    }
}
