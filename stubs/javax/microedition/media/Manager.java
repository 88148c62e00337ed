/*
 * Stand-in for the phone's speaker (not MicroEmulator's Manager): every player it makes plays
 * nothing, but keeps MMAPI's states and ends a clip once the clip's own length has passed. It sits
 * ahead of MicroEmulator on the classpath and stays out of the suite jar.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0;) {
            data.write(buffer, 0, n);
        }
        return new SpeakerPlayer(data.toByteArray(), type);
    }
}
