/*
 * Starts the MIDlet without pressing anything and checks that the canvas fills 360 by 640 and that
 * every public Image and Button field is loaded. It then checks that fire during the splash jumps
 * to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsFullScreenLoadsEverythingAndFireSkipsTheSplash() throws Exception {
        BasketCanvas canvas = Phone.start();
        assertEquals(360, canvas.getWidth());
        assertEquals(640, canvas.getHeight());
        // Reflection covers each public field, so any image or button left unloaded fails here.
        for (Field field : BasketCanvas.class.getFields()) {
            if (field.getType() == Image.class || field.getType() == Button.class) {
                assertNotNull(field.getName(), field.get(canvas));
            }
        }
        assertNotNull(canvas.hitFloorPlayer);
        assertEquals(0, canvas.menuState);
        // Waits until the splash is counting, so that the fire below lands during it.
        Phone.waitFor("the splash after the logo", () -> canvas.menuTimer > 41);
        Phone.fire();
        // Without the skip the splash would still count from about 42 up to 80.
        assertTrue(canvas.menuTimer >= 80 || canvas.menuState == 1);
        Phone.waitFor("the main menu", () -> canvas.menuState == 1);
        assertTrue(canvas.inMenu);
    }
}
