/*
 * Taps the menu's exit button, then checks that the MIDlet ends and that the canvas has dropped
 * its game thread.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitButtonEndsTheMidlet() {
        BasketCanvas canvas = Phone.menu();
        Phone.tap(canvas.exitButton);
        Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof basketMidlet));
        assertNull(canvas.gameThread);
    }
}
