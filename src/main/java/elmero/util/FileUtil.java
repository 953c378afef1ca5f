package elmero.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /** A plain file name: not empty, no path separators, not "." or "..", no control characters. */
    public static boolean isFilenameSafe(File file) {
        String name = file.getPath();
        if (name.length() == 0 || name.equals(".") || name.equals("..") || name.contains("/")
                || name.contains("\\")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) < 0x20) {
                return false;
            }
        }
        return true;
    }

    /** Copies in to file (replacing it); false when the copy failed. Does not close in. */
    public static boolean copyToFile(InputStream in, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
            }
            out.getFD().sync();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
