// Part of the stand-ins for the servers and devices the library calls: where they record what
// they were sent, on stdout, in memory and in target/stand-ins.log.
package standin;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Records {
    private static final List<String> LINES = new ArrayList<String>();

    private Records() {
    }

    public static synchronized void record(String kind, String text) {
        String line = kind + ": " + text.replace("\n", "\\n");
        LINES.add(line);
        System.out.println("[stand-in] " + line);
        new java.io.File("target").mkdirs();
        try (FileWriter out = new FileWriter("target/stand-ins.log", true)) {
            out.write(line + "\n");
        } catch (IOException e) {
            System.out.println("[stand-in] cannot write target/stand-ins.log: " + e);
        }
    }

    /** The lines recorded in this JVM whose kind is the one given. */
    public static synchronized List<String> of(String kind) {
        List<String> found = new ArrayList<String>();
        for (String line : LINES) {
            if (line.startsWith(kind + ": ")) {
                found.add(line.substring(kind.length() + 2));
            }
        }
        return found;
    }
}
