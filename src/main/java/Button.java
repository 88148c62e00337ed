/*
 * Turns a press followed by a release at a point into a click on an image-sized area. press
 * records whether the point was inside, paint swaps to the pressed image while the button is held,
 * and release counts the click only if the button was held and the release point is still inside.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A touch button: a plain image, and a pressed one drawn while the button is held.
 */
public final class Button {
    public Image image;
    public Image pressedImage;
    public int x;
    public int y;
    public boolean held;

    public Button(int x, int y, String image, String pressedImage) throws IOException {
        this.image = Image.createImage(image);
        // A null pressed name reuses the plain image, so paint looks the same whether or not the
        // button is held.
        this.pressedImage = pressedImage == null ? this.image : Image.createImage(pressedImage);
        setPosition(x, y);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g) {
        g.drawImage(held ? pressedImage : image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public boolean press(int px, int py) {
        held = inside(px, py);
        return held;
    }

    public boolean release(int px, int py) {
        boolean released = held && inside(px, py);
        held = false;
        return released;
    }

    private boolean inside(int px, int py) {
        // Bounds come from the plain image alone, and the right and bottom edges are exclusive, so
        // the point x + width is outside.
        return px >= x && px < x + image.getWidth() && py >= y && py < y + image.getHeight();
    }
}
