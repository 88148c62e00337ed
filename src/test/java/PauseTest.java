/*
 * Starts a game with fire from the menu and tests the pause overlay that pauseApp opens. The
 * height swing freezes while paused and moves again after Resume. The other entry goes home with
 * Continue offered, and down then -6 from the menu starts afresh, resetting court, balls and
 * score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** New game from the keys, and the pause overlay that the phone's pause opens. */
public class PauseTest {

    static void cursorOnResume(BasketCanvas canvas) {
        // When the low bit of direction is set, key 2 is pressed so that the following fire lands
        // on Resume.
        if ((canvas.direction & 1) == 1) {
            Phone.key(Canvas.KEY_NUM2);
        }
    }

    @Test
    public void newGameByKeysStartsCourtOneAndPauseShowsTheOverlay() throws Exception {
        BasketCanvas canvas = Phone.menu();
        Phone.fire();
        assertFalse(canvas.inMenu);
        assertEquals("court 1", 0, canvas.level);
        assertEquals("50 balls left", 0, canvas.ballsUsed);

        Phone.waitFor("the aim", () -> canvas.gamePhase == 2);
        Phone.midlet.pauseApp();
        assertTrue(canvas.paused);
        assertEquals("the overlay", 15287071, Phone.pixel(30, 300));
        int height = canvas.heightLevel;
        // An unchanged heightLevel after 150 ms shows the swing is frozen rather than slow.
        Thread.sleep(150);
        assertEquals("the swing stops", height, canvas.heightLevel);
        cursorOnResume(canvas);
        Phone.fire();
        assertFalse(canvas.paused);
        Phone.waitFor("the swing", () -> canvas.heightLevel != height);

        Phone.midlet.pauseApp();
        cursorOnResume(canvas);
        Phone.key(Canvas.KEY_NUM2);
        Phone.fire();
        assertTrue(canvas.inMenu);
        assertEquals(1, canvas.menuState);
        assertTrue("the menu offers Continue", canvas.hasSavedGame);

        // Mid-game values are set first so the checks below prove that the new game resets them.
        canvas.level = 2;
        canvas.ballsUsed = 25;
        canvas.highScore = 3;
        Phone.key(canvas.getKeyCode(Canvas.DOWN));
        Phone.key(-6);
        assertFalse(canvas.inMenu);
        assertEquals("court 1 again", 0, canvas.level);
        assertEquals(0, canvas.ballsUsed);
        assertEquals(0, canvas.highScore);
    }
}
