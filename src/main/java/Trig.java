/**
 * Sine and cosine of whole degrees in fixed point, 16384 standing for 1.0. Callers shift the
 * product right by 14.
 */
public final class Trig {

    public static int sin(int degrees) {
        degrees %= 360;
        if (degrees < 0) {
            degrees += 360;
        }
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 16384 + 0.5);
    }

    public static int cos(int degrees) {
        return sin(degrees + 90);
    }
}
