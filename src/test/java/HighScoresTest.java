/*
 * Plays games to their end through the running canvas to test the high score table. A score above
 * the eighth entry opens the name box and takes its rank, and the table survives a save and
 * reload. A low score asks nothing and leaves the record unchanged, and an empty name is kept.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoresTest {
    static BasketCanvas canvas;
    static basketMidlet midlet;

    /** Plays a new game to its end with the given score and returns what the phone then shows. */
    static Object finishGame(int score) {
        // New games start from the menu, so a game still showing is left through the home button
        // first.
        if (!canvas.inMenu) {
            Phone.tap(canvas.homeButton);
        }
        Phone.tap(canvas.newButton);
        Phone.waitFor("the aim", () -> canvas.gamePhase == 2);
        // Puts the game on the last ball of the last court with the chosen score, so the next shot
        // ends the game.
        canvas.level = 4;
        canvas.ballsUsed = 49;
        canvas.highScore = (byte) score;
        Phone.shoot(0, 0);
        Phone.waitFor("the end of game over", () -> !canvas.gameOver);
        long end = System.currentTimeMillis() + 500;
        // The name box may follow game over by a moment. After half a second, whatever is shown is
        // returned, which is the canvas when nothing is asked.
        while (!(Phone.current() instanceof TextBox) && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        return Phone.current();
    }

    static void answer(String name) {
        TextBox box = (TextBox) Phone.current();
        box.setString(name);
        // Calls the listener directly, as the box's OK command would.
        midlet.commandAction(new Command("OK", Command.OK, 1), box);
        Phone.waitFor("the canvas", () -> Phone.current() == canvas);
    }

    static byte[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("scores", false);
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    @Test
    public void aBestScoreTakesItsRankAndIsKept() throws Exception {
        canvas = Phone.menu();
        midlet = Phone.midlet;
        for (int i = 0; i < 8; i++) {
            assertEquals("---", midlet.name[i]);
            midlet.name[i] = "P" + i;
            // Seeds scores from 80 down to 10 in steps of ten. 45 then lands at rank 4 and pushes
            // 10 out, and 25 later replaces the 20 that is last by then.
            midlet.scores[i] = 80 - 10 * i;
        }

        assertTrue(finishGame(45) instanceof TextBox);
        answer("ACE");
        assertTrue(canvas.inMenu);
        assertEquals(1, canvas.menuState);
        assertArrayEquals(new String[] {"P0", "P1", "P2", "P3", "ACE", "P4", "P5", "P6"}, midlet.name);
        assertArrayEquals(new int[] {80, 70, 60, 50, 45, 40, 30, 20}, midlet.scores);

        byte[] saved = record();
        String[] names = midlet.name.clone();
        int[] scores = midlet.scores.clone();
        midlet.name[0] = "X";
        midlet.scores[0] = 1;
        // Spoiling slot 0 in memory and then reloading shows that the record, not the arrays,
        // holds the table.
        midlet.loadScores();
        assertArrayEquals(names, midlet.name);
        assertArrayEquals(scores, midlet.scores);

        assertSame("a score below the eighth asks nothing", canvas, finishGame(5));
        assertArrayEquals(names, midlet.name);
        assertArrayEquals(scores, midlet.scores);
        assertArrayEquals(saved, record());

        assertTrue(finishGame(25) instanceof TextBox);
        answer("");
        assertEquals("", midlet.name[7]);
        assertEquals(25, midlet.scores[7]);
    }
}
