/*
 * Plays one game through the running canvas. A basket at height 5 and power 12 scores once and
 * runs the net to frame 5, and a shot at zero misses. The tenth ball moves to court 2 with a
 * prompt that fire dismisses, and the last ball of court 5 ends the game and hands its score to
 * the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Shots through the running canvas: flight, score, courts and game over. */
public class ShotTest {

    @Test
    public void shotsScoreMissChangeCourtsAndEndTheGame() {
        BasketCanvas canvas = Phone.menu();
        Phone.tap(canvas.newButton);
        Phone.shoot(5, 12);
        assertEquals("a basket counts once", 1, canvas.highScore);
        assertEquals("the net ran to its last frame", 5, canvas.animIndex);
        assertEquals("the ball landed", 1, canvas.ballsUsed);
        assertEquals(2, canvas.gamePhase);

        Phone.shoot(0, 0);
        assertEquals("a miss scores nothing", 1, canvas.highScore);
        assertEquals(2, canvas.ballsUsed);

        canvas.ballsUsed = 9;
        Phone.shoot(0, 0);
        assertEquals("court 2", 1, canvas.level);
        assertTrue("the touch prompt", canvas.levelIntro);
        Phone.fire();
        assertFalse(canvas.levelIntro);

        canvas.level = 4;
        canvas.ballsUsed = 49;
        Phone.shoot(0, 0);
        assertTrue(canvas.gameOver);
        Phone.waitFor("the score handed to the MIDlet", () -> Phone.current() instanceof TextBox);
        assertEquals(1, Phone.midlet.newScore);
    }
}
