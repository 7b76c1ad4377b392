/*
 * Drives the menu and game renderers, the texture manager, the number font, the sprites, the
 * credits and the button regions through a GL proxy. The proxy records each call's name with up to
 * two arguments and forwards it to StandInGL, so tests count recorded calls by prefix, clearing
 * the list first to count only what a step issues. Some tests build the menu activity or a b2World
 * first, and read private fields by reflection to check vertices, texture coordinates and loaded
 * textures.
 */
package aurora.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aurora.data.Camera;
import aurora.menu.CircleRegion;
import aurora.menu.HitRegion;
import aurora.menu.MenuHandler;
import aurora.entity.Particle;
import aurora.entity.ScoreRules;
import aurora.menu.render.CreditsRenderer;
import aurora.menu.render.MenuButton;
import aurora.menu.render.MenuRenderer;
import aurora.menu.render.SceneState;
import aurora.physics.box2d.b2Collectable;
import aurora.physics.box2d.b2Player;
import aurora.physics.box2d.b2StaticBody;
import aurora.physics.box2d.b2World;

import com.lanlatro.skywardrun.R;

import glhost.StandInGL;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The renderers, driven through the GL stand-in as the GL thread would. */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {
    /** The GL calls made, by name, with their first argument. */
    private final List<String> calls = new ArrayList<String>();
    private final GL10 standIn = StandInGL.create();
    /**
     * Records, for example, "glTranslatef -20.0 0.0"; a call with no arguments is recorded by name
     * alone.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class},
            (proxy, method, args) -> {
                calls.add(method.getName() + (args != null && args.length > 0 ? " " + args[0] + (args.length > 1 ? " " + args[1] : "") : ""));
                return method.invoke(standIn, args);
            });

    /**
     * Counts by prefix, so "glDrawArrays" counts every draw whatever its arguments.
     */
    private int count(String prefix) {
        int n = 0;
        for (String call : calls) {
            n += call.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theMenuRendererDrawsEachSceneAndLoadsTheRegisteredTextures() {
        // the menu registers and decodes its textures as it is created
        Robolectric.buildActivity(MenuHandler.class).setup().pause();
        // A second renderer, made after the activity is paused, finds the textures that the
        // activity registered.
        MenuRenderer renderer = new MenuRenderer();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 480, 800);
        // Given 480 by 800, the renderer keeps 800 as its width.
        assertEquals(800, renderer.surfaceWidth);
        Map loaded = ReflectionHelpers.getStaticField(TextureManager.class, "loadedTextures");
        assertTrue(loaded.containsKey("new_menu_buttons") && loaded.containsKey("font_alpha"));

        // Set by hand so every scene can draw; each of the four states must issue at least one
        // glDrawArrays.
        renderer.menuReady = true;
        for (SceneState state : new SceneState[] {SceneState.SPLASH, SceneState.MENU, SceneState.HOWTO, SceneState.NEWGAME}) {
            renderer.state = state;
            calls.clear();
            renderer.onDrawFrame(gl);
            assertTrue(state + " draws", count("glDrawArrays") > 0);
        }
        assertTrue(renderer.menuDrawn);
    }

    @Test
    public void aRunsFrameDrawsThePlayerAPlatformAndACollectable() {
        // A world is made before the player body.
        new b2World();
        b2Player player = new b2Player();
        Camera.getInstance().setTarget(player);
        Camera.getInstance().setLimits();
        GameRenderer renderer = new GameRenderer();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        renderer.state = GameState.GAME;
        // Nothing is queued yet, so this frame's draws are the background alone.
        renderer.addPending();
        calls.clear();
        renderer.onDrawFrame(gl);
        int background = count("glDrawArrays");

        renderer.enqueue(player);
        renderer.enqueue(new b2StaticBody(60, 1000, 16, 300, (char) 1));
        renderer.enqueue(new b2Collectable(200, 980));
        renderer.addPending();
        calls.clear();
        renderer.onDrawFrame(gl);
        // The player, the platform and the collectable add at least one draw each.
        assertTrue(count("glDrawArrays") >= background + 3);
    }

    @Test
    public void aBindAfterLoadingAnotherTextureIsNotSkipped() throws Exception {
        TextureManager.setContext(RuntimeEnvironment.getApplication());
        TextureManager.registerTexture("first", R.raw.glow);
        TextureManager.registerTexture("second", R.raw.noise);
        int first = TextureManager.loadTexture(gl, "first", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        TextureManager.bindTexture(gl, first);
        TextureManager.loadTexture(gl, "second", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        calls.clear();
        // Binding the first texture again after loading the second must reach GL exactly once,
        // even though the first was bound just before.
        TextureManager.bindTexture(gl, first);
        assertEquals(1, count("glBindTexture " + GL10.GL_TEXTURE_2D + " " + first));
    }

    @Test
    public void textIsCenteredOnItsPointAndEachGlyphSamplesItsOwnSlotOfTheStrip() {
        NumberFontRenderer font = new NumberFontRenderer();
        calls.clear();
        // The four-glyph string, centered, is drawn after one translate of -20 across.
        font.drawText(gl, 100, 50, 1f, "1234", true);
        assertEquals(1, count("glTranslatef -20.0 0.0"));
        Map glyphs = ReflectionHelpers.getField(font, "glyphs");
        // The texture coordinates of ':' as four u, v corners; 0.9375 is 15/16.
        FloatBuffer uv = ReflectionHelpers.getField(glyphs.get(':'), "texCoordBuffer");
        float[] corners = new float[8];
        uv.get(corners).position(0);
        // ':' takes the rightmost sixteenth of the strip, over its whole height
        assertEquals("[0.9375, 0.0, 1.0, 0.0, 0.9375, 1.0, 1.0, 1.0]", java.util.Arrays.toString(corners));
    }

    @Test
    public void spritesAreDrawnWhileAnyOfTheirHeightIsInViewAndAPlatformsHeightFollowsItsTexture() {
        // the view's top edge below the tops of a cliff and a platform, above their bottoms
        assertTrue(new CliffSprite(new ScoreRules(100)).hitTest(0, 1100, 800, 1600));
        new b2World();
        // A platform whose top is at 1000 and bottom 16 lower is still drawn when the view's top
        // is at 1008.
        assertTrue(new PlatformSprite(new b2StaticBody(100, 1000, 16, 300, (char) 1)).hitTest(0, 1008, 800, 1600));
        // The texture is picked anew for each platform, so ten are made to meet several; vertex
        // value 7 is 48 (16 × 3) for textures 0 and 2 and 80 (16 × 5) otherwise.
        for (int i = 0; i < 10; i++) {
            PlatformSprite platform = new PlatformSprite(new b2StaticBody(0, 1000, 16, 300, (char) 1));
            int texture = ReflectionHelpers.getField(platform, "textureIndex");
            FloatBuffer vertices = ReflectionHelpers.getField(platform, "vertices");
            assertEquals(16f * (texture == 0 || texture == 2 ? 3 : 5), vertices.get(7), 0f);
        }
    }

    @Test
    public void aRemovedParticleIsNoLongerDrawn() {
        GameRenderer renderer = new GameRenderer();
        Particle particle = new Particle(0, 0, 0, 0, 1, 1, 0, 1, 0, 1000);
        renderer.enqueue(particle);
        renderer.addPending();
        // After removeAll, removing the particle from its layer again returns false, since it is
        // no longer there.
        renderer.removeAll(Collections.singletonList(particle));
        MarkerLayer layer = ReflectionHelpers.getField(renderer, "particleLayer");
        assertFalse(layer.removeMarker(particle));
    }

    @Test
    public void theCreditsTitleFitsItsPanelAndTheCreditsKeepTheirAspect() {
        // Credits made for an 800 by 600 screen.
        CreditsRenderer credits = new CreditsRenderer(800, 600);
        FloatBuffer title = ReflectionHelpers.getField(credits, "titleVertices");
        // Index 3 of the title's vertices is its right edge, which must not pass 800.
        assertTrue("right edge on screen", title.get(3) <= 800);
        float range = ReflectionHelpers.getField(credits, "scrollRange");
        assertTrue("a strip taller than wide shows more of the texture down than across", range > 0.705f);
    }

    @Test
    public void aButtonsRegionTellsPointsInsideFromOutside() {
        // A circle in a 60 by 60 square at 100, 100: its center 130, 130 is inside, the corner
        // near 102, 102 is not.
        HitRegion round = new MenuButton(new CircleRegion(100, 100, 60, 60, (char) 0)).get();
        assertTrue(round.contains(130, 130));
        assertFalse("the square's corner is outside the circle", round.contains(102, 102));
        HitRegion pause = new MenuButton(new HitRegion(500, 12, 37, 56, ' ')).get();
        // The space-shaped region takes 480, 5, left of and above its rectangle at 500, 12, but
        // not 400, 5.
        assertTrue("a space-shaped region takes touches around it", pause.contains(480, 5));
        assertFalse(pause.contains(400, 5));
    }
}
