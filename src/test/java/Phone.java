import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator's Headless mode and drives it as the phone does. */
final class Phone {
    static basketMidlet midlet;
    static BasketCanvas canvas;

    static BasketCanvas start() {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "360", "640", "basketMidlet"});
        waitFor("the canvas", () -> MIDletBridge.getCurrentMIDlet() != null && current() instanceof BasketCanvas);
        midlet = (basketMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = (BasketCanvas) current();
        return canvas;
    }

    /** Starts the game and waits, pressing nothing, until the splash has passed to the main menu. */
    static BasketCanvas menu() {
        start();
        waitFor("the main menu", () -> canvas.menuState == 1);
        return canvas;
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.yield();
        }
    }

    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    static void fire() {
        key(-5);
    }

    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    static void tap(Button button) {
        tap(button.x + 10, button.y + 10);
    }

    /** Fixes the height cursor at height and the power bar at power, then waits for the next ball. */
    static void shoot(int height, int power) {
        int used = canvas.ballsUsed;
        waitFor("height " + height, () -> canvas.gamePhase == 2 && canvas.heightLevel == height);
        fire();
        waitFor("power " + power, () -> canvas.gamePhase == 1 && canvas.powerLevel == power);
        fire();
        waitFor("the next ball", () -> canvas.ballsUsed != used && canvas.gamePhase == 2 || canvas.gameOver);
    }

    /** The colour that paint gives the layout point (x, y). */
    static int pixel(int x, int y) {
        Image screen = Image.createImage(360, 640);
        canvas.paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
