/*
 * Stand-in for the phone's speaker: a player that plays nothing. It keeps MMAPI's states
 * (UNREALIZED, PREFETCHED, STARTED, CLOSED) and a started clip goes back to PREFETCHED by itself
 * once its length, read from the clip's own data, has passed; a loop count of -1 plays on until
 * stopped.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class SpeakerPlayer implements Player {
    /** AMR-NB speech bytes after each frame's header byte, by frame type. */
    private static final int[] AMR_FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    private final String type;
    private final long lengthMillis;
    private int state = UNREALIZED;
    private int loopCount = 1;
    private long startedAt;

    SpeakerPlayer(byte[] data, String type) throws MediaException {
        this.type = type;
        try {
            String kind = type.toLowerCase();
            if (kind.indexOf("midi") >= 0) {
                lengthMillis = MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength() / 1000;
            } else if (kind.indexOf("wav") >= 0) {
                AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
                lengthMillis = (long) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
            } else {
                int frames = 0;
                for (int i = "#!AMR\n".length(); i < data.length; i += 1 + AMR_FRAME_BYTES[(data[i] >> 3) & 15]) {
                    frames++;
                }
                lengthMillis = frames * 20L;
            }
        } catch (Exception e) {
            throw new MediaException(e.toString());
        }
    }

    public long getDuration() {
        return lengthMillis * 1000;
    }

    public int getState() {
        if (state == STARTED && loopCount != -1 && System.currentTimeMillis() - startedAt >= lengthMillis * loopCount) {
            state = PREFETCHED;
        }
        return state;
    }

    public void start() {
        if (getState() != STARTED) {
            startedAt = System.currentTimeMillis();
            state = STARTED;
        }
    }

    public void stop() {
        if (getState() == STARTED) {
            state = PREFETCHED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public void setLoopCount(int count) {
        loopCount = count;
    }

    public String getContentType() {
        return type;
    }

    public void realize() {
    }

    public void prefetch() {
    }

    public void deallocate() {
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return 0;
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public Control getControl(String controlType) {
        return null;
    }
}
