/*
 * Checks the fixed point helpers with exact numbers: Trig at quarter turns, at negative angles and
 * past a full turn; BallPhysics.project about the screen centre; and Meter rotations at zero
 * degrees leaving a point unchanged.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhysicsRulesTest {

    @Test
    public void trigAtQuarterTurnsNegativeAnglesAndPast360() {
        assertEquals(0, Trig.sin(0));
        assertEquals(16384, Trig.sin(90));
        assertEquals(0, Trig.cos(90));
        assertEquals(-16384, Trig.cos(180));
        assertEquals(-16384, Trig.sin(270));
        assertEquals(-16384, Trig.sin(-90));
        assertEquals(Trig.sin(30), Trig.sin(390));
        // 750 reduces to 30 degrees, whose sine is half of 16384.
        assertEquals(8192, Trig.sin(750));
    }

    @Test
    public void projectionShrinksWithDepthAboutTheCentre() {
        BallPhysics ahead = new BallPhysics(0, 0, 500);
        // A point on the depth axis projects to the centre (180, 320) at any depth.
        ahead.project(200);
        assertEquals(180, ahead.coords[0]);
        assertEquals(320, ahead.coords[1]);

        BallPhysics near = new BallPhysics(100, 40, 400);
        BallPhysics far = new BallPhysics(100, 40, 800);
        near.project(200);
        far.project(200);
        assertEquals(near.coords[0] - 180, 2 * (far.coords[0] - 180));
        // 40 * 200 / 400 is 20, which is taken off 320 because screen y grows downwards.
        assertEquals("world y points up", 320 - 20, near.coords[1]);
        assertEquals(near.coords[1] - 320, 2 * (far.coords[1] - 320));
    }

    @Test
    public void zeroMetersLeaveAPointAsItIs() {
        Meter power = new Meter();
        Meter height = new Meter();
        power.setPower(0);
        height.setHeight(0);
        BallPhysics point = new BallPhysics(-130, 270, 800);
        point.apply(power);
        point.apply(height);
        assertEquals(-130, point.coords[0]);
        assertEquals(270, point.coords[1]);
        assertEquals(800, point.coords[2]);
    }
}
