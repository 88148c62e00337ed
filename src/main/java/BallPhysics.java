/**
 * A point in 3D (x, y, z), for the ball and for its projected copy. World y points up.
 */
public final class BallPhysics {
    public int[] coords = new int[3];

    public BallPhysics(int x, int y, int z) {
        set(x, y, z);
    }

    public void set(int x, int y, int z) {
        coords[0] = x;
        coords[1] = y;
        coords[2] = z;
    }

    public void translate(int dx, int dy, int dz) {
        coords[0] += dx;
        coords[1] += dy;
        coords[2] += dz;
    }

    public void apply(Meter meter) {
        int[] m = meter.m;
        int x = coords[0];
        int y = coords[1];
        int z = coords[2];
        coords[0] = (m[0] * x + m[1] * y + m[2] * z) >> 14;
        coords[1] = (m[3] * x + m[4] * y + m[5] * z) >> 14;
        coords[2] = (m[6] * x + m[7] * y + m[8] * z) >> 14;
    }

    /**
     * Perspective onto the 360x640 layout: x and y are divided by the depth, scaled by
     * viewDistance and put back about the centre (180, 320); screen y grows downwards.
     */
    public void project(int viewDistance) {
        coords[0] = 180 + coords[0] * viewDistance / coords[2];
        coords[1] = 320 - coords[1] * viewDistance / coords[2];
    }
}
