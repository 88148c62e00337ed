/*
 * Tests the music through the stub players while System.err is captured, and fails if any
 * playSound error was printed. Music starts with a new game and loops, stops in the menu, stays
 * silent with sound off and returns with sound on. The basket's effect closes it, and music
 * resumes once the effect ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    static BasketCanvas canvas;

    static boolean musicPlaying() {
        Player music = canvas.splashPlayer;
        // Only a player in STARTED counts; null means no music player exists yet.
        return music != null && music.getState() == Player.STARTED;
    }

    @Test
    public void musicLoopsInPlayStopsInTheMenuAndGivesWayToTheBasket() throws Exception {
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(errors, true));
        try {
            canvas = Phone.menu();
            assertTrue(canvas.soundOn);
            Phone.tap(canvas.newButton);
            Phone.waitFor("the music", SoundTest::musicPlaying);
            // A clip shorter than 700 ms and played once would have stopped by now, so still
            // playing means it loops.
            Thread.sleep(700);
            assertTrue("the music loops past its length", musicPlaying());
            Phone.tap(canvas.homeButton);
            Phone.waitFor("the menu to stop the music", () -> !musicPlaying());

            Phone.tap(canvas.soundOnButton);
            assertFalse(canvas.soundOn);
            Phone.tap(canvas.continueButton);
            long end = System.currentTimeMillis() + 400;
            // Checks without pause for 400 ms, so music starting at any moment in that window
            // fails the test.
            while (System.currentTimeMillis() < end) {
                assertFalse("sound off keeps play silent", musicPlaying());
            }
            Phone.tap(canvas.homeButton);
            Phone.tap(canvas.soundOffButton);
            assertTrue(canvas.soundOn);
            Phone.tap(canvas.continueButton);
            Phone.waitFor("the music again", SoundTest::musicPlaying);

            // The old player is kept because it ends up CLOSED while music returns afterwards
            // through whatever splashPlayer then holds.
            Player music = canvas.splashPlayer;
            Phone.shoot(5, 12);
            assertEquals(1, canvas.highScore);
            assertNotEquals("the basket's effect started", Player.UNREALIZED, canvas.clabPlayer.getState());
            assertEquals("the effect closed the music", Player.CLOSED, music.getState());
            Phone.waitFor("the music after the effect", () -> musicPlaying() && canvas.clabPlayer.getState() != Player.STARTED);
        } finally {
            System.setErr(err);
        }
        assertFalse(errors.toString(), errors.toString().contains("playSound"));
    }
}
