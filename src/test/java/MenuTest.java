/*
 * Shares one started canvas across the tests, and before each test taps home if a game is showing.
 * The tests check that Continue needs a game already played, that going home keeps the court and
 * ball count, that each info screen opens and closes, and that the sound button toggles.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's touch buttons and the home icon, tapped as the phone sends taps. */
public class MenuTest {
    static BasketCanvas canvas;

    @BeforeClass
    public static void start() {
        canvas = Phone.menu();
    }

    @Before
    public void backToTheMenu() {
        if (!canvas.inMenu) {
            Phone.tap(canvas.homeButton);
        }
    }

    @Test
    public void newGameHomeAndContinue() {
        // A tap where Continue would sit, before any game has been played, must not start a game.
        Phone.tap(70 + 10, 135 + 10);
        assertTrue("a tap where Continue would be starts nothing", canvas.inMenu);

        Phone.tap(canvas.newButton);
        assertFalse(canvas.inMenu);
        assertEquals(0, canvas.level);
        Phone.shoot(0, 0);
        Phone.tap(canvas.homeButton);
        assertTrue(canvas.inMenu);
        assertEquals(1, canvas.menuState);
        // Phone.pixel paints offscreen, and the test compares the colour that Continue's button
        // gives this point.
        assertEquals("Continue is painted", 0x2E7D32, Phone.pixel(80, 145));

        Phone.tap(canvas.continueButton);
        assertFalse(canvas.inMenu);
        assertEquals(0, canvas.level);
        // One shot was played before going home, so Continue resumes with one ball used.
        assertEquals(1, canvas.ballsUsed);
    }

    @Test
    public void highScoresHelpAndAboutOpenAndHomeComesBack() {
        Button[] buttons = {canvas.highScoresButton, canvas.helpButton, canvas.aboutButton};
        int[] states = {2, 4, 5};
        for (int i = 0; i < buttons.length; i++) {
            Phone.tap(buttons[i]);
            assertEquals(states[i], canvas.menuState);
            Phone.tap(canvas.homeButton);
            assertEquals(1, canvas.menuState);
        }
    }

    @Test
    public void soundButtonTurnsSoundOffAndOn() {
        assertTrue(canvas.soundOn);
        Phone.tap(canvas.soundOnButton);
        assertFalse(canvas.soundOn);
        Phone.tap(canvas.soundOffButton);
        assertTrue(canvas.soundOn);
    }
}
