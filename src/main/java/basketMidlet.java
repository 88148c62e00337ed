/*
 * Runs the game as a MIDlet and keeps an eight-entry high score table in a record store. The table
 * is loaded at construction, before startApp builds the canvas. verifyScore shows a name box for a
 * qualifying score, and commandAction, the box's listener, inserts the score at its rank, saves
 * the table and returns to the canvas.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class basketMidlet extends MIDlet implements CommandListener {
    public BasketCanvas canvas;
    /** The high score table, best first, kept in the record store "scores". */
    public String[] name = new String[8];
    public int[] scores = new int[8];
    public TextBox nameBox;
    public int newScore;

    public basketMidlet() {
        loadScores();
    }

    public void startApp() {
        // The canvas is built once, so a later startApp reuses the same canvas and its state.
        if (canvas == null) {
            canvas = new BasketCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
        canvas.paused = true;
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /** A score that beats the eighth entry asks for the player's name. */
    public void verifyScore(byte score) {
        // The comparison is strictly greater, so a score equal to the eighth entry asks nothing;
        // the byte widens to int for the comparison.
        if (score > scores[7]) {
            newScore = score;
            nameBox = new TextBox("Your name", "", 12, TextField.ANY);
            nameBox.addCommand(new Command("OK", Command.OK, 1));
            nameBox.setCommandListener(this);
            Display.getDisplay(this).setCurrent(nameBox);
        }
    }

    public void commandAction(Command c, Displayable d) {
        int rank = 7;
        // Walks up from the last slot while the new score beats the one above, so ties stay below.
        // Example: with scores 80, 70, … 10 and a new score of 45, rank stops at 4.
        while (rank > 0 && newScore > scores[rank - 1]) {
            rank--;
        }
        // Shifts entries down from the bottom up so each copy reads a slot not yet overwritten;
        // the old eighth entry is dropped.
        for (int i = 7; i > rank; i--) {
            name[i] = name[i - 1];
            scores[i] = scores[i - 1];
        }
        name[rank] = nameBox.getString();
        scores[rank] = newScore;
        saveScores();
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void loadScores() {
        // Defaults are set first, so a missing record, or one that fails part way, leaves dashes
        // and zeros in every slot not yet read.
        for (int i = 0; i < 8; i++) {
            name[i] = "---";
            scores[i] = 0;
        }
        try {
            RecordStore store = RecordStore.openRecordStore("scores", true);
            if (store.getNumRecords() > 0) {
                // Record 1 holds the whole table as eight pairs of a UTF name and an int score,
                // the same layout that saveScores writes.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < 8; i++) {
                    name[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveScores() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 8; i++) {
                out.writeUTF(name[i]);
                out.writeInt(scores[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("scores", true);
            // Overwrites record 1 once it exists rather than adding another record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
