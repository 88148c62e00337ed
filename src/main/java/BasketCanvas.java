/*
 * Runs a basketball shooting game drawn on a fixed 360 by 640 layout centred on the screen. The
 * constructor loads images, buttons and sound players, then starts a thread. Each pass of that
 * thread's loop holds the canvas lock and either advances the menu or steps the shot state machine
 * in updateGame, tests the ball against scoring zones in checkShotZones, animates the net and
 * moves to the next court, then repaints. paint draws the menu screen picked by menuState, or else
 * the court, meters, ball, net and player. Key and touch handlers move the game between menu, play
 * and exit, and taps during play are turned into key events.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * All game state lives in public fields of this canvas. The thread started in the constructor
 * (run) and the MIDP callbacks (paint, keyPressed, pointer events, hideNotify, showNotify) read
 * and write them directly, and run, keyPressed and pointerReleased are serialized on the canvas
 * lock.
 */
public final class BasketCanvas extends GameCanvas implements Runnable {
    /**
     * Used for the high-score names and scores drawn in menu state 2, for verifyScore when the
     * game ends and for destroyApp when the player exits.
     */
    public basketMidlet midlet;
    /**
     * run loops only while the executing thread is the one stored here. The exit paths set it to
     * null, so the loop finishes its current pass and stops.
     */
    public Thread gameThread;
    public Image ballImage;
    public Image playerImage;
    public Image netImage;
    public Image barImage;
    public Image heightBallImage;
    public Image fontBodyImage;
    public Image splashImage;
    public Image menuBgImage;
    public Image fontHeadImage;
    public Image hoopsImage;
    public Image misImage;
    public Image bar1Image;
    public Image logoImage;
    public Image font00Image;
    public Image font1Image;
    public Image scoreImage;
    public Image ballsImage;
    public Image helpImage;
    public Image aboutImage;
    public Image versionImage;
    public Image touchImage;
    public Image scorrImage;
    public Image overImage;
    public Button newButton;
    public Button continueButton;
    public Button soundOnButton;
    public Button soundOffButton;
    public Button aboutButton;
    public Button helpButton;
    public Button highScoresButton;
    public Button exitButton;
    public Button homeButton;
    /**
     * Replaced with freshly loaded images on each loadLevel call; paintBackground positions and
     * draws them every frame.
     */
    public Sprite bgSprite;
    public Sprite postSprite;
    /**
     * Read once in the constructor after full-screen mode is requested, and never refreshed
     * afterwards.
     */
    public static int sWidth;
    public static int sHeight;
    /**
     * Half of the difference between the screen size and the 360 by 640 layout, used by paint to
     * centre the layout. A 480 by 800 screen gives 60 and 80. A 240-wide screen gives -60, so the
     * layout is shifted left and cropped.
     */
    public static int xPading;
    public static int yPading;
    /**
     * Counts ticks while the game-over banner is up. run clears gameOver after 70 of them, and
     * loadLevel resets the count.
     */
    public int frameCounter = 0;
    /**
     * Selects the menu screen: 0 logo then splash, 1 main menu, 2 high scores, 3 a blank screen, 4
     * help, 5 about, 6 exit confirmation. It is read only while inMenu is true.
     */
    public byte menuState;
    public Random random;
    /**
     * Reused as three different counters: ticks of the splash sequence in state 0, the entry count
     * that updateMenu sets for state 1, and a 0 to 10 cycle that run keeps while a meter swings in
     * play.
     */
    public byte menuTimer;
    /**
     * The highlighted main-menu entry, wrapped modulo menuTimer by the number keys. Its mapping to
     * actions shifts by one depending on whether Continue is shown.
     */
    public byte menuSelection = 0;
    /**
     * Set on every route from play back to the main menu and cleared when a new game starts. It
     * shows the Continue button and chooses which selection mapping keyPressed applies.
     */
    public boolean hasSavedGame;
    /**
     * Starts true, so the first ticks of run drive the splash sequence rather than the game.
     */
    public boolean inMenu = true;
    public boolean soundOn = true;
    /**
     * Highlight of the exit dialog, where true means YES. The number keys toggle it, taps on YES
     * or NO set it, and the confirm action quits only while it is true.
     */
    public boolean exitSelected;
    public String[] menuLabels;
    /**
     * Built with zero values here and not changed afterwards in this class; syncBallSprite applies
     * both to every projected ball position.
     */
    public Meter powerMeter;
    public Meter heightMeter;
    /**
     * ballPosition is the ball in world coordinates, which updateGame moves. syncBallSprite
     * recomputes targetPosition from it, and paint uses targetPosition's first two coordinates as
     * screen x and y.
     */
    public BallPhysics ballPosition;
    public BallPhysics targetPosition;
    /**
     * Subtracted from the ball position before projection. Set to 180, 320, 0 in the constructor
     * and never changed.
     */
    public int cameraX;
    public int cameraY;
    public int cameraZ;
    public int viewDistance = 200;
    public int powerInit = 0;
    public int heightInit = 0;
    /**
     * Current court, 0 to 4. run raises it after every ten finished shots and treats 5 as the end
     * of the game.
     */
    public byte level;
    /**
     * Values 0 to 20 taken from the swinging counters. The first tap of a shot freezes heightLevel
     * and the second freezes powerLevel.
     */
    public byte heightLevel;
    public byte powerLevel;
    /**
     * Counters that run from 0 to 39; the level is the distance from 20, which gives a triangle
     * wave. Swing 21 gives 1, 30 gives 10, 39 gives 19 and 0 gives 20, after which the level falls
     * again. The starting value 20 makes the first shot's meters begin at 0.
     */
    public byte powerSwing = 20;
    public byte heightSwing = 20;
    /**
     * Shared tick counter. run advances the net animation when it is a multiple of four, and the
     * bounce phase flips bounced on even values.
     */
    public byte frameTick;
    public boolean paused;
    public byte settleCount;
    public Graphics graphics;
    /**
     * animIndex counts net animation frames and is reset at launch. hitFrame copies it so paint
     * can pick the net frame, and the animation ends when it reaches 5.
     */
    public byte animIndex;
    public byte stateTimer;
    public byte hitFrame = 0;
    /**
     * Throw animation step, 0 to 8, advanced every second tick at the start of a shot. paint uses
     * it as the column of the player strip.
     */
    public byte powerStep;
    /**
     * Column in the ball image strip, 37 pixels per column. updateGame clamps it to 7 while the
     * ball flies and to 10 during the bounce.
     */
    public byte ballFrame;
    /**
     * Shots finished in the whole game, not per court. run compares it with (level + 1) * 10, and
     * the HUD shows 50 minus it as balls left.
     */
    public byte ballsUsed = 0;
    /**
     * Drawn as 0, 1 or 2 for each shot. Shot phases 3 and 6 drift the ball in +x for 0, in -x for
     * 1 and not at all for 2. The pause overlay also uses its low bit as the Resume or Menu
     * cursor, and showNotify resets it.
     */
    public byte direction;
    /**
     * Screen position of the ball during the bounce phase, copied from targetPosition once the
     * ball's flight ends. restY keeps the starting y, at which the shot is counted.
     */
    public int landX;
    public int landY;
    public int restY;
    /**
     * Multiplies the sine term of the ball's height. hoopHeightReset sets it to 40, and the launch
     * adds 70 plus 10 per heightLevel.
     */
    public int launchSpeed = 100;
    /**
     * Base point of the ball's path rather than a drawn hoop: the arc formulas add offsets to it.
     * loadLevel sets hoopX per court, hoopHeightReset puts hoopY at -350 and hoopZ at 500, and the
     * throw animation raises hoopY.
     */
    public int hoopX = 141;
    public int hoopY = 10;
    public int hoopZ = 500;
    public int playerX;
    public int playerY;
    public int postX;
    public int postY;
    public int netX;
    public int netY;
    public int bgY;
    /**
     * Path parameter of the arc. It is the distance moved along a fixed direction and, scaled by
     * 180 / shotPower, the sine argument for height. With shotPower 400 and shotAngle 200 the
     * argument is 90.
     */
    public int shotAngle;
    /**
     * Screen-y limit used by the bounce phase. It is set to 300 for each shot and changed once a
     * bounce has happened.
     */
    public int hoopRimY;
    /**
     * Fixed at launch as 100 + 30 * powerLevel, so it ranges from 100 to 700. It divides the sine
     * argument and gates the zones in checkShotZones.
     */
    public int shotPower = 100;
    public int score;
    /**
     * Set while the ball passes the scoring band. run plays the net animation while it is true and
     * then adds a point.
     */
    public boolean hitPending;
    public boolean bounced;
    public boolean shotStarted;
    public boolean movingBack;
    public boolean gameOver;
    public boolean levelIntro = false;
    /**
     * Baskets scored in the current game, shown in the HUD and passed to verifyScore. With at most
     * 50 shots it fits in a byte.
     */
    public byte highScore;
    /**
     * Set to 1 once a basket animation starts and cleared for every new shot. paint uses it to
     * choose the hoops or miss banner.
     */
    public static byte hitResult;
    /**
     * Shot stage: 0 reset, 2 height meter swinging, 1 power meter swinging, 3 ball thrown.
     * hoopHeightReset moves 0 to 2, the first tap moves 2 to 1, the second tap moves 1 to 3, and a
     * settled ball sets it back to 0.
     */
    public byte gamePhase;
    /**
     * Sub-state of the flight in gamePhase 3. 0 is the normal arc; 1, 2, 5, 6 and 8 are zone
     * outcomes set by checkShotZones; 3 is a drifting drop; 7 ends the flight; 9 is the bounce.
     */
    public byte shotPhase;
    /**
     * Each player reads its own resource stream. playSound closes the music stream and its player
     * before an effect and reopens them when the music resumes.
     */
    public InputStream splashMidiStream;
    public InputStream clabWavStream;
    public InputStream oohAmrStream;
    public InputStream hitFloorAmrStream;
    public Player splashPlayer;
    public Player clabPlayer;
    public Player oohPlayer;
    public Player hitFloorPlayer;
    /**
     * Advance widths for glyphs in fontBodyImage, indexed by character minus 33, so the 94 entries
     * cover '!' through '~'.
     */
    public byte[] charWidths = {3, 6, 8, 7, 8, 8, 4, 5, 5, 8, 7, 4, 7, 3, 8, 8, 5, 7, 7, 7, 7, 7, 7, 7, 7, 3, 4, 6, 7,
            6, 7, 8, 7, 7, 7, 7, 6, 6, 7, 7, 3, 5, 8, 7, 8, 8, 7, 7, 7, 7, 7, 7, 7, 7, 8, 7, 7, 7, 5, 8, 5, 8, 7, 4, 6,
            6, 6, 6, 6, 6, 6, 8, 4, 5, 6, 3, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 8, 3, 7, 8};
    /**
     * Widths for glyphs in fontHeadImage, indexed by character minus 33; the 58 entries cover '!'
     * through 'Z'.
     */
    public byte[] smallCharWidths = {3, 4, 9, 10, 9, 11, 3, 5, 5, 10, 9, 3, 8, 3, 9, 10, 5, 10, 10, 10, 10, 10, 10, 10,
            10, 3, 3, 6, 8, 6, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 3, 10, 10, 10, 11, 9, 10, 10, 10, 10, 10, 11, 10,
            10, 11, 11, 11, 10};
    /**
     * Glyph widths for font00Image, one row per fontType, indexed by character minus 33.
     * drawWrappedText uses them both to measure and to advance.
     */
    public static final byte[][] bigCharWidths = {{3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10,
            9, 9, 9, 9, 9, 3, 3, 9, 10, 10, 9, 18, 12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11, 13, 13,
            11, 11, 12, 12, 18, 12, 13, 11, 5, 7, 5, 8, 11, 4, 9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8,
            5, 9, 10, 14, 9, 10, 9, 7, 3, 7, 11, 0, 0},
            {3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10, 9, 9, 9, 9, 9, 3, 3, 9, 10, 10, 9, 18,
            12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11, 13, 13, 11, 11, 12, 12, 18, 12, 13, 11, 5, 7,
            5, 8, 11, 4, 9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8, 5, 9, 10, 14, 9, 10, 9, 7, 3, 7, 11,
            0, 0}};
    /**
     * Cell-size pairs per fontType. The even entry is the column step, and the odd entry is the
     * row step and clip height in font00Image.
     */
    public final byte[] bigCharSizes = {18, 20, 18, 20};
    /**
     * Glyph widths for font1Image, used by drawWrappedSmallText and indexed by character minus 33.
     */
    public static final byte[][] bigCharWidthsAlt = {{4, 8, 15, 13, 19, 15, 4, 8, 8, 8, 14, 4, 8, 4, 9, 12, 8, 12, 12,
            13, 12, 12, 12, 12, 12, 4, 4, 12, 13, 13, 12, 23, 15, 14, 15, 15, 14, 13, 17, 15, 5, 10, 15, 12, 18, 15, 17,
            14, 17, 17, 14, 14, 15, 15, 23, 15, 17, 14, 6, 9, 6, 10, 14, 5, 12, 12, 10, 12, 12, 9, 12, 12, 4, 6, 11, 4,
            17, 12, 12, 12, 12, 8, 10, 6, 12, 13, 18, 11, 13, 12, 9, 4, 9, 14, 0, 0}};
    /**
     * Column step and row height of the font1Image glyph grid.
     */
    public final byte[] smallCharSizes = {23, 25};

    /**
     * Loads every resource, computes the centring offsets, places the scene, builds the ball and
     * meter objects, starts the game thread and then sets up court 0.
     */
    public BasketCanvas(basketMidlet mid) {
        // Passing false leaves key events unsuppressed, so keyPressed is called for key input.
        super(false);
		this.setFullScreenMode(true);
        midlet = mid;

        {
            // A single try covers every load. The first image or player that fails skips every
            // load after it, those fields stay null, and the failure is only printed.
            try {
                splashImage = Image.createImage("/res/splash.png");
                scoreImage = Image.createImage("/res/score.png");
                ballsImage = Image.createImage("/res/balls.png");
                menuBgImage = Image.createImage("/res/menuBg.png");
                bgSprite = new Sprite(Image.createImage("/res/bg1.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post1.png"));
                barImage = Image.createImage("/res/bar.png");
                heightBallImage = Image.createImage("/res/heightBall.png");
                ballImage = Image.createImage("/res/new-ball2.png");
                playerImage = Image.createImage("/res/player1.png");
                netImage = Image.createImage("/res/net.png");
                fontBodyImage = Image.createImage("/res/fontbody.png");
                fontHeadImage = Image.createImage("/res/font_head.png");
                hoopsImage = Image.createImage("/res/hoops.png");
                misImage = Image.createImage("/res/mis.png");
                logoImage = Image.createImage("/res/logo.png");
                bar1Image = Image.createImage("/res/bar1.png");
                logoImage = Image.createImage("/res/logo.png");
                font00Image = Image.createImage("/res/font00.png");
                font1Image = Image.createImage("/res/font1.png");
                scorrImage = Image.createImage("/res/menu/scorr.png");
                aboutImage = Image.createImage("/res/menu/aboutt.png");
                helpImage = Image.createImage("/res/menu/helpp.png");
                versionImage = Image.createImage("/res/menu/version.png");
                touchImage = Image.createImage("/res/menu/TOUCH.png");
                overImage = Image.createImage("/res/menu/OVER.png");
                newButton = new Button(0, 0, "/res/menu/new.png", "/res/menu/new1.png");
                continueButton = new Button(0, 0, "/res/menu/contin.png", "/res/menu/contin1.png");
                helpButton = new Button(0, 0, "/res/menu/help.png", "/res/menu/help1.png");
                highScoresButton = new Button(0, 0, "/res/menu/high.png", "/res/menu/high1.png");
                aboutButton = new Button(0, 0, "/res/menu/about.png", "/res/menu/about1.png");
                exitButton = new Button(0, 0, "/res/menu/exit.png", "/res/menu/exit1.png");
                soundOnButton = new Button(0, 0, "/res/menu/so.png", "/res/menu/so1.png");
                soundOffButton = new Button(0, 0, "/res/menu/soff.png", "/res/menu/soff1.png");
                homeButton = new Button(0, 0, "/res/homeIcon.png", null);
                layoutButtons();
				
                splashMidiStream = this.getClass().getResourceAsStream("/res/sound/splash.mid");
                clabWavStream = this.getClass().getResourceAsStream("/res/sound/clab.wav");
                oohAmrStream = this.getClass().getResourceAsStream("/res/sound/oohh.amr");
                hitFloorAmrStream = this.getClass().getResourceAsStream("/res/sound/hitfloor.amr");

                // Players are created from the streams with an explicit content type and are first
                // started later in playSound.
                splashPlayer = Manager.createPlayer(splashMidiStream, "audio/midi");
                clabPlayer = Manager.createPlayer(clabWavStream, "audio/X-wav");
                oohPlayer = Manager.createPlayer(oohAmrStream, "audio/amr");
                hitFloorPlayer = Manager.createPlayer(hitFloorAmrStream, "audio/amr");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sWidth = this.getWidth();
        sHeight = this.getHeight();

        // The subtraction runs before the shift; an odd difference loses its last pixel.
        xPading = sWidth - 360 >> 1;
        yPading = sHeight - 640 >> 1;

        // The camera sits at the centre of the layout, so projection happens relative to that
        // point.
        cameraX = 180;
        cameraY = 320;
        cameraZ = 0;

        // loadLevel below replaces postX, postY, netX, netY, playerX and bgY with its court 0
        // values. playerY keeps 318, and hoopHeightReset sets hoopRimY again for each shot.
        netX = 115;
        netY = 125;
        postY = 103;
        postX = 75;
        playerX = 109;
        playerY = 318;
        bgY = 125;
        hoopRimY = 160;

        // Used only to draw the drift direction of each shot.
        random = new Random();
        ballPosition = new BallPhysics(hoopX, hoopY, hoopZ);
        targetPosition = new BallPhysics(hoopX, hoopY, hoopZ);
        powerMeter = new Meter();
        heightMeter = new Meter();
        powerMeter.setPower(powerInit);
        heightMeter.setHeight(heightInit);
        // Fills targetPosition before the first paint.
        syncBallSprite();

        // The thread starts with inMenu true, so its first ticks only run the splash and menu
        // logic.
        gameThread = new Thread(this);
        gameThread.start();
        // level is still 0, so this loads court 0. Through updateGame with gamePhase 0 it also
        // prepares a fresh shot waiting in gamePhase 2.
        this.loadLevel();
    }

	/**
	 * Fixed positions in the 360 by 640 layout. Both sound buttons share one slot because paint
	 * draws only the one that matches soundOn.
	 */
	private void layoutButtons() {
		this.continueButton.setPosition(70, 135);
		this.newButton.setPosition(70, 208);
		this.highScoresButton.setPosition(70, 284);
		this.soundOnButton.setPosition(70, 362);
		this.soundOffButton.setPosition(70, 362);
		this.helpButton.setPosition(70, 440);
		this.aboutButton.setPosition(70, 517);
		this.exitButton.setPosition(239, 587);
		this.homeButton.setPosition(316, 595);
	}

    /**
     * Called by run on every menu tick and by the handlers on each screen change. It stores the
     * state, advances the splash timer and rebuilds menuLabels. paint reads only the help text in
     * state 4 and the three exit-dialog labels in state 6.
     */
    private void updateMenu(byte state) {
        this.menuState = state;
        if (this.menuState == 0) {
            ++this.menuTimer;
            // paint shows the logo while menuTimer is below 40 and the splash image from 40 on.
            // The main menu opens on the 81st tick. A confirm key pressed after 40 sets the timer
            // to 80, so the next tick switches.
            if (this.menuTimer > 80) {
                this.menuState = 1;
                this.menuTimer = 0;
            }
        }

        byte index;
        String label;

        if (this.menuState == 1) { // Menu!
            // in the main menu, menuTimer holds the number of selectable entries
            this.menuTimer = (byte) (hasSavedGame ? 5 : 4);
            this.menuLabels = new String[10];
            this.menuLabels[0] = "CONTINUE";
            this.menuLabels[1] = "NEWGAME";
            this.menuLabels[2] = "HIGHSCORES";
            this.menuLabels[3] = "SOUND";
            this.menuLabels[4] = "HELP";
            this.menuLabels[5] = "ABOUT";
            this.menuLabels[6] = "ON";
            this.menuLabels[7] = "OFF";
            this.menuLabels[8] = "EXIT";
            index = 9;
            label = "OK";
        } else if (this.menuState == 2) {
            this.menuLabels = new String[1];
            index = 0;
            label = "Back";
        } else if (this.menuState == 3) {
            this.menuLabels = new String[1];
            index = 0;
            label = "Back";
        } else if (this.menuState == 4) {
            this.menuLabels = new String[2];
            this.menuLabels[0] = "Back";
            index = 1;
            label = "Shoot the ball through the high loop to score points.  To shoot, Touch the Screen twice, once for selecting the height and then for deciding the power of your shot. The moving cursor helps to select the desired height and the power bar helps to decide the force of your shot.";
        } else if (this.menuState == 5) {
            this.menuLabels = new String[6];
            this.menuLabels[0] = "About";
            this.menuLabels[1] = "Developed by";
            this.menuLabels[2] = "SampleSoft Studio";
            this.menuLabels[3] = "Help & Support at";
            this.menuLabels[4] = "www.samplesoft.example";
            index = 5;
            label = "Back";
        } else {
            // State 0 before its timer runs out, and any value above 6, return here without
            // touching menuLabels.
            if (this.menuState != 6) {
                return;
            }
            this.menuLabels = new String[3];
            this.menuLabels[0] = "EXIT GAME?";
            this.menuLabels[1] = "YES";
            index = 2;
            label = "NO";
        }

        // Each branch leaves its last slot for this shared assignment.
        this.menuLabels[index] = label;
    }

    /**
     * Sets up courts 0 to 4: loads the background and post images, places the post, net and
     * player, sets the path base hoopX and resets the shot. A level of 5 or more matches no branch
     * and changes nothing.
     */
    private void loadLevel() {
        if (level == 0) {
            levelIntro = false;
            frameCounter = 0;
            // The old sprites are dropped before the new images are created, so the old set is no
            // longer referenced while the new one loads.
            bgSprite = null;
            postSprite = null;

            try {
                bgSprite = new Sprite(Image.createImage("/res/bg1.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post1.png"));

                bgSprite.setTransform(Sprite.TRANS_NONE);
                postSprite.setTransform(Sprite.TRANS_NONE);

                // Only court 3 uses postY 108; other methods test postY == 108 to apply that
                // court's limits.
                postX = 0;
                postY = 103;
                netX = 187;
                netY = 180;
                hoopX = 490;
                playerX = 215;
                bgY = 0;
                // gamePhase 0 followed by updateGame resets the shot at once, so the new court
                // starts with the height meter swinging.
                gamePhase = 0;
                updateGame();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (level == 1) {
            frameCounter = 0;
            bgSprite = null;
            postSprite = null;

            try {
                bgSprite = new Sprite(Image.createImage("/res/bg2.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post2.png"));

                bgSprite.setTransform(Sprite.TRANS_NONE);
                postSprite.setTransform(Sprite.TRANS_NONE);

                postX = -6;
                postY = 110;
                netX = 183;
                netY = 180;
                hoopX = 482;
                playerX = 204;
                bgY = 0;
                gamePhase = 0;
                updateGame();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (level == 2) {
            frameCounter = 0;
            bgSprite = null;
            postSprite = null;

            try {
                bgSprite = new Sprite(Image.createImage("/res/bg3.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post3.png"));

                bgSprite.setTransform(Sprite.TRANS_NONE);
                postSprite.setTransform(Sprite.TRANS_NONE);

                postX = 111;
                postY = 114;
                netX = 164;
                netY = 177;
                hoopX = 405;
                playerX = 165;
                bgY = 0;
                gamePhase = 0;
                updateGame();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (level == 3) {
            frameCounter = 0;
            bgSprite = null;
            postSprite = null;

            try {
                bgSprite = new Sprite(Image.createImage("/res/bg2.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post2.png"));

                // TRANS_MIRROR flips the image horizontally. Courts 3 and 4 are mirrored copies of
                // courts 2 and 1, and paint moves the meters to the right side for them.
                bgSprite.setTransform(Sprite.TRANS_MIRROR);
                postSprite.setTransform(Sprite.TRANS_MIRROR);

                postX = 108;
                postY = 108;
                netX = 121;
                netY = 179;
                hoopX = 225;
                playerX = 100;
                bgY = 0;
                gamePhase = 0;
                updateGame();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (level == 4) {
            frameCounter = 0;
            bgSprite = null;
            postSprite = null;

            try {
                bgSprite = new Sprite(Image.createImage("/res/bg1.jpg"));
                postSprite = new Sprite(Image.createImage("/res/post1.png"));

                bgSprite.setTransform(Sprite.TRANS_MIRROR);
                postSprite.setTransform(Sprite.TRANS_MIRROR);

                postX = 134;
                postY = 104;
                netX = 134;
                netY = 180;
                hoopX = 280;
                playerX = 123;
                bgY = 0;
                gamePhase = 0;
                updateGame();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Advances the game one tick according to gamePhase. Phase 0 resets the shot, and phases 2 and
     * 1 swing the height and power meters. Phase 3 plays the throw, moves the ball through the
     * shotPhase states and ends with syncBallSprite, so paint sees the new position.
     */
    private void updateGame() {

        switch (gamePhase) {
            case 0:
                // hoopHeightReset itself sets gamePhase to 2, so this case lasts a single tick.
                hoopHeightReset();
                break;

            case 1:
                // Example: powerSwing 35 becomes 36, giving powerLevel |36 - 20| = 16. From 39 the
                // next value wraps to 0, which gives 20.
                powerSwing++;
                powerSwing %= 40;
                powerLevel = (byte) Math.abs(powerSwing - 20);
                break;
            case 2:
                heightSwing++;
                heightSwing %= 40;
                heightLevel = (byte) Math.abs(heightSwing - 20);
                break;
            case 3:
                // Throw animation: powerStep advances every second tick and stops at 8. Steps 3, 4
                // and 5 lift the path base hoopY from -350 to -290, then to 80 and 160, placing
                // the ball on it each time; from step 6 the flight begins.
                if (shotPhase == 0) {
                    stateTimer++;
                    if (stateTimer%2 == 0) {
                        powerStep++;
                        if (powerStep >= 8) {
                            powerStep = 8;
                        }
                        if (powerStep == 3) {
                            hoopY = hoopY + 60;
                            ballPosition.coords[1] = hoopY + (Trig.sin(((180 * shotAngle)/ shotPower)) >> 14);
                            syncBallSprite();
                        } else if (powerStep == 4) {
                            hoopY = 80;
                            ballPosition.coords[1] = hoopY + (Trig.sin(((180 * shotAngle)/ shotPower)) >> 14);
                            syncBallSprite();
                        } else if (powerStep == 5) {
                            hoopY = 160;
                            ballPosition.coords[1] = hoopY + (Trig.sin(((180 * shotAngle)/ shotPower)) >> 14);
                            syncBallSprite();
                        } else if (powerStep >= 6) {
                            // Once this is set, the flight switch below runs in the same tick.
                            shotStarted = true;
                            syncBallSprite();
                        }
                    }

                }
                if (shotStarted) {
                    switch (shotPhase) {
                        case 0:
                            // The ball keeps following the arc while its world y stays above 10
                            // (heightLevel over 4) or above 50 (otherwise). It then drops 43 per
                            // tick until it passes -600, when phase 7 takes over, unless
                            // checkShotZones switches the phase first.
                            if (heightLevel > 4 ?  ballPosition.coords[1] > 10 :ballPosition.coords[1] > 50) {
                                // shotAngle grows by 10 plus powerLevel while powerLevel is 6 or
                                // less, and by 25 above that; powerLevel 3 gives 13 per tick.
                                if (powerLevel < 7) {
                                    shotAngle += 10 + powerLevel;
                                } else {
                                    shotAngle += 25;
                                }
                                // One ball frame per 50 units of shotAngle; the clamp after the
                                // switch limits it to 7.
                                ballFrame = (byte)(shotAngle/50);
                                ballPosition.coords[0] = hoopX + ((shotAngle * Trig.cos(90)) >> 14);
                                ballPosition.coords[2] = hoopZ + ((shotAngle * Trig.sin(90)) >> 14);
                                // The height is hoopY plus launchSpeed times the sine of 180 *
                                // shotAngle / shotPower, shifted right by 14 bits. With
                                // launchSpeed 190, shotPower 400 and shotAngle 200, the argument
                                // is 90.
                                ballPosition.coords[1] = hoopY + ((launchSpeed * Trig.sin(((180 * shotAngle)/ shotPower))) >> 14);

                            } else if (ballPosition.coords[1] >= -600) {
                                ballPosition.coords[1] -= 43;
                            } else {
                                shotPhase = 7;
                            }
                            break;

                        // Ball dropping into the net. Above world y 300 it drops 25 per tick, and
                        // between 280 and 300 it may roll on the rim. From 280 down to 190 it is
                        // held at hoopX and starts the net animation. It then keeps dropping to
                        // the court's lower limit, where phase 7 takes over.
                        case 1:
                            if (ballPosition.coords[1] > 300) {
                                ballPosition.coords[1] -= 25;
                            } else if (ballPosition.coords[1] >= 280 && ballPosition.coords[1] <= 300) {
                                // For direction 1 or 2 and heightLevel below 11 the ball rolls. x
                                // moves by 8 and z by 2 toward hoopX + 9, turn back once past it
                                // and turn forward again below hoopX + 1, while y sinks 2 per
                                // tick.
                                if (direction > 0 && heightLevel < 11) {
                                    if (ballPosition.coords[0] > hoopX + 9) {
                                        movingBack = true;
                                    }
                                    if (!movingBack) {
                                        ballPosition.coords[0] += 8;
                                        ballPosition.coords[2] += 2;
                                    } else if (movingBack) {
                                        ballPosition.coords[0] -= 8;
                                        ballPosition.coords[2] -= 2;
                                    }
                                    if (ballPosition.coords[0] < hoopX + 1 && movingBack) {
                                        movingBack = false;
                                    }
                                    stateTimer++;
                                    if(stateTimer%1==0){
                                    ballPosition.coords[1] -= 2;
                                    }
                                } else {
                                    ballPosition.coords[1] -= 25;
                                }
                            } else if (ballPosition.coords[1] > 220 && ballPosition.coords[1] < 280) {
                                if (ballPosition.coords[0] != hoopX) {
                                    ballPosition.coords[0]=hoopX;
                                }
                                if(ballFrame!=6){
                                    ballFrame=6;
                                }
                                ballPosition.coords[1] -= 20;
                                if (hitFrame < 5) {
                                    hitPending = true;
                                }
                            } else if (ballPosition.coords[1] > 190 && ballPosition.coords[1] <= 220) {
                                if (ballPosition.coords[0] != hoopX) {
                                    ballPosition.coords[0]=hoopX;
                                }
                                if(ballFrame!=6){
                                    ballFrame=6;
                                }
                                ballPosition.coords[1]=ballPosition.coords[1]-2;
                                if (hitFrame < 5) {
                                    hitPending = true;
                                }
                            } else if (ballPosition.coords[1] > (postY == 108 ? 25 : 35) && ballPosition.coords[1] <= 190) {
                               if(ballFrame!=6){
                                    ballFrame=6;
                                }
                                ballPosition.coords[1] -= 20;
                            } else {
                                ballPosition.coords[0] = hoopX;
                                shotPhase = 7;
                            }
                            break;
                        // Ball circling the rim. Above world y 260 it retraces the arc backwards
                        // by 15 per tick, with offsets of -10 in x, +150 in z and +20 in y. From
                        // 260 to 210 it sinks 5 per tick at z 800 and starts the net animation,
                        // and below 210 it drops 20 per tick until 25.
                        case 2:
                            if (ballPosition.coords[1] > 25) {
                                if (ballPosition.coords[1] > 260) {
                                    System.out.println("CIRCLING 1");
                                    shotAngle -= 15;
                                    ballPosition.coords[0] = hoopX + ((shotAngle * Trig.cos(90)) >> 14) -10 ;
                                    ballPosition.coords[2] = hoopZ + ((shotAngle * Trig.sin(90)) >> 14) +150;
                                    ballPosition.coords[1] = hoopY + ((launchSpeed * Trig.sin(((180 * shotAngle) / shotPower))) >> 14) + 20;
                                } else {
                                    System.out.println("CIRCLING 2");
                                    if(ballPosition.coords[1] > 210 && ballPosition.coords[1] <= 260) {

                                        if (ballFrame != 6) {
                                            ballFrame = 6;
                                        }
                                        if (hitFrame < 5) {
                                            hitPending = true;
                                        }

                                        ballPosition.coords[1]=ballPosition.coords[1]-5;
                                        ballPosition.coords[2] = 800;

                                    }

                                    if(ballPosition.coords[1] > 25 && ballPosition.coords[1] <= 210){
                                        ballPosition.coords[1] -= 20;
                                    }
                                }

                            } else {
                                shotPhase = 7;
                            }
                            break;
                        // Drifting drop: each step raises ballFrame, moves x by 2 in the drawn
                        // direction and drops y by 43, until y reaches 10.
                        case 3:

                            if (ballPosition.coords[1] > 10) {
                                stateTimer++;
                                if (stateTimer % 4 == 0) {
                                    ballFrame++;
                                    // Resetting to 3 makes the next increment reach 4, so after
                                    // the first step a step happens on every tick.
                                    stateTimer=3;
                                    if(direction==1){
                                        ballPosition.coords[0] -=2;
                                    }else if(direction==0){
                                        ballPosition.coords[0] +=2;
                                    }
                                    ballPosition.coords[1] -= 43;
                                }
                            } else {
                                shotPhase = 7;
                            }

                            break;
                        // Reversed arc: above world y 275 the arc is retraced backwards by 10 per
                        // tick, then y drops 43 per tick down to 75 before phase 7.
                        case 5:
                            if (ballPosition.coords[1] > 275) {
                                shotAngle -= 10;
                                ballPosition.coords[0] = hoopX + (shotAngle * Trig.cos(90) >> 14);
                                ballPosition.coords[2] = hoopZ + (shotAngle * Trig.sin(90) >> 14);
                                ballPosition.coords[1] = hoopY + ((launchSpeed * Trig.sin(((180 * shotAngle) / shotPower))) >> 14) ;
                            } else if (ballPosition.coords[1] >= 75) {
                                ballPosition.coords[1] -= 43;
                            } else {
                                shotPhase = 7;
                            }
                            break;
                        // Ball held on the rim before it falls off. While stateTimer is not a
                        // multiple of 20, y stays at 300 and x rolls between hoopX and hoopX + 8.
                        // Once it is, y rises by 6 and x moves 15 in the drawn direction.
                        case 6:
                            stateTimer++;
                            if (stateTimer % 20 == 0 && ballPosition.coords[1] < 320) {
                                ballPosition.coords[1] =ballPosition.coords[1]+6;

                                if(direction==0){
                                    ballPosition.coords[0] =ballPosition.coords[0]+15;
                                }else if(direction==1){
                                    ballPosition.coords[0] =ballPosition.coords[0]-15;
                                }
                                // Setting 19 makes the next tick reach 20 again, so the ball keeps
                                // moving every tick. From the held 300, y goes 306, 312, 318, 324,
                                // and at 324 phase 3 takes over.
                                stateTimer=19;
                                if(ballPosition.coords[1]>318)
                                shotPhase=3;

                            }else{
                                ballPosition.coords[1] =300;
                                if (ballPosition.coords[0] > hoopX + 8) {
                                movingBack = true;
                            }
                            if (!movingBack) {
                                ballPosition.coords[0] += 8;
                                ballPosition.coords[2] += 2;
								} else if (movingBack) {
                                ballPosition.coords[0] -= 8;
                                ballPosition.coords[2] -=2;
								}
                            if (ballPosition.coords[0] < hoopX + 1 && movingBack) {
                                movingBack = false;
							}
                            }


                            break;
                        // The ball keeps moving 43 per tick until world y reaches -380. Its last
                        // projected screen point then becomes the start of the bounce.
                        case 7:
                            if (ballPosition.coords[1] > -380) {
                                ballPosition.coords[1] -= 43;
                            } else {
                                // targetPosition still holds the projection from the previous
                                // tick, because syncBallSprite ran at the end of the switch.
                                landX = targetPosition.coords[0];
                                this.landY = targetPosition.coords[1];
                                restY = targetPosition.coords[1];
                                syncBallSprite();
                                shotPhase = 9;
                            }
                             break;
                        // Rebound: the arc is retraced backwards by 15 per tick until y reaches 10
                        // or shotAngle reaches -100, and ballFrame follows shotAngle / 60.
                        case 8:
                            if (ballPosition.coords[1] > 10 && shotAngle > -100) {
                            shotAngle -= 15;
                            ballFrame = (byte) (shotAngle / 60);
                            ballPosition.coords[0] = hoopX + ((shotAngle * Trig.cos(90)) >> 14);
                            ballPosition.coords[2] = hoopZ + ((shotAngle * Trig.sin(90)) >> 14);
                            ballPosition.coords[1] = hoopY + ((launchSpeed * Trig.sin(((180 * shotAngle) / shotPower))) >> 14);
						} else {
                            settleCount = 3;
                            shotPhase = 7;
						}
                            break;
                        case 9:
                            // ball bouncing on the floor in screen coordinates
                            if (this.landY >= restY) {
                                // landY and restY are equal when phase 9 starts, so on its first
                                // tick the shot is counted and gamePhase 0 makes the next tick
                                // begin a new shot.
                                bounced = false;

                                ++settleCount;
                                if (settleCount > 0) {
                                    hoopX = hoopX;
                                    ++ballsUsed;
                                    gamePhase = 0;
                                }
                            }

                            // The ternary test is true only when hoopX equals the ball's world x;
                            // that case compares with hoopRimY instead of hoopRimY + 10.
                            if (!bounced && this.landY > (hoopX >= ballPosition.coords[0] && hoopX <= ballPosition.coords[0] ? this.hoopRimY : this.hoopRimY + 10)) {
                                landX += -3 * Trig.cos(90) >> 14;
                                this.landY += -3 * Trig.sin(90) >> 14;
                            } else if (this.landY < (hoopX >= ballPosition.coords[0] && hoopX <= ballPosition.coords[0] ? this.hoopRimY + 10 : this.hoopRimY + 20) && !bounced) {
                                // Until bounced is set, it flips on even values of frameTick, and
                                // each flip advances ballFrame, capped at 10.
                                ++frameTick;
                                if (frameTick % 2 == 0) {
                                    bounced = true;
                                    // Court 3 (postY 108) uses 315; the other courts use 305.
                                    this.hoopRimY = (postY == 108 ? 315 : 305);
                                    ++ballFrame;
                                }

                                if (ballFrame > 10) {
                                    ballFrame = 10;
                                }
                            } else if (bounced) {
                                landX += 3 * Trig.cos(90) >> 14;
                                this.landY += 3 * Trig.sin(90) >> 14;
                            }
                            break;
                    }
                    // Outside the bounce, the frame is capped at 7 and the projection refreshed.
                    // During the bounce paint draws from landX and landY, so no projection is
                    // needed.
                    if (shotPhase != 9) {
                        if (ballFrame >= 7) {
                            ballFrame = 7;
                        }
                        syncBallSprite();
                    } else {
                        if (ballFrame >= 10) {
                            ballFrame = 10;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prepares a new shot. It clears every per-shot counter and flag, puts the path base at hoopY
     * -350 and hoopZ 500 on the current court's hoopX, picks a drift direction and places both
     * ball positions there.
     */
    private void hoopHeightReset() {
        hoopY = -350;
        hoopZ = 500;
        shotAngle = 0;
        launchSpeed = 40;
        ballFrame = 0;
        powerStep = 0;
        hitFrame = 0;
        settleCount = 0;
        stateTimer = 0;
        hoopRimY = 300;
        // nextInt() % 3 lies between -2 and 2, and Math.abs folds it to 0, 1 or 2; for example, -5
        // % 3 is -2, which gives 2.
        this.direction = (byte) Math.abs(this.random.nextInt() % 3);
        hitPending = false;
        bounced = false;
        shotStarted = false;
        movingBack = false;
        hitResult = 0;
        // The height meter swings first, matching the first tap that keyPressed expects.
        gamePhase = 2;
        shotPhase = 0;
        ballPosition.set(hoopX, hoopY, hoopZ);
        targetPosition.set(hoopX, hoopY, hoopZ);
        hoopX = this.ballPosition.coords[0];
        hoopY = ballPosition.coords[1];
        hoopZ = ballPosition.coords[2];
        syncBallSprite();
    }

    /**
     * Game loop: each pass runs one tick under the canvas lock, then repaints and sleeps 10 ms
     * outside it.
     */
    public final void run() {
        Thread thisThread = Thread.currentThread();
        while (thisThread == gameThread) {

            // A tick holds the lock that keyPressed and pointerReleased take, so a new game
            // started from a key or tap never runs beside a tick.
            synchronized (this) {
            if (inMenu) {
                // updateMenu runs on every menu tick, so the splash timer advances.
                updateMenu(menuState);
                try {
                    // Music is stopped on every menu tick. The catch also absorbs the
                    // NullPointerException thrown when an effect has dropped splashPlayer.
                    splashPlayer.stop();
                } catch (Exception ex) {}
            } else {
                // The game-over banner stays up for 70 ticks before the score is submitted.
                if (gameOver) {

                    frameCounter++;
                    if (frameCounter > 70) {
                        gameOver = false;
                        frameCounter = 0;
                        System.currentTimeMillis();
                        // gameOver is set only once level passes 4, so this submits the final
                        // score.
                        if (level >= 5) {
                            midlet.verifyScore(highScore);
                        }
                    }
                }

                // Updates are suspended while the game is paused, over, or showing the level
                // intro.
                if (!paused && !gameOver && !levelIntro) {
                    updateGame();

                    if (gamePhase == 1 || gamePhase == 2) {
                        menuTimer++;
                        menuTimer %= 11;
                    }

                    // Zone checks run while the ball flies in phases 0, 1, 2 or 9. Otherwise, with
                    // sound on, music is requested unless the shot is in phase 1, 2, 7 or 9, so it
                    // plays while the meters swing.
                    if (shotStarted && (shotPhase != 7 && shotPhase != 3 && shotPhase != 5 && shotPhase != 8 && shotPhase != 6)) {
                        checkShotZones();
                    } else if ((shotPhase != 1) && (shotPhase != 2) && (shotPhase != 7) && (shotPhase != 9) && (soundOn)) {
                        playSound((byte) 0);
                    }
                    // Net animation: every fourth tick the frame advances and sound 1 is
                    // requested. After frame 5 the score rises by one and the animation ends;
                    // starting from 0, the five advances take about 20 ticks.
                    if (this.hitPending) {
                        hitResult = 1;
                        ++frameTick;

                        if (frameTick % 4 == 0) {
                            ++animIndex;
                            animIndex = (byte) (animIndex % 6);
                            hitFrame = animIndex;
                            playSound((byte) 1);
                            if (hitFrame >= 5) {
                                ++highScore;
                                hitPending = false;
                                frameTick = 0;
                            }
                        }
                    }
                }

                // Because ballsUsed counts the whole game, this fires at 10, 20, 30, 40 and 50
                // shots. The fifth time, level becomes 5 and the game ends, matching the 50 balls
                // shown on the HUD. On the earlier courts, levelIntro holds play until a confirm.
                if (ballsUsed == (level + 1) * 10) {
                    level++;

                    if (level < 5) {
                        levelIntro = true;
                    } else {
                        gameOver = true;

                    }
                    loadLevel();

                }
            }
            }

            this.repaint();
            try {
                Thread.sleep(10L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Compares the ball's world y and z and the launch power with fixed boxes, in order, and sets
     * shotPhase from the first box that matches. If none matches, music is requested. run calls it
     * only during phases 0, 1, 2 and 9.
     */
    private void checkShotZones() {
        // Example: powerLevel 11 gives shotPower 430, so a ball at y 305 and z 810 falls in this
        // first box and starts circling in phase 2.
        if (ballPosition.coords[1] >= 300 && ballPosition.coords[1] <= 310 && ballPosition.coords[2] >= 800 && ballPosition.coords[2] <= 820 && shotPower >= 400 && shotPower <= 490 && shotPhase != 6) {

            shotPhase = 2;
        } else if (ballPosition.coords[1] >= 320 && ballPosition.coords[1] <= 330 && ballPosition.coords[2] >= 800 && ballPosition.coords[2] <= 840 && shotPower >= 400 && shotPower <= 460 && shotPhase != 2) {
            shotPhase = 1;
        } else if ((ballPosition.coords[1] >= 250 && ballPosition.coords[1] < 305 && ballPosition.coords[2] >= 750 && ballPosition.coords[2] <= 800 && shotPower >= 360) && shotPhase == 0) {

            if (heightLevel < 7) {
                shotPhase = 8;
            } else if(ballPosition.coords[2] == 800){
                shotPhase = 6;
            }
        } else if ((ballPosition.coords[1] == 307) && heightLevel == 12 && powerLevel == 11 || ballPosition.coords[1] >= 290 && (ballPosition.coords[1] <= 330 & ballPosition.coords[2] >= 820) && ballPosition.coords[2] <= 880 && shotPower >= 400 && shotPower <= 460 && shotPhase == 0) {
            shotPhase = 5;
        } else if (postY == 108 && ballPosition.coords[1] > 300 && ballPosition.coords[1] < 400 && (shotPower > 460) && (ballPosition.coords[2] > 860)) {
            shotPhase = 8;
        } else if (postY == 108 && ballPosition.coords[1] >= 289 && ballPosition.coords[1] <= 300 && (shotPower > 300) && (ballPosition.coords[2] > 800) && (shotPhase == 0)) {
            shotPhase = 5;
        } else {
            if ((shotPhase != 1) && (shotPhase != 2) && (shotPhase != 7) && (shotPhase != 9))
            {
                if (soundOn) {
                    playSound((byte) 0);
                }
            }
        }

    }

    /**
     * Rebuilds targetPosition from ballPosition: copy, shift by the camera offset, apply both
     * meters, then project with viewDistance. Every ball move must be followed by this call, or
     * paint draws the old screen point.
     */
    private void syncBallSprite() {
        targetPosition.set(ballPosition.coords[0], ballPosition.coords[1], ballPosition.coords[2]);
        targetPosition.translate(-cameraX, -cameraY, -cameraZ);
        targetPosition.apply(powerMeter);
        targetPosition.apply(heightMeter);
        targetPosition.project(viewDistance);
    }

    /**
     * Clears the whole screen to black, shifts the origin by the centring offsets, then draws
     * either the menu screen for menuState or the game scene. All later coordinates are layout
     * coordinates.
     */
    public final void paint(Graphics g) {
        this.graphics = g;
        g.setColor(0);
        g.fillRect(0, 0, sWidth, sHeight);
        g.translate(xPading, yPading);
        Button targetButton;

        if (inMenu) {

            // The splash shows the logo on white for the first 40 menu ticks, then the menu
            // background under the splash image.
            if (menuState == 0) {
                if (menuTimer < 40) {
                    g.setColor(16777215);
                    g.fillRect(0, 0, sWidth, sHeight);
                    g.drawImage(this.logoImage, 30, 225, 20);
                    return;
                }

                g.setColor(16777215);
                g.fillRoundRect(8, 20, 224, 271, 4, 4);
                g.drawImage(menuBgImage, 0, 0, 20);
                g.drawImage(splashImage, 0, 0, 20);
				return;
            }

            // Main menu: Continue appears only with a saved game, and soundOn chooses which of the
            // two sound buttons is drawn.
            if (menuState == 1) {
                g.drawImage(menuBgImage, 0, 0, 20);

				if (hasSavedGame) {
					this.continueButton.paint(g);
				}

				this.newButton.paint(g);
				this.highScoresButton.paint(g);
				targetButton = soundOn ? soundOnButton : soundOffButton;
				targetButton.paint(g);
				this.helpButton.paint(g);
				this.aboutButton.paint(g);
				this.exitButton.paint(g);
				return;
			}

            // High scores: eight names and scores from the midlet, 30 pixels apart. Centring
            // within 360 pixels puts the names around x 80 and the scores around x 260.
            if (menuState == 2) {
                g.setColor(16777215);
                g.fillRoundRect(8, 20, 224, 271, 4, 4);
                g.drawImage(menuBgImage, 0, 0, 20);
                g.drawImage(scorrImage, 98, 130, 20);

                for (int i = 0; i < 8; ++i) {
                    drawWrappedText(midlet.name[i], g, -100, 192 + 30 * i, 0, 360, 1);
                    drawWrappedText(String.valueOf(midlet.scores[i]), g, 80, 192 + 30 * i, 0, 360, 1);
				}
				this.homeButton.setPosition(316, 595);
				targetButton = homeButton;
			} else {
				// State 3 shows only the black clear.
				if (menuState == 3) {
					return;
				}

				if (menuState == 4) {
					g.setColor(16777215);
					g.fillRoundRect(8, 20, 224, 271, 4, 4);
					g.drawImage(menuBgImage, 0, 0, 20);
					g.drawImage(helpImage, 147, 130, 20);
					// The help text is wrapped to 330 pixels and centred, starting at y 210.
					drawWrappedSmallText(menuLabels[1], g, 15, 210, 0, 330, 1);
					this.homeButton.setPosition(316, 595);
					targetButton = homeButton;
				} else if (menuState == 5) {
					g.setColor(16777215);
					g.fillRoundRect(8, 20, 224, 271, 4, 4);
					g.drawImage(menuBgImage, 0, 0, 20);
					g.drawImage(aboutImage, 138, 130, 20);
					g.drawImage(versionImage, 120, 185, 20);
					// The clip limits the logo to a 300 by 170 window and is then restored to the
					// full layout.
					g.setClip(30, 285, 300, 170);
					g.drawImage(this.logoImage, 30, 285, 20);
					g.setClip(0, 0, 360, 640);
					this.homeButton.setPosition(316, 595);
					targetButton = homeButton;
				} else if (menuState == 6) {
					g.setColor(16777215);
					g.fillRoundRect(8, 20, 224, 271, 4, 4);
					g.drawImage(menuBgImage, 0, 0, 20);
					g.setColor(16777215);
					g.fillRect(8, 108, 224, 59);
					g.setColor(11150336);
					g.fillRect(10, 110, 220, 55);
					g.setColor(0);
					g.fillRect(exitSelected ? 130 : 199, 143, exitSelected ? 25 : 20, 15);
					drawSmallTextOrigin(menuLabels[0], g, 130, 120);
					drawWrappedText(menuLabels[1], g, 132, 145, 0, 360, 1);
					drawWrappedText(menuLabels[2], g, 201, 145, 0, 360, 1);
					return;
				} else {
					return;
				}
			}

            // States 2, 4 and 5 end by drawing the home button.
            targetButton.paint(g);
            return;
		}

		if (inMenu) {
			return;
		}
		paintBackground();

		// Courts 0 to 2 show the meters on the left, and mirrored courts 3 and 4 on the right. The
		// power bar is 5 pixels per level, up to 100. The height ball sits at y 536 minus 3 per
		// level, so at 476 for level 20.
		if (level < 3) {
			g.setClip(0, 0, 360, 640);
			g.setColor(15730182);
			g.setClip(33, 559, powerLevel * 5, 12);
			g.fillRect(33, 559, 0 + (powerLevel * 5), 12);
			g.setClip(0, 0, 360, 640);
			g.drawImage(heightBallImage, 25, 536 - (heightLevel * 3), 20);
			g.drawImage(barImage, 22, 470, 20);
		} else {
			g.setClip(0, 0, 360, 640);
			g.setColor(15730182);
			g.setClip(243, 559, powerLevel * 5, 12);
			g.fillRect(243, 559, 0 + (powerLevel * 5), 12);
			g.setClip(0, 0, 360, 640);
			g.drawImage(heightBallImage, 235, 536 - (heightLevel * 3), 20);
			g.drawImage(barImage, 232, 470, 20);
		}

        // The HUD shows the score and the balls left, which is 50 minus ballsUsed.
        g.drawImage(scoreImage, 0, 0, 20);
        g.drawImage(ballsImage, scoreImage.getWidth() + 15, 0, 20);
        drawWrappedSmallText(Integer.toString(highScore), g, 20, 39, 0, 30, 1);
        drawWrappedSmallText(Integer.toString(50 - ballsUsed), g, scoreImage.getWidth() + 35, 39, 0, 30, 1);

        // Precedence makes this (shotAngle < 400 and phase not 3, 2 or 1) or (phase not 6). So,
        // without a net animation, the net is drawn under the ball in every phase but 6, and in
        // phase 6 only while shotAngle is below 400.
        if ((shotAngle < 400 && shotPhase != 3 && shotPhase != 2 && shotPhase != 1 || shotPhase != 6) && !hitPending) {
            g.setClip(netX, netY, 38, 56);
            g.drawImage(netImage, netX, netY, 20);
        }

        if (shotPhase != 9) {
            // The clip opens a 37-pixel window 9 pixels left of and above the projected point.
            // Shifting the strip left by 37 per ballFrame shows that frame.
            g.setClip(targetPosition.coords[0] - 9, targetPosition.coords[1] - 9, 37, 37);
            g.drawImage(ballImage, targetPosition.coords[0] - (ballFrame * 37) - 9, targetPosition.coords[1] - 9, 20);
		}

        // The bounce draws from landX and landY, which updateGame moves in screen space.
        if (shotPhase == 9) {
			g.setClip(landX - 9, landY - 9, 37, 37);
            g.drawImage(ballImage, landX - (ballFrame * 37) - 9, landY - 9, 20);
        }

		// While the net animation runs, its frame (38 pixels per hitFrame) is drawn over the ball,
		// 2 pixels lower. Otherwise, when shotAngle is 400 or more, or the phase is 1, 2 or 6, the
		// plain net is drawn over the ball.
		if (((shotAngle < 400 && shotPhase != 1 && shotPhase != 2) && shotPhase != 6) || hitPending) {
			if (hitPending) {
				g.setClip(netX, netY + 2, 38, 56);
				g.drawImage(netImage, netX - (hitFrame * 38), netY + 2, 20);
			}
		} else {
			g.setClip(netX, netY, 38, 56);
			g.drawImage(netImage, netX, netY, 20);
		}

        // The player strip is 90 pixels per powerStep frame. Steps 5 and 6 lift the figure by 4
        // pixels per step (20 and 24). Steps 7 and 8 sit at -20 plus 2 per step, so -6 and -4, and
        // earlier steps stay at playerY.
        if (powerStep > 4 && powerStep < 7) {
            g.setClip(playerX, playerY - (powerStep * 4), 90, 324);
            g.drawImage(playerImage, playerX - (powerStep * 90), playerY - (powerStep * 4), 20);
		} else if (powerStep > 5) {
			g.setClip(playerX, playerY - 20 + (powerStep * 2), 90, 324);
			g.drawImage(playerImage, playerX - (powerStep * 90), playerY - 20 + (powerStep * 2), 20);
		} else {
			g.setClip(playerX, playerY, 90, 324);
			g.drawImage(playerImage, playerX - (powerStep * 90), playerY, 20);
		}

		// Pause overlay with Resume and Menu; the cursor row follows the low bit of direction.
		if (paused) {
			g.setClip(0, 0, 360, 640);
			g.setColor(16777215);
			g.fillRect(20, 128, 324, 204);
			g.setColor(15287071);
			g.fillRect(18, 130, 320, 200);
			this.drawSmallText("Resume", g, 100, 125);
			this.drawSmallText("Menu", g, 100, 143);
			this.drawSmallText(">", g, 85, 125 + ((direction & 1) * 18));
		}

		// The game-over image shows during the 70-tick wait in run.
		if (gameOver) {
			g.setClip(0, 0, 360, 640);
			g.drawImage(overImage, 96, 240, 20);
		}

		// The touch prompt marks the level intro, which a confirm or tap dismisses.
		if (levelIntro && level < 5) {
			g.setClip(0, 0, 360, 640);
			g.drawImage(touchImage, 77, 240, 20);
		}

		// From phase 7 on, the result banner appears: hoops when hitResult is 1, miss otherwise.
		if (shotPhase >= 7) {
			if (hitResult == 1) {
				g.setClip(0, 0, 360, 640);
				g.drawImage(bar1Image, 45, 108, 20);
				g.drawImage(hoopsImage, 44, 130, 20);
			} else {
				g.setClip(0, 0, 360, 640);
				g.drawImage(bar1Image, 43, 93, 20);
				g.drawImage(misImage, 37, 107, 20);
			}
		}

        // The clip is reset so the home button is drawn in full.
        g.setClip(0, 0, 360, 640);
		this.homeButton.setPosition(316, 595);
		targetButton = homeButton;
		targetButton.paint(g);
	}

    /**
     * Draws with the Graphics stored by paint, so it must only be called from within paint.
     */
    private void paintBackground() {
        bgSprite.setPosition(0, bgY);
        bgSprite.paint(graphics);
        postSprite.setPosition(postX, postY);
        postSprite.paint(graphics);
    }

    /**
     * Handles all key input and is synchronized so it never runs beside a game tick. Game actions
     * are routed through the number-key codes, and the touch handlers call it with -7 and -5.
     */
    public final synchronized void keyPressed(int keyCode) {

        // -7 and # act as back. On any screen other than the main menu they return to it, and on
        // the main menu they open the exit dialog. In play (unless the game is over or in the
        // intro) they leave for the main menu with Continue offered.
        if (keyCode == -7 || keyCode == KEY_POUND) {
            if(inMenu){
                if(menuState!=1){
                    menuState=1;
                    updateMenu(menuState);
                    return;
                }else  if(menuState==1) {
                    menuState=6;
                    updateMenu(menuState);
                    return;
                }
            }else{
                if(!gameOver && !levelIntro){
                    menuSelection=0;
                    hitFrame=0;
                    hasSavedGame=true;
                    inMenu=true;
                    menuState=1;
                    updateMenu(menuState);
                    return;

                }
            }
        } else if (keyCode == -6 || keyCode == KEY_STAR) {
            if (inMenu) {
                if (menuState == 0) {
                    // Once the splash image shows, confirm skips the rest of the splash by pushing
                    // the timer to 80.
                    if (menuTimer > 40) {
                        menuTimer = 80;
                        return;
                    }
                } else if (menuState != 1) {
                    // On screens 2 to 6, confirm exits when YES is highlighted in the exit dialog
                    // and otherwise returns to the main menu.
                    if (menuState == 6 && exitSelected) {
                        if (gameThread != null) {
                            gameThread = null;
                        }

                        if (splashPlayer != null) {
                            if (splashPlayer.getState() == Player.STARTED) {
                                splashPlayer.close();
                            }

                            splashPlayer = null;
                        }

                        midlet.destroyApp(true);
                        return;
                    }

                    menuState = 1;
                    updateMenu(menuState);
                    return;
                } else if (!hasSavedGame) {
                    // The menu appears without a saved game only before the first game, so the
                    // first entry starts play with the shot the constructor prepared.
                    if (menuSelection == 0) {
                        inMenu = false;
                        paused = false;
                        System.currentTimeMillis();
                        return;
                    }

                    if (menuSelection == 2) {
                        if (soundOn) {
                            soundOn = false;

                            try {
                                splashPlayer.stop();
                            } catch (Exception e) {
                            }
                        } else {
                            soundOn = true;
                            playSound((byte) 0);
                        }

                        return;
                    }

                    // Without Continue, each entry sits one index lower, so adding 1 gives the
                    // same menuState as with a saved game. High Scores is selection 1 here and
                    // selection 2 there, both leading to state 2.
                    menuState = (byte) (menuSelection + 1);
                    updateMenu(menuState);
                    return;
                } else if (hasSavedGame) {
                    if (menuSelection == 0) {
                        inMenu = false;
                        System.currentTimeMillis();
                    }

                    // New game: clears the saved flag, score, ball count and court, reloads court
                    // 0 and resets the shot.
                    if (menuSelection == 1) {
                        hasSavedGame = false;
                        inMenu = false;
                        paused = false;
                        hoopX = 141;
                        level = 0;
                        loadLevel();
                        score = 0;
                        ballsUsed = 0;
                        highScore = 0;
                        System.currentTimeMillis();
                        gamePhase = 0;
                        shotPhase = 0;
                        updateGame();
                        return;
                    }

                    if (menuSelection == 3) {
                        if (soundOn) {
                            soundOn = false;

                            try {
                                splashPlayer.stop();
                            } catch (Exception e) {
                            }
                        } else {
                            soundOn = true;
                            playSound((byte) 0);
                        }

                        return;
                    }

                    menuState = menuSelection;
                    updateMenu(menuState);
                    return;
                }
            }
        } else if (keyCode == KEY_NUM2) {
            // Moves the selection forward and wraps; with five entries, 4 goes to 0.
            if (inMenu && menuState == 1) {
                menuSelection = (byte) ((menuSelection + 1) % menuTimer);
                return;
            }
            if (inMenu && menuState == 6) {
                if (exitSelected) {
                    exitSelected = false;
                } else {
                    exitSelected = true;
                }
                return;
            }
            if (paused) {
                // + binds before &, so this is (direction + 1) & 1: 0 goes to 1, 1 to 0 and 2 to
                // 1.
                direction = (byte) (direction + 1 & 1);
                return;
            }
        } else if (keyCode == KEY_NUM4) {
            if (inMenu && menuState == 6) {
                if (exitSelected) {
                    exitSelected = false;
                } else {
                    exitSelected = true;
                }
                return;
            }
        } else if (keyCode == KEY_NUM6) {
            if (inMenu && menuState == 6) {
                if (exitSelected) {
                    exitSelected = false;
                } else {
                    exitSelected = true;
                }
                return;
            }
        } else if (keyCode == KEY_NUM8) {
            if (inMenu && menuState == 1) {
                // Adding menuTimer - 1 before the modulo steps back without going negative; with
                // four entries, 0 goes to 3.
                menuSelection = (byte) ((menuSelection + (menuTimer - 1)) % menuTimer);
                return;
            }
            if (inMenu && menuState == 6) {
                if (exitSelected) {
                    exitSelected = false;
                } else {
                    exitSelected = true;
                }
                return;
            }
            if (paused) {
                direction = (byte) (direction + 1 & 1);
                return;
            }
        } else if (keyCode == KEY_NUM5) {
            // The centre key confirms in menus and, in play, fixes the meters and launches the
            // ball.
            if (inMenu) {
                if (menuState == 0) {
                    if (menuTimer > 40) {
                        menuTimer = 80;
                        return;
                    }
                } else if (menuState == 1) {
                    // Without a saved game, the first entry starts court 0 with the score cleared.
                    if (!hasSavedGame) {
                        if (menuSelection == 0) {
                            inMenu = false;
                            paused = false;
                            level = 0;
                            highScore = 0;
                            loadLevel();
                            System.currentTimeMillis();
                            return;
                        }

                        if (menuSelection == 2) {
                            if (soundOn) {
                                soundOn = false;

                                try {
                                    splashPlayer.stop();
                                } catch (Exception e) {
                                }
                            } else {
                                soundOn = true;
                                playSound((byte) 0);
                            }

                            return;
                        }

                        if (menuState == 1) {
                            menuState = (byte) (menuSelection + 1);
                            updateMenu(menuState);
                            return;
                        }
                    } else if (hasSavedGame) {
                        if (menuSelection == 0) {
                            inMenu = false;
                            System.currentTimeMillis();
                        }

                        if (menuSelection == 1) {
                            hasSavedGame = false;
                            inMenu = false;
                            paused = false;
                            System.currentTimeMillis();
                            score = 0;
                            hoopX = 141;
                            level = 0;
                            ballsUsed = 0;
                            highScore = 0;
                            gamePhase = 0;
                            shotPhase = 0;
                            loadLevel();
                            return;
                        }

                        if (menuSelection == 3) {
                            if (soundOn) {
                                soundOn = false;

                                try {
                                    splashPlayer.stop();
                                } catch (Exception e) {
                                }
                            } else {
                                soundOn = true;
                                playSound((byte) 0);
                            }

                            return;
                        }

                        if (menuState == 1) {
                            menuState = menuSelection;
                            updateMenu(menuState);
                            return;
                        }
                    }
                } else {
                    if (inMenu && menuState == 6 && exitSelected) {
                        if (gameThread != null) {
                            gameThread = null;
                        }

                        if (splashPlayer != null) {
                            if (splashPlayer.getState() == Player.STARTED) {
                                splashPlayer.close();
                            }

                            splashPlayer = null;
                        }

                        midlet.destroyApp(true);
                        return;
                    }

                    if (menuState == 6 && !exitSelected) {
                        menuState = 1;
                        updateMenu(menuState);
                        return;
                    }
                }
            } else {
                // In the pause overlay, cursor value 1 leaves for the main menu, and 0 or 2
                // resumes play.
                if (paused && direction == 1) {
                    menuSelection = 0;
                    hitFrame = 0;
                    hasSavedGame = true;
                    inMenu = true;
                    menuState = 1;
                    updateMenu(menuState);
                    return;
                }

                if (paused && (direction == 0 || direction == 2)) {
                    paused = false;
                    System.currentTimeMillis();
                    return;
                }

                if (!paused && !gameOver && !levelIntro) {
                    // The first tap fixes the height and starts the power meter.
                    if (gamePhase == 2) {
                        gamePhase = 1;
                        return;
                    }

                    if (gamePhase == 1) {
                        // Example: heightLevel 12 and powerLevel 11 give launchSpeed 40 + 70 + 120
                        // = 230 and shotPower 430. animIndex and stateTimer restart for the throw
                        // and net animations.
                        launchSpeed = launchSpeed + 70 + heightLevel * 10;
                        shotPower = 100 + (30 * powerLevel);
                        animIndex = 0;
                        stateTimer = 0;
                        gamePhase = 3;
                        return;
                    }
                } else if (levelIntro) {
                    levelIntro = false;
                    System.currentTimeMillis();
                    return;
                }
            }
        } else {
            // Game actions are mapped to the number keys: UP to NUM8, LEFT to NUM6, RIGHT to NUM4,
            // DOWN to NUM2 and FIRE to NUM5. UP therefore moves the menu selection back.
            switch (getGameAction(keyCode)) {
                case UP:
                    keyPressed(KEY_NUM8);
                    break;
                case LEFT:
                    keyPressed(KEY_NUM6);
                    break;
                case RIGHT:
                    keyPressed(KEY_NUM4);
                    break;
                case DOWN:
                    keyPressed(KEY_NUM2);
                    break;
                case FIRE:
                    keyPressed(KEY_NUM5);
                    break;
                default:
                    return;
            }
        }

    }

    /**
     * Not synchronized. It only presses buttons, toggles sound and sets the exit highlight itself;
     * other actions happen on release or through keyPressed, which takes the lock.
     */
    public final void pointerPressed(int x, int y) {
        if (inMenu) {
            switch (menuState) {
                case 1:
                    if (hasSavedGame) {
                        continueButton.press(x, y);
                    }

                    newButton.press(x, y);
                    highScoresButton.press(x, y);
                    this.helpButton.press(x, y);
                    // The two sound buttons overlap, so one tap reaches both blocks. If both
                    // report a press, the first block toggles soundOn and the second keeps the new
                    // value, leaving one toggle in total.
                    if (this.soundOnButton.press(x, y)) {
                        if (soundOn) {
                            soundOn = false;
                            System.out.println(soundOn);

                            try {
                                splashPlayer.stop();
                            } catch (Exception e) {
                            }
                        } else {
                            soundOn = true;
                            System.out.println(soundOn);
                        }
                    }

                    if (this.soundOffButton.press(x, y)) {
                        if (soundOn) {
                            soundOn = true;
                            System.out.println(soundOn);
                        } else {
                            soundOn = false;
                            System.out.println(soundOn);

                            try {
                                splashPlayer.stop();
                            } catch (Exception e) {
                            }
                        }
                    }

                    this.aboutButton.press(x, y);
                    exitButton.press(x, y);
                    break;
                case 2:
                case 4:
                case 5:
                    homeButton.press(x, y);
                    // On the high scores, help and about screens, a tap in this box acts as the
                    // back key.
                    if (x >= 180 && x <= 225 && y >= 270 && y <= 290) {
                        keyPressed(-7);
                    }
                case 3:
                default:
                    break;
                case 6:
                    // Taps on YES or NO only move the highlight; the release confirms it.
                    if (y > 140 && y < 160) {
                        if (x > 130 && x < 150) {
                            this.exitSelected = true;
                        } else if (x > 200 && x < 220) {
                            this.exitSelected = false;
                        }
                    }
            }

        } else if (!inMenu) {
			if (paused) {
				return;
			}
			homeButton.press(x, y);
			// In play, any tap from y 50 down is passed on as key code -5. That code matches none
			// of the explicit key checks and goes through getGameAction; where it maps to FIRE, it
			// acts as the centre key.
			if (x >= 0 && x <= 360 && y >= 50 && y <= 640) {
				keyPressed(-5);
			}
		}
	}

    /**
     * Completes button presses. It is synchronized with the game tick because it can start or
     * leave a game.
     */
    public final synchronized void pointerReleased(int x, int y) {
        if (inMenu) {
            switch (menuState) {
                case 1:
                    if (hasSavedGame) {
                        if (continueButton.release(x, y)) {
                            inMenu = false;
                            System.currentTimeMillis();
                        }

                        if (newButton.release(x, y)) {
                            hasSavedGame = false;
                            inMenu = false;
                            paused = false;
                            System.currentTimeMillis();
                            score = 0;
                            hoopX = 141;
                            level = 0;
                            ballsUsed = 0;
                            highScore = 0;
                            gamePhase = 0;
                            shotPhase = 0;
                            loadLevel();
                        }
                    } else {
                        if (continueButton.release(x, y)) {
                            inMenu = false;
                            System.currentTimeMillis();
                        }

                        if (this.newButton.release(x, y)) {
                            inMenu = false;
                            paused = false;
                            level = 0;
                            highScore = 0;
                            loadLevel();
                            System.currentTimeMillis();
                        }
                    }

                    // updateMenu stores the new state itself, so these calls switch the screen.
                    if (highScoresButton.release(x, y)) {
                        updateMenu((byte) 2);
                    }

                    this.soundOnButton.release(x, y);
                    this.soundOffButton.release(x, y);
                    if (this.helpButton.release(x, y)) {
                        updateMenu((byte) 4);
                    }

                    if (this.aboutButton.release(x, y)) {
                        updateMenu((byte) 5);
                    }

                    // Exit clears gameThread so the game loop stops, closes the music if it is
                    // playing and ends the MIDlet.
                    if (exitButton.release(x, y)) {
                        if (gameThread != null) {
                            gameThread = null;
                        }

                        if (splashPlayer != null) {
                            if (splashPlayer.getState() == Player.STARTED) {
                                splashPlayer.close();
                            }

                            splashPlayer = null;
                        }

                        midlet.destroyApp(true);
                        return;
                    }
                    break;
                case 2:
                    if (homeButton.release(x, y)) {
                        updateMenu((byte) 1);
                        return;
                    }
                    break;
                case 3:
                    if (homeButton.release(x, y)) {
                        updateMenu((byte) 1);
                        return;
                    }
                    break;
				case 4:
					if (homeButton.release(x, y)) {
						updateMenu((byte) 1);
						return;
					}

					break;
				case 5:
					if (homeButton.release(x, y)) {
						updateMenu((byte) 1);
						return;
					}

					break;
				case 6:
					// Releasing on YES or NO confirms through the same -5 path as a tap in play,
					// and the exit dialog then acts on exitSelected.
					if (y > 140 && y < 160 && (x > 130 && x < 150 || x > 200 && x < 220)) {
						keyPressed(-5);
					}
					break;
				default:
					break;
            }

        } else {
            if (!inMenu) {
                if (paused) {
                    return;
                }
                // The home button stops the music and leaves play for the main menu with Continue
                // offered.
                if (homeButton.release(x, y)) {
                    try {
                        splashPlayer.stop();
                    } catch (Exception e) {
                    }
                    menuSelection = 0;
                    hitFrame = 0;
                    hasSavedGame = true;
                    inMenu = true;
                    menuState = 1;
                    updateMenu(menuState);
				}
			}
		}
	}

    private void drawSmallText(String text, Graphics g, int x, int y) {
        int px = x;
        char[] characters = text.toCharArray();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        for (int textChar = 0; textChar < characters.length; ++textChar) {
            // The glyph index is the character minus 33, so '!' is glyph 0.
            int index = characters[textChar] - 33;
            switch (characters[textChar]) {
				case ' ':
					px += 3;
					int lookahead = px;

					// Measures the next word, counting only '!' through 'Z', each character plus 1
					// pixel. It wraps before the word if the word's end would pass 180 pixels on
					// the help screen, or 240 otherwise; the limit is compared with the absolute
					// x, not the distance from x.
					for (int nextChar = textChar + 1; nextChar < characters.length && characters[nextChar] != ' '; ++nextChar) {
						if (characters[nextChar] > '\u0020' && characters[nextChar] <= '\u005a') {
							lookahead += charWidths[characters[nextChar] - 33] + 1;
                        }
                    }

					if (this.menuState == 4) {
						if (lookahead > 180) {
							y += 17;
							px = x;
                        }
					} else if (lookahead > 240) {
						y += 17;
                    px = x;
					}
					break;
				case '\n':
                    y += 12;
                    px = x;
					break;
				default:
					// Glyph index i sits in column i >> 4 and row i mod 16. 'A' is 32, so column
					// 2, row 0: the sheet is drawn 16 pixels to the left, and the clip shows only
					// that cell.
					if (characters[textChar] > '\u0020' && characters[textChar] <= 126) {
						g.clipRect(px, y, charWidths[index], 12);
						g.drawImage(this.fontBodyImage, px - ((index >> 4) * 8), y - ((index - ((index >> 4) << 4)) * 12), 20);
						px += charWidths[characters[textChar] - 33];
                }
            }

            // clipRect only narrows the clip, so the caller's clip is restored after every
            // character.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Draws text in font00Image wrapped to lineWidth, aligned left (0), centred (1) or ending at x
     * (any other value). Each line is measured first and then drawn, and y moves down by the cell
     * height plus 2; drawing stops once y passes the bottom of the clip.
     */
    private void drawWrappedText(String line, Graphics g, int x, int y, int fontType, int lineWidth, int alignment) {
        char[] character = line.toCharArray();
        int subStringEnd = 0;
        int px = 0;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        boolean forceBreak = false;

        for (int i = 0; i < character.length; ++i) {
            int stringWidth = 0;
            int nextCharWidth = 0;
            int nextChar = i;

            int j;
            // stringWidth holds the width up to the last break point, and nextCharWidth the
            // pending word, counting 3 for the space before it. The loop ends when the two
            // together pass lineWidth, so the line ends at the last space that fit; a newline or
            // the end of the text also closes the line.
            for (j = i; (stringWidth + nextCharWidth) <= lineWidth; ++nextChar) {
                if (nextChar == character.length || character[nextChar] == '\n') {
                    stringWidth += nextCharWidth;
                    subStringEnd = nextChar;
                    break;
				}

				if (character[nextChar] != ' ' && character[nextChar] != '\u00a0') {
                    if (character[nextChar] > '\u0020' && character[nextChar] <= '\u007f') {
                        nextCharWidth += bigCharWidths[fontType][character[nextChar] - 33];
                        // A single word wider than the whole line is cut at the overflowing
                        // character, and forceBreak makes the next line start at that character.
                        if (stringWidth == 0) {
                            if (nextCharWidth > lineWidth) {
                                stringWidth += nextCharWidth;
                                subStringEnd = nextChar;
                                forceBreak = true;
                                break;
                            }
                        }
                    } else {
                        // Characters above 0x7f are treated like spaces when measuring: a break
                        // point 3 pixels wide.
                        stringWidth += nextCharWidth;
                        subStringEnd = nextChar;
                        nextCharWidth = 3;
                    }
				} else {
                    stringWidth += nextCharWidth;
                    subStringEnd = nextChar;
                    nextCharWidth = 3;
                }
            }

            // Centring example: lineWidth 360 and a 100-pixel line give px = x + 130.
            if (alignment == 0) {
                px = x;
            } else if (alignment == 1) {
                px = x + (lineWidth - stringWidth >> 1);
            } else {
                px = x - stringWidth;
            }

            for (nextChar = j; nextChar < subStringEnd; ++nextChar) {
                int index = character[nextChar] - 33;
                if (character[nextChar] > '\u0020' && character[nextChar] != '\u00a0') {
                    if (character[nextChar] > '\u007f') {
                        // U+2018, U+2019 and U+201B are drawn as an apostrophe, and every
                        // character above 0x7f advances 3 pixels.
                        if (character[nextChar] == 8217 || character[nextChar] == 8216 || character[nextChar] == 8219) {
                            character[nextChar] = 0x27;
                            index = character[nextChar] - 33;
                            g.clipRect(px, y, bigCharWidths[fontType][index] + 1, bigCharSizes[(fontType * 2) + 1]);
                            g.drawImage(font00Image, px - ((index >> 4) * bigCharSizes[fontType * 2]), y - ((index & 15) * bigCharSizes[(fontType * 2) + 1]), 20);
                        }
                        px += 3;
					} else {
						g.clipRect(px, y, bigCharWidths[fontType][index] + 1, bigCharSizes[(fontType * 2) + 1]);
						g.drawImage(font00Image, px - ((index >> 4) * bigCharSizes[fontType * 2]), y - ((index & 15) * bigCharSizes[(fontType * 2) + 1]), 20);
						px += bigCharWidths[fontType][index];
					}
				} else {
					px += 3;
                }

                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }

            g.setClip(clipX, clipY, clipWidth, clipHeight);
            // The cell height of 20 plus 2 gives 22 pixels between lines for both font types.
            y += bigCharSizes[(fontType * 2) + 1] + 2;
            if (y > clipY + clipHeight) {
                return;
            }

            // The outer ++i then skips the space or newline that ended the line; after a forced
            // break, the index lands on the overflowing character instead.
            i = subStringEnd - (forceBreak ? 1 : 0);
            forceBreak = false;
        }
    }

    /**
     * Same wrapping as drawWrappedText, but with font1Image, its widths and a 23 by 25 cell.
     * Spaces count 5 pixels, lines are 27 pixels apart, and lines above the clip are measured but
     * not drawn.
     */
    private void drawWrappedSmallText(String text, Graphics g, int x, int y, int fontType, int lineWidth, int alignment) {
        char[] characters = text.toCharArray();
        int subStringEnd = 0;
        int px = 0;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        boolean forceBreak = false;

        for (int p = 0; p < characters.length; ++p) {
            int stringWidth = 0;
            int nextCharWidth = 0;
            int nextChar = p;

            int lineStart;
            for (lineStart = p; stringWidth + nextCharWidth <= lineWidth; ++nextChar) {
                if (nextChar == characters.length || characters[nextChar] == '\n') {
                    stringWidth += nextCharWidth;
                    subStringEnd = nextChar;
                    break;
                }

                if (characters[nextChar] != ' ' && characters[nextChar] != '\u00a0') {
                    if (characters[nextChar] > '\u0020' && characters[nextChar] <= '\u007f') {
                        // bigCharWidthsAlt has one row and smallCharSizes one width, height pair,
                        // so fontType must be 0.
                        nextCharWidth += bigCharWidthsAlt[fontType][characters[nextChar] - 33];
                        if (stringWidth == 0 && nextCharWidth > lineWidth) {
                            stringWidth += nextCharWidth;
                            subStringEnd = nextChar;
                            forceBreak = true;
                            break;
                        }
						} else {
                        stringWidth += nextCharWidth;
                        subStringEnd = nextChar;
							nextCharWidth = 3;
						}
                } else {
                    stringWidth += nextCharWidth;
                    subStringEnd = nextChar;
                    nextCharWidth = 5;
                }
            }

            if (alignment == 0) {
                px = x;
            } else if (alignment == 1) {
                px = x + (lineWidth - stringWidth >> 1);
            } else {
                px = x - stringWidth;
            }

            // A line whose top lies more than one row height above the clip top is skipped, but it
            // still advances y, so later lines keep their place.
            if (y >= clipY - smallCharSizes[1]) {
                for (nextChar = lineStart; nextChar < subStringEnd; ++nextChar) {
					int glyph = characters[nextChar] - 33;
                    if (characters[nextChar] > '\u0020' && characters[nextChar] != '\u00a0') {
                        if (characters[nextChar] > '\u007f') {
                            if (characters[nextChar] != 8217 && characters[nextChar] != 8216 && characters[nextChar] != 8219) {
                                px += 3;
							} else {
                                characters[nextChar] = 0x27;
                                glyph = characters[nextChar] - 33;
                                g.clipRect(px, y, bigCharWidthsAlt[fontType][glyph] + 1, smallCharSizes[(fontType * 2) + 1]);
                                g.drawImage(font1Image, px - ((glyph >> 4) * smallCharSizes[fontType * 2]), y - ((glyph & 15) * smallCharSizes[(fontType * 2) + 1]), 20);
                                px += bigCharWidthsAlt[fontType][glyph];
								}
						} else {
							g.clipRect(px, y, bigCharWidthsAlt[fontType][glyph] + 1, smallCharSizes[(fontType * 2) + 1]);
							g.drawImage(font1Image, px - ((glyph >> 4) * smallCharSizes[fontType * 2]), y - ((glyph & 15) * smallCharSizes[(fontType * 2) + 1]), 20);
							px += bigCharWidthsAlt[fontType][glyph];
						}
					} else {
						px += 5;
                    }

                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                }
            }

            g.setClip(clipX, clipY, clipWidth, clipHeight);
            y += smallCharSizes[(fontType * 2) + 1] + 2;
            p = subStringEnd - (forceBreak ? 1 : 0);
            forceBreak = false;
            if (y > clipY + clipHeight) {
                return;
            }
        }
    }

    /**
     * Like drawSmallText, but with fontHeadImage in a grid 11 wide and 9 high, using
     * smallCharWidths. It wraps at 240 pixels and steps 9 pixels for both wraps and newlines.
     */
    private void drawSmallTextOrigin(String str, Graphics g, int x, int y) {
        int px = x;
        char[] character = str.toCharArray();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        for (int i = 0; i < character.length; ++i) {
            int index = character[i] - 33;
            switch (character[i]) {
				case ' ':
					px += 3;
					int lookahead = px;

					for (int nextChar = i + 1; nextChar < character.length && character[nextChar] != ' '; ++nextChar) {
						if (character[nextChar] > '\u0020' && character[nextChar] <= '\u005a') {
							lookahead += smallCharWidths[character[nextChar] - 33] + 1;
                        }
                    }

                    if (lookahead > 240) {
                        y += 9;
                        px = x;
                    }
                    break;
				case '\n':
                    y += 9;
                    px = x;
					break;
				default:
					if (character[i] > '\u0020' && character[i] <= 126) {
						g.clipRect(px, y, smallCharWidths[index], 9);
						g.drawImage(fontHeadImage, px - ((index >> 4) * 11), y - ((index - ((index >> 4) << 4)) * 9), 20);
						px += smallCharWidths[character[i] - 33];
                }
            }

            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Plays sound 0 as looping music, or 1 to 3 as effects. An effect plays only with soundOn and
     * no other effect running, and it closes the music first.
     */
    private void playSound(byte sound) {
        switch (sound) {
            // Case 0 does not check soundOn; every caller in this class tests it or has just set
            // it to true.
            case 0:
                try {
                    // After an effect the stream and player are null, so they are rebuilt here
                    // before the music can restart.
                    if (splashMidiStream == null) {
                        splashMidiStream = this.getClass().getResourceAsStream("/res/sound/splash.mid");
                    }

                    if (splashPlayer == null) {
                        splashPlayer = Manager.createPlayer(splashMidiStream, "audio/midi");
                    }

                    // The music starts only when no player is playing, so it neither cuts into an
                    // effect nor restarts itself. A loop count of -1 repeats indefinitely.
                    if (!(splashPlayer.getState() == Player.STARTED)
                            && !(clabPlayer.getState() == Player.STARTED)
                            && !(oohPlayer.getState() == Player.STARTED)
                            && !(hitFloorPlayer.getState() == Player.STARTED)) {
                            splashPlayer.setLoopCount(-1);
                            splashPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // run requests this on each net animation frame. While the player is still STARTED the
            // request is skipped, so the sound is not restarted partway through.
            case 1:
                try {
                        if (soundOn && !(clabPlayer.getState() == Player.STARTED)
                                && !(oohPlayer.getState() == Player.STARTED)
                                && !(hitFloorPlayer.getState() == Player.STARTED)) {
                            // The music player and its stream are closed and dropped before an
                            // effect starts; case 0 rebuilds them later.
                            if (splashPlayer != null && splashPlayer.getState() != Player.CLOSED) {
                                splashPlayer.close();
                            }

                            if (splashMidiStream != null) {
                                splashMidiStream.close();
                                splashMidiStream = null;
                            }

                            if (splashPlayer != null) {
                                splashPlayer = null;
                            }

                            clabPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                        if (soundOn && !(clabPlayer.getState() == Player.STARTED)
                                && !(oohPlayer.getState() == Player.STARTED)
                                && !(hitFloorPlayer.getState() == Player.STARTED))  {
                            if (splashPlayer != null && splashPlayer.getState() != Player.CLOSED) {
                                splashPlayer.close();
                            }

                            if (splashMidiStream != null) {
                                splashMidiStream.close();
                                splashMidiStream = null;
                            }

                            if (splashPlayer != null) {
                                splashPlayer = null;
                            }

                            oohPlayer.start();
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                if (soundOn && !(clabPlayer.getState() == Player.STARTED) && !(oohPlayer.getState() == Player.STARTED) && !(hitFloorPlayer.getState() == Player.STARTED)) {
                        if (splashPlayer != null && splashPlayer.getState() != Player.CLOSED) {
                            splashPlayer.close();
                        }

                        if (splashMidiStream != null) {
                            splashMidiStream.close();
                            splashMidiStream = null;
                        }

                        if (splashPlayer != null) {
                            splashPlayer = null;
                        }

                    hitFloorPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            default:
                break;
        }
    }

    /**
     * All four stops share one try; splashPlayer is null after an effect, so it is skipped then.
     * The game then returns to the main menu with Continue offered.
     */
    public final void hideNotify() {
        try {
            if (splashPlayer != null) {
                splashPlayer.stop();
            }
            clabPlayer.stop();
            oohPlayer.stop();
            hitFloorPlayer.stop();
        } catch (Exception e) {
        }

        // Same reset as the other routes from play into the main menu: with hasSavedGame set,
        // selection 0 is Continue.
        menuSelection = 0;
        hitFrame = 0;
        hasSavedGame = true;
        inMenu = true;
        menuState = 1;
        updateMenu(menuState);
    }

    /**
     * Sets the pause cursor to Resume; the same field is also the drift direction of the current
     * shot.
     */
    public final void showNotify() {
        direction = 0;
    }

    /**
     * Key releases are ignored; all key actions happen on press.
     */
    public final void keyReleased(int keyCode) {
    }
}
