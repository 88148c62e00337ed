/*
 * Drives the menu with key codes. Down and fire open high scores, and -7 returns to the menu and
 * from there opens the exit confirm. A tap at (205, 150) answers no and keeps the MIDlet running,
 * while key 4 with fire answers yes and ends it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main menu and the exit confirm by keys. */
public class KeysTest {

    @Test
    public void keysChooseEntriesAndTheExitConfirmAnswers() {
        BasketCanvas canvas = Phone.menu();
        Phone.key(canvas.getKeyCode(Canvas.DOWN));
        Phone.fire();
        assertEquals("High scores", 2, canvas.menuState);
        Phone.key(-7);
        assertEquals(1, canvas.menuState);

        Phone.key(-7);
        assertEquals("exit confirm", 6, canvas.menuState);
        Phone.tap(205, 150);
        assertEquals("NO", 1, canvas.menuState);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof basketMidlet);

        Phone.key(-7);
        Phone.key(Canvas.KEY_NUM4);
        Phone.fire();
        Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof basketMidlet));
    }
}
