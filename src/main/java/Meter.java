/**
 * The camera's turn: a 3x3 rotation in the same fixed point as Trig, row by row.
 */
public final class Meter {
    public int[] m = {16384, 0, 0, 0, 16384, 0, 0, 0, 16384};

    /** A turn about the vertical axis. */
    public void setPower(int degrees) {
        int s = Trig.sin(degrees);
        int c = Trig.cos(degrees);
        m = new int[] {c, 0, s, 0, 16384, 0, -s, 0, c};
    }

    /** A turn about the horizontal axis. */
    public void setHeight(int degrees) {
        int s = Trig.sin(degrees);
        int c = Trig.cos(degrees);
        m = new int[] {16384, 0, 0, 0, c, -s, 0, s, c};
    }
}
