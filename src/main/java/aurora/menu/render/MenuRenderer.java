/*
 * Renders the menu with OpenGL ES and lays out its buttons and backdrops as fractions of the
 * surface width. onSurfaceCreated sets fixed GL state. onSurfaceChanged builds each element once,
 * sorts the two draw lists and reloads all textures, then moves the scene from INIT to SPLASH on
 * the first surface of the process and to MENU after that. onDrawFrame chooses what to draw from
 * state: the menu list in MENU, the overlay list in HOWTO, and the logo in SPLASH and NEWGAME.
 */
package aurora.menu.render;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import aurora.menu.CircleRegion;
import aurora.menu.HitRegion;
import aurora.menu.MenuHandler;
import aurora.menu.MonetizationMode;
import aurora.render.FadeSprite;
import aurora.render.Sprite;
import aurora.render.TextRenderer;
import aurora.render.TextureManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class MenuRenderer implements GLSurfaceView.Renderer {
    public int surfaceWidth;
    public int surfaceHeight;
    public FadeSprite skyBackground;
    public LogoRenderer splashLogo;
    public SpinnerSprite loadingSpinner;
    public MenuButton playButton;
    public MenuButton muteButton;
    public MenuButton openFeintButton;
    public MenuButton howToButton;
    public MenuButton freemiumButton;
    public MenuButton backButton;
    public MenuButton addsButton;
    public MenuButton levelIcon;
    private MenuButton quitButton;
    private MenuButton startButton;
    private BackdropQuad menuBackdrop;
    private BackdropQuad helpBackdrop;
    private TextRenderer menuTexts;
    private HowToPlayRenderer howToLayer;
    private CreditsRenderer creditsLayer;
    /**
     * These sprites are drawn in the MENU scene, each only while its hitTest(0,0,0,0) returns
     * true, and the list is re-sorted on every surface change.
     */
    private List drawables;
    /**
     * These sprites are drawn in HOWTO with no visibility check: the sky fade, back button, help
     * backdrop, how-to layer and credits layer.
     */
    private List overlays;
    private boolean loadPending = false;
    /**
     * This is set after each MENU frame, even when menuReady is false and the frame was only
     * cleared.
     */
    public boolean menuDrawn = false;
    /**
     * This gates drawing of the menu list. This class only reads it, so MENU frames stay empty
     * clears until it is set true.
     */
    public boolean menuReady = false;
    public SceneState state;
    /**
     * Because this is static, the splash plays once per process, and any later renderer or surface
     * change goes straight to MENU.
     */
    private static boolean splashShown = false;

    public MenuRenderer() {
        this.drawables = new ArrayList();
        this.overlays = new ArrayList();
        // INIT draws nothing until onSurfaceChanged has built the scene and chosen SPLASH or MENU.
        this.state = SceneState.INIT;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        switch (this.state) {
        case SPLASH:
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gl.glLoadIdentity();
            // The logo is drawn first, then the full-screen fade sprite over it.
            this.splashLogo.draw(gl);
            this.skyBackground.draw(gl);
            return;
        case MENU:
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gl.glLoadIdentity();
            if (this.menuReady) {
                // Iteration runs under this renderer's lock, so code that changes the lists while
                // holding the same lock cannot interleave with a frame.
                synchronized (this) {
                    Iterator iterator = this.drawables.iterator();
                    while (iterator.hasNext()) {
                        Sprite sprite = (Sprite) iterator.next();
                        // Zero arguments turn hitTest into a visibility test: BackdropQuad always
                        // answers true, and SpinnerSprite answers true only while visible.
                        if (sprite.hitTest(0, 0, 0, 0)) {
                        	sprite.draw(gl);
                        }
                    }
                }
            }
            this.menuDrawn = true;
            return;
        case HOWTO:
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gl.glLoadIdentity();
            synchronized (this) {
            	Iterator iterator = overlays.iterator();
                while (iterator.hasNext()) {
                	Sprite drawable = (Sprite) iterator.next();

                    // Overlays are drawn unconditionally, in sorted order.
                    drawable.draw(gl);
                }
            }
            return;
        case NEWGAME:
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gl.glLoadIdentity();
            // NEWGAME draws only the logo, without the sky fade.
            splashLogo.draw(gl);
            return;
        // INIT and GAME_RETURN neither clear nor draw.
        default:
            return;
        }
    }

    /**
     * Builds every menu element from the surface size and reloads their textures. The incoming
     * size arrives in the parameters named height and width and is swapped when needed before
     * anything is measured.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int height, int width) {
        // the layout is landscape: the longer side is always the width
        if (height >= width) {
            int shorter = width;
            width = height;
            height = shorter;
        }
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, 0.0F, width, height, 0.0F);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // All textures are dropped here, and each element class reloads its own at the end of this
        // method, so every surface change costs a full reload.
        TextureManager.deleteTextures(gl);
        // Every size is a fraction of the width. For an 800x480 surface this gives margin 16,
        // smallMargin 8, tinyMargin 4, playSize 174 and sideButtonSize 139.
        int margin = (int) (width * 0.02F);
        int smallMargin = (int) (width * 0.01F);
        int tinyMargin = (int) (width * 0.005F);
        int playSize = (int) (0.2175F * width);
        int sideButtonSize = (int) (0.17375F * width);
        // For 800x480 the panel works out as follows: panelWidth 0.63*800*0.95 = 478, panelHeight
        // 0.482*478*0.95 = 218, panelX 800-478-64 = 258, and panelY (480-50-218-174)/2+50 = 69.
        int panelWidth = (int) (0.63F * width * 0.95F);
        int panelHeight = (int) (0.48214287F * panelWidth * 0.95F);
        int panelX = width - panelWidth - (int) (width * 0.08F);
        int panelY = (height - 50 - panelHeight - playSize) / 2 + 50;
        // The play button overlaps the bottom 5 percent of the panel: at 800x480 that is y 69+207
        // = 276, centred at x (478-174)/2+258 = 410.
        int playY = (int) (panelY + panelHeight * 0.95F);
        // Side buttons sit 10 pixels higher at 800x480, giving y 266, with one at the panel's left
        // edge and the how-to button flush to its right edge.
        int sideButtonY = (int) (panelY + panelHeight * 0.95F - (int) (0.0125F * width));
        int playX = (panelWidth - playSize) / 2 + panelX;
        int howToX = panelX + panelWidth - sideButtonSize;
        int freemiumWidth = (int) (0.139F * width);
        int freemiumHeight = (int) (0.139F * width);
        int spinnerWidth = (int) (0.139F * width);
        int spinnerHeight = (int) (0.139F * width);
        // The spinner is drawn around its centre, so half its size is added to put its top-left
        // corner at the margin.
        int spinnerX = margin + (int) (spinnerWidth / 2.0F);
        int spinnerY = margin + (int) (spinnerHeight / 2.0F);
        int addsX = margin + freemiumWidth + tinyMargin;
        int addsWidth = (int) (0.1F * width);
        int addsHeight = (int) (0.06F * width);
        // This centres the ads button vertically against the freemium button beside it.
        int addsY = margin + (freemiumHeight - addsHeight) / 2;
        int quitWidth = (int) (0.19666667F * width);
        int quitHeight = (int) (0.06666667F * width);
        int quitY = height - quitHeight - smallMargin;
        int levelIconWidth = (int) (0.10333333F * width);
        int levelIconHeight = (int) (0.06666667F * width);
        int levelIconY = height - levelIconHeight - smallMargin;
        int muteWidth = (int) (0.12F * width);
        int muteHeight = (int) (0.12F * width);
        int muteX = width - muteWidth - margin;
        int backSize = (int) (0.139F * width);
        int backY = height - backSize - margin;
        // Each element is built only while its field is null, so later surface changes keep the
        // positions from the first call even if the size differs.
        if (this.skyBackground == null) {
            this.skyBackground = new FadeSprite(width, height);
            // The fade sprite is black and goes into both lists, so it appears in the menu and in
            // the how-to scene.
            this.skyBackground.red = this.skyBackground.green = (this.skyBackground.blue = 0.0F);
            this.skyBackground.active = true;
            this.drawables.add(this.skyBackground);
            this.overlays.add(this.skyBackground);
        }
        if (this.splashLogo == null) {
            this.splashLogo = new LogoRenderer(width, height);
        }
        if (this.playButton == null) {
            // None of the shape codes used here is a space, so the rectangular regions use
            // HitRegion's exact bounds test.
            this.playButton = new MenuButton(new CircleRegion(playX, playY, playSize, playSize, (char)0));
            this.drawables.add(this.playButton);
        }
        if (this.muteButton == null) {
            this.muteButton = new MenuButton(new HitRegion(muteX, margin, muteWidth, muteHeight, (char)2));
            this.drawables.add(this.muteButton);
        }
        if (this.openFeintButton == null) {
            this.openFeintButton = new MenuButton(new CircleRegion(panelX, sideButtonY, sideButtonSize, sideButtonSize, (char)6));
            this.drawables.add(this.openFeintButton);
        }
        if (this.howToButton == null) {
            this.howToButton = new MenuButton(new CircleRegion(howToX, sideButtonY, sideButtonSize, sideButtonSize, (char)4));
            this.drawables.add(this.howToButton);
        }
        // The freemium, ads and spinner elements exist only in FREEMIUM mode, so in other modes
        // these fields stay null.
        if (this.freemiumButton == null && MenuHandler.editionMode.matches(MonetizationMode.FREEMIUM)) {
            this.freemiumButton = new MenuButton(new HitRegion(margin, margin, freemiumWidth, freemiumHeight, (char)8));
            this.drawables.add(this.freemiumButton);
        }
        if (this.backButton == null) {
            this.backButton = new MenuButton(new CircleRegion(margin, backY, backSize, backSize, (char)13));
            this.overlays.add(this.backButton);
        }
        if (this.menuBackdrop == null) {
            // the backdrop art is 854x512; scale it to cover the surface
            float aspect = (float) width / height;
            int backdropY = 0;
            int backdropWidth;
            int backdropHeight;
            // 1.6679688 is the art's aspect ratio. Wider screens scale by width and centre
            // vertically, cropping top and bottom: 800x400 gives height 479 and y -39. Narrower
            // screens scale by height with y 0, so the extra width runs off the right edge;
            // 800x480 gives 800x480.
            if (aspect > 1.6679688f) {
                float scale = width / 854.0f;
                backdropWidth = (int) (854.0f * scale);
                backdropHeight = (int) (scale * 512.0f);
                backdropY = (int) (height / 2.0f - backdropHeight / 2.0f);
            } else if (aspect < 1.6679688f) {
                float scale = height / 512.0f;
                backdropWidth = (int) (854.0f * scale);
                backdropHeight = (int) (scale * 512.0f);
            } else {
                backdropHeight = height;
                backdropWidth = width;
            }
            this.menuBackdrop = new BackdropQuad(backdropY, backdropWidth, backdropHeight, (char)0);
            this.drawables.add(this.menuBackdrop);
        }
        if (this.menuTexts == null) {
            this.menuTexts = new TextRenderer("menu");
            this.drawables.add(this.menuTexts);
        }
        if (this.quitButton == null) {
            this.quitButton = new MenuButton(new HitRegion(margin, quitY, quitWidth, quitHeight, (char)10));
            this.drawables.add(this.quitButton);
        }
        if (this.addsButton == null && MenuHandler.editionMode.matches(MonetizationMode.FREEMIUM)) {
            this.addsButton = new MenuButton(new HitRegion(addsX, addsY, addsWidth, addsHeight, (char)11));
            this.drawables.add(this.addsButton);
        }
        if (this.levelIcon == null) {
            this.levelIcon = new MenuButton(new HitRegion(0, levelIconY, levelIconWidth, levelIconHeight, (char)12));
            this.drawables.add(this.levelIcon);
        }
        if (this.startButton == null) {
            this.startButton = new MenuButton(new HitRegion(panelX, panelY, panelWidth, panelHeight, (char)22));
            this.drawables.add(this.startButton);
        }
        if (this.loadingSpinner == null && MenuHandler.editionMode.matches(MonetizationMode.FREEMIUM)) {
            this.loadingSpinner = new SpinnerSprite(spinnerX, spinnerY, spinnerWidth, spinnerHeight);
            this.drawables.add(this.loadingSpinner);
        }
        if (this.helpBackdrop == null) {
            this.helpBackdrop = new BackdropQuad(0, width, height, (char)1);
            this.overlays.add(this.helpBackdrop);
        }
        if (this.howToLayer == null) {
            this.howToLayer = new HowToPlayRenderer(width, height);
            this.overlays.add(this.howToLayer);
        }
        if (this.creditsLayer == null) {
            this.creditsLayer = new CreditsRenderer(width, height);
            this.overlays.add(this.creditsLayer);
        }
        // Sorting by Sprite's natural ordering, rather than insertion order, sets the draw order.
        Collections.sort(this.drawables);
        Collections.sort(this.overlays);
        // Textures load per class through static methods, after every element exists.
        BackdropQuad.loadTextures(gl);
        LogoRenderer.loadTextures(gl);
        MenuButton.loadTextures(gl);
        TextRenderer.loadFonts(gl);
        SpinnerSprite.loadTexture(gl);
        HowToPlayRenderer.loadTextures(gl);
        CreditsRenderer.loadTextures(gl);
        if (splashShown) {
            this.state = SceneState.MENU;
            return;
        }
        this.state = SceneState.SPLASH;
        splashShown = true;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Alpha blending with 2D texturing and no depth test means overlapping sprites composite
        // in list order.
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisable(GL10.GL_DITHER);
        // Vertex and texture-coordinate arrays stay enabled for the whole session, because the
        // sprites shown here draw from client-side buffers.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }
}
