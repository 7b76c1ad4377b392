package aurora.render;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import aurora.physics.box2d.b2Collectable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer {
	private aurora.menu.render.MenuButton mainBanner;
	private aurora.menu.render.MenuButton playButton;
	private aurora.menu.render.MenuButton playButtonAlt;
	private aurora.menu.render.MenuButton bestBanner;
	private aurora.menu.render.MenuButton coinsLabel;
	private aurora.menu.render.MenuButton coinsLabelAlt;
	private aurora.menu.render.MenuButton menuButtonOne;
	private aurora.menu.render.MenuButton menuButtonTwo;
	private aurora.menu.render.MenuButton menuButtonThree;
	private aurora.menu.render.MenuButton menuButtonFour;
	private aurora.menu.render.MenuButton menuButtonFive;
	private aurora.menu.render.BackdropQuad backdrop;

	public int screenWidth;
	public int screenHeight;

	public ForestBackground background;
	public LabelRenderer effectsLayer;
	public FadeSprite fadeOverlay;
	public aurora.menu.render.MenuButton leftMenuButton;
	public aurora.menu.render.MenuButton rightMenuButton;
	public aurora.menu.render.MenuButton closeButton;
	public GameState state;

	private float viewWidth;
	private float viewHeight;

	private ParallaxLayer topBand;
	private ParallaxLayer midBand;
	private ParallaxLayer lowerBand;
	private ParallaxLayer frontBand;

	private IconSprite comboBar;
	private AmuletSprite levelAmulet;

	private List layers = new ArrayList();
	private List pendingObjects = new Vector();
	private aurora.errors.FrameRateCounter logger = new aurora.errors.FrameRateCounter("Renderer");
	public boolean menuBuilt = false;
	public boolean gameStarted = false;
	public boolean surfaceReady = false;
	private boolean paused = false;

	private CherryBatch pickupLayer;
	public CherrySprite moverLayer;
	private MarkerLayer particleLayer;
	private SpikeBatch spikeLayer;
	private TextRenderer textLayer;

	public GameRenderer() {
		if (pickupLayer == null) {
			pickupLayer = new CherryBatch();
			layers.add(pickupLayer);
		}
		if (moverLayer == null) {
			moverLayer = new CherrySprite();
			layers.add(moverLayer);
		}
		if (particleLayer == null) {
			particleLayer = new MarkerLayer();
			layers.add(particleLayer);
		}
		if (spikeLayer == null) {
			spikeLayer = new SpikeBatch();
			layers.add(spikeLayer);
		}
		if (textLayer == null) {
			textLayer = new TextRenderer("game");
			layers.add(textLayer);
		}
	}

	public final synchronized void addPending() {
		if (!pendingObjects.isEmpty()) {
			for (aurora.data.Tickable obj : (List<aurora.data.Tickable>) pendingObjects) {
				if ((obj instanceof aurora.physics.BaseBody)) {

					layers.add(new PlatformSprite(
							(aurora.physics.BaseBody) obj));
				} else if ((obj instanceof aurora.physics.Player)) {
					layers.add(new HeroSprite((aurora.physics.Player) obj));
				} else if ((obj instanceof aurora.entity.Scroller)) {
					layers.add(new RunnerSprite(
							(aurora.entity.Scroller) obj));
				} else if ((obj instanceof aurora.physics.SizedBody)) {
					pickupLayer
							.addPickup((aurora.physics.SizedBody) obj);
				} else if ((obj instanceof aurora.entity.Particle)) {
					particleLayer.addMarker((aurora.entity.Particle) obj);
				} else if ((obj instanceof aurora.data.ComboTracker)) {
					layers.add(new RunnerNumbers(
							(aurora.data.ComboTracker) obj));
				} else if ((obj instanceof aurora.entity.Grappler)) {
					layers.add(new EnemyRenderer(
							(aurora.entity.Grappler) obj));
				} else if ((obj instanceof aurora.entity.Tile)) {
					layers.add(new TreeSprite((aurora.entity.Tile) obj));
				} else if ((obj instanceof aurora.physics.Obstacle)) {
					spikeLayer.addSpike((aurora.physics.Obstacle) obj);
				} else if ((obj instanceof aurora.data.SpawnQueue)) {
					layers.add(new ScoreLabel(
							(aurora.data.SpawnQueue) obj));
				} else if ((obj instanceof aurora.entity.Panel)) {
					layers.add(new VipunenSprite(
							(aurora.entity.Panel) obj));
				} else if ((obj instanceof aurora.entity.Mover)) {
					moverLayer.addTarget((aurora.entity.Mover) obj);
				} else if ((obj instanceof aurora.entity.ScoreRules)) {
					layers.add(new CliffSprite((aurora.entity.ScoreRules) obj));
				}
			}
			pendingObjects.clear();
			Collections.sort(layers);
		}
	}

	public final synchronized void enqueue(aurora.data.Tickable item) {
		pendingObjects.add(item);
	}

	public final synchronized void enqueueAll(List list) {
		pendingObjects.addAll(list);
	}

	public final float getViewHeight() {
		return viewHeight;
	}

	public final synchronized void remove(aurora.data.Tickable item) {
		int k = 0;
		if (item != null) {
			int i = layers.size();
			if ((item instanceof aurora.entity.Particle)) {
				for (int j = 0; j < i; j++) {
					if (particleLayer.removeMarker((aurora.entity.Particle) item)) {
						return;
					}
				}
			}
			if ((item instanceof b2Collectable)) {
				for (int j = 0; j < i; j++) {
					if (pickupLayer.removePickup((aurora.physics.SizedBody) item)) {
						return;
					}
				}
			}
			if ((item instanceof aurora.entity.Mover)) {
				for (int j = 0; j < i; j++) {
					if (moverLayer.removeTarget((aurora.entity.Mover) item)) {
						return;
					}
				}
			}
			if (!(item instanceof aurora.physics.Obstacle)) {
				if ((item instanceof aurora.physics.NativeBody)) {
					// native bodies are matched by their handle
					for (; k < i; k++) {
						if (((Sprite) layers.get(k)).timestamp == ((aurora.physics.NativeBody) item).handle) {
							layers.remove(k);
							return;
						}
					}
					return;
				}
				for (; k < i; k++) {
					if (((Sprite) layers.get(k)).getTarget() != null
							&& ((Sprite) layers.get(k)).getTarget().equals(item)) {
						layers.remove(k);
						return;
					}
				}
				return;
			}
			for (; k < i && !spikeLayer.removeSpike((aurora.physics.Obstacle) item); k++) {
			}
		}
	}

	public final synchronized void removeAll(List list) {
		for (aurora.data.Tickable item : (List<aurora.data.Tickable>) list) {
			int i = layers.size();
			if ((item instanceof b2Collectable)) {
				for (int j = 0; j < i && !pickupLayer.removePickup((aurora.physics.SizedBody) item); j++) {
				}
				continue;
			}
			if ((item instanceof aurora.entity.Particle)) {
				for (int j = 0; j < i && !particleLayer.removeMarker((aurora.entity.Particle) item); j++) {
				}
				continue;
			}
			if ((item instanceof aurora.entity.Mover)) {
				for (int j = 0; j < i && !moverLayer.removeTarget((aurora.entity.Mover) item); j++) {
				}
				continue;
			}
			if ((item instanceof aurora.physics.Obstacle)) {
				for (int j = 0; j < i && !spikeLayer.removeSpike((aurora.physics.Obstacle) item); j++) {
				}
				continue;
			}
			if ((item instanceof aurora.physics.NativeBody)) {
				for (int j = 0; j < i; j++) {
					if (((Sprite) layers.get(j)).timestamp == ((aurora.physics.NativeBody) item).handle) {
						layers.remove(j);
						break;
					}
				}
				continue;
			}
			for (int j = 0; j < i; j++) {
				if ((((Sprite) layers.get(j)).getTarget() != null)
						&& (((Sprite) layers.get(j)).getTarget().equals(item))) {
					layers.remove(j);
					break;
				}
			}
		}
	}

	public final float getViewWidth() {
		return viewWidth;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		switch (state) {
		case LOADING:
			Log.v("Renderer", "loading...");
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glLoadIdentity();
			gl.glFlush();
			break;
		case GAME:
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glLoadIdentity();
			aurora.data.Camera.getInstance().update();
			int[] rect = new int[4];
			aurora.data.Camera.getInstance().getRect(rect);
			synchronized (this) {
				for (Sprite sprite : (List<Sprite>) layers) {
					if (sprite.hitTest(rect[0], rect[1], rect[2], rect[3])) {
						sprite.draw(gl);
					}
				}
			}
			logger.tick();
			break;
		case GAMEOVER:
			if (!menuBuilt && !gameStarted) {
				// Lay out the game-over menu against the screen size
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				GLU.gluOrtho2D(gl, 0.0F, screenWidth, screenHeight, 0.0F);
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();

				fadeOverlay.red = (fadeOverlay.green = fadeOverlay.blue = 0.0F);
				fadeOverlay.alpha = 0.0F;
				int margin = (int) (screenWidth * 0.01F);
				int gap = (int) (screenWidth * 0.005F);
				// round button in the bottom-right corner
				int width1 = (int) (0.2175F * screenWidth);
				int height1 = (int) (0.2175F * screenWidth);
				int topX1 = screenWidth - width1 - margin;
				int topY1 = screenHeight - height1 - margin;
				// round button in the bottom-left corner
				int width2 = (int) (0.17375F * screenWidth);
				int height2 = (int) (0.17375F * screenWidth);
				int topY2 = screenHeight - height2 - margin;
				// title banner
				int width3_0 = (int) (0.6375F * screenWidth);
				int height3_0 = (int) (0.1225F * screenWidth);
				int topX3_0 = (screenWidth - width3_0) / 2;
				int topY3_0 = height3_0 / 2;
				// play button, both textures share one region
				int width3_1 = (int) (0.6375F * screenWidth);
				int height3_1 = (int) (0.0425F * screenWidth);
				int topX3_1 = (screenWidth - width3_1) / 2;
				int topY3_1 = topY3_0 + height3_0 + margin;
				// points label, centred together with its digits
				int pointsWidth = ("" + aurora.data.ComboTracker.getInstance().getPoints()).length() * 10;
				int width4 = (int) (0.11875F * screenWidth);
				int height4 = (int) (0.04375F * screenWidth);
				int topX4 = (screenWidth - (pointsWidth + width4 + gap)) / 2;
				int topY4 = height3_1 / 2 + (topY3_1 + height3_1);
				// best wave label, centred together with its digits
				int bestWidth = ("" + aurora.data.GameSession.maxWave).length() * 10;
				int width5 = (int) (0.165F * screenWidth);
				int height5 = (int) (0.04125F * screenWidth);
				int topX5 = (screenWidth - (bestWidth + width5 + gap)) / 2;
				int topY5 = gap * 4 + (topY4 + height4);
				// label shown instead when the points beat the best wave
				int width5b = (int) (0.3275F * screenWidth);
				int height5b = (int) (0.04125F * screenWidth);
				int topX5b = (screenWidth - width5b) / 2;
				// right-aligned column of menu entries
				int topX7_1 = (int) (screenWidth * 0.57F);
				int width7_1 = (int) (0.19875F * screenWidth);
				int height7_1 = (int) (0.04125F * screenWidth);
				int topX7 = topX7_1 - width7_1;
				int topY7_1 = screenHeight - height7_1 * 5 + 0;
				// setup menu item 2
				int width7_2 = (int) (0.18375F * screenWidth);
				int height7_2 = (int) (0.04125F * screenWidth);
				int topY7_2 = screenHeight - height7_1 * 4 + 0;
				// setup menu item 3
				int width7_3 = (int) (0.19125F * screenWidth);
				int height7_3 = (int) (0.04125F * screenWidth);
				int topY7_3 = screenHeight - height7_1 * 3 + 0;
				// setup menu item 4
				int width7_4 = (int) (0.135F * screenWidth);
				int height7_4 = (int) (0.04125F * screenWidth);
				int topY7_4 = screenHeight - height7_1 * 2 + 0;
				// small button right of the column
				int width7_5 = (int) (0.0425F * screenWidth);
				int height7_5 = (int) (0.0425F * screenWidth);
				int topX7_5 = topX7_1 + margin;
				int topY7_5 = screenHeight - height7_1 * 2 - gap;

				if (leftMenuButton == null) {
					leftMenuButton = new aurora.menu.render.MenuButton(
							new aurora.menu.CircleRegion(topX1, topY1, width1,
									height1, '\u000F'));
				}
				if (rightMenuButton == null) {
					rightMenuButton = new aurora.menu.render.MenuButton(
							new aurora.menu.CircleRegion(margin, topY2, width2,
									height2, '\r'));
				}
				if (mainBanner == null) {
					mainBanner = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX3_0, topY3_0,
									width3_0, height3_0, '\024'));
				}
				if (playButton == null) {
					playButton = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX3_1, topY3_1,
									width3_1, height3_1, '\027'));
				}
				if (playButtonAlt == null) {
					playButtonAlt = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX3_1, topY3_1,
									width3_1, height3_1, '\030'));
				}
				if (bestBanner == null) {
					bestBanner = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX4, topY4, width4,
									height4, '\031'));
				}
				if (coinsLabel == null) {
					coinsLabel = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX5, topY5, width5,
									height5, '\n'));
				}
				if (coinsLabelAlt == null) {
					coinsLabelAlt = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX5b, topY5, width5b,
									height5b, '\032'));
				}
				if (menuButtonOne == null) {
					menuButtonOne = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX7, topY7_1, width7_1,
									height7_1, '\033'));
				}
				if (menuButtonTwo == null) {
					menuButtonTwo = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX7, topY7_2, width7_2,
									height7_2, '\034'));
				}
				if (menuButtonThree == null) {
					menuButtonThree = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX7, topY7_3, width7_3,
									height7_3, '\035'));
				}
				if (menuButtonFour == null) {
					menuButtonFour = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX7, topY7_4, width7_4,
									height7_4, '\036'));
				}
				if (menuButtonFive == null) {
					menuButtonFive = new aurora.menu.render.MenuButton(
							new aurora.menu.HitRegion(topX7_5, topY7_5,
									width7_5, height7_5, '\037'));
				}
				if (backdrop == null) {
					backdrop = new aurora.menu.render.BackdropQuad(0,
							screenWidth, screenHeight, '\002');
				}
				aurora.menu.render.BackdropQuad.loadTextures(gl);
				menuBuilt = true;
				break;
			}

			if (menuBuilt && !gameStarted) {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				gl.glLoadIdentity();
				synchronized (this) {
					backdrop.draw(gl);
					leftMenuButton.draw(gl);
					rightMenuButton.draw(gl);
					mainBanner.draw(gl);
					if (aurora.data.GameSession.drowned) {
						playButtonAlt.draw(gl);
					} else {
						playButton.draw(gl);
					}

					bestBanner.draw(gl);
					if (aurora.data.ComboTracker.getInstance().getPoints() > aurora.data.GameSession.maxWave) {
						coinsLabelAlt.draw(gl);
					} else {
						coinsLabel.draw(gl);
					}

					menuButtonOne.draw(gl);
					menuButtonTwo.draw(gl);
					menuButtonThree.draw(gl);
					menuButtonFour.draw(gl);
					menuButtonFive.draw(gl);
					textLayer.draw(gl);
					fadeOverlay.draw(gl);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
		this.viewWidth = ((float) width / (float) height * 500.0F / 1.5F);
		this.viewHeight = 500.0F;
		this.screenWidth = width;
		this.screenHeight = height;
		if (!surfaceReady) {
			state = GameState.LOADING;
		}
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, 0.0F, this.viewWidth, this.viewHeight, 0.0F);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		onDrawFrame(gl);
		TextureManager.deleteTextures(gl);
		if (background == null) {
			background = new ForestBackground((int) viewWidth);
			layers.add(background);
		}
		if (topBand == null) {
			topBand = new ParallaxLayer(0.0F, 1000.0F, (int) viewWidth, 700, 1);
			layers.add(topBand);
		}
		if (midBand == null) {
			midBand = new ParallaxLayer(-100.0F, 920.0F, 700, 150, 3);
			layers.add(midBand);
		}
		if (frontBand == null) {
			frontBand = new ParallaxLayer(0.0F, 700.0F, 1000, 400, 5);
			layers.add(frontBand);
		}
		if (lowerBand == null) {
			lowerBand = new ParallaxLayer(0.0F, 800.0F, 1000, 200, 4);
			layers.add(lowerBand);
		}
		if (comboBar == null) {
			comboBar = new IconSprite(viewWidth - 220.0F);
			layers.add(comboBar);
		}
		if (levelAmulet == null) {
			levelAmulet = new AmuletSprite();
			layers.add(levelAmulet);
		}
		if (fadeOverlay == null) {
			fadeOverlay = new FadeSprite(viewWidth, viewHeight);
			layers.add(fadeOverlay);
		} else {
			fadeOverlay.red = (fadeOverlay.green = fadeOverlay.blue = 1.0F);
		}
		if (effectsLayer == null) {
			effectsLayer = new LabelRenderer();
			layers.add(effectsLayer);
		}
		if (closeButton == null) {
			int x = (int) (viewWidth - 37.0F - 13.0F);
			closeButton = new aurora.menu.render.MenuButton(
					new aurora.menu.HitRegion(x, 12, 37, 56, ' '));
			layers.add(closeButton);
		}
		Collections.sort(layers);
		aurora.data.Camera.getInstance().setViewSize((int) viewWidth,
				(int) viewHeight);
		surfaceReady = true;
		menuBuilt = false;
		ForestBackground.loadTextures(gl);
		ParallaxLayer.loadTextures(gl);
		TreeSprite.loadTextures(gl);
		CherryBatch.loadTextures(gl);
		VipunenSprite.loadTextures(gl);
		ScoreLabel.loadFont(gl);
		CherrySprite.loadTextures(gl);
		EnemyRenderer.loadTextures(gl);
		RunnerSprite.loadFrames(gl);
		SpikeBatch.loadTextures(gl);
		PlatformSprite.loadTextures(gl);
		HeroSprite.loadTextures(gl);
		RunnerNumbers.loadTextures(gl);
		TextRenderer.loadFonts(gl);
		IconSprite.loadTextures(gl);
		AmuletSprite.loadTextures(gl);
		CliffSprite.loadTextures(gl);
		LabelRenderer.loadTextures(gl);
		aurora.menu.render.MenuButton.loadTextures(gl);
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_REPEAT);
		gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
	}
}
