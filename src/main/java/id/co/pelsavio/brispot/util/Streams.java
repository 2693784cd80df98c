package id.co.pelsavio.brispot.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes the streams of an upload or download in its finally block.
 */
public class Streams {

    /**
     * Closes each stream that is not null; a failure to close one is printed and the others are
     * still closed.
     */
    public static void closeQuietly(Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream == null) {
                continue;
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
