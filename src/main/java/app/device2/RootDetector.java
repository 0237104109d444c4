/*
 * Heuristic root check that returns true on the first of three signals: the build tags contain a
 * marker string from xorToString, any path in a fixed list exists, or running a command yields at
 * least one line of standard output. Exceptions in the path and command steps are swallowed, so a
 * check that fails counts as not rooted.
 */
package app.device2;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import static app.crypto.XorCipher.xorToString;

public class RootDetector {

    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(xorToString(new byte[]{}, ""))) {
            return true;
        }

        String[] paths = {xorToString(new byte[]{}, ""),

                xorToString(new byte[]{}, ""),

                xorToString(new byte[]{}, ""),

                xorToString(new byte[]{}, ""),

                xorToString(new byte[]{}, ""),

                xorToString(new byte[]{}, ""),

                xorToString(new byte[]{}, ""),

                xorToString(new byte[]{}, ""),

                xorToString(new byte[]{}, ""),

                xorToString(new byte[]{}, "")};
        try {
            for (String path : paths) {
                // Presence alone counts; the file's type and permissions are not examined.
                if ((new File(path)).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] commands = {xorToString(new byte[]{}, ""),
                xorToString(new byte[]{}, "")};

        ArrayList<String> executedResult = execAndReadLines(commands);

        // A null result, meaning the command could not be started, counts as not rooted, while any
        // output line counts as rooted.
        if (executedResult != null && executedResult.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns null only when exec throws; after a read error the lines already read are kept. Only
     * standard output is read, and the process is destroyed once reading ends.
     */
    private static ArrayList<String> execAndReadLines(String[] command) {
        ArrayList<String> ret = new ArrayList<String>();
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                ret.add(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            process.destroy();
        }

        return ret;
    }
}
