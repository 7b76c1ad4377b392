/*
 * Runs the game's menu activity. A loop thread (run) steps through the splash, menu, how-to and
 * new-game scenes kept in renderer.state, drives the fades with tweens, and asks the GLSurfaceView
 * to draw on each pass. onTouch on the UI thread writes touch events into the shared PointerState,
 * and the loop hit-tests them against button areas read from the renderer. Best score, highest
 * level, mute state, lives, unlock flag and launch counts live in two static databases that are
 * opened and closed around each use. When a game is requested the loop ends and starts Launcher
 * for a result; onActivityResult stores the run's statistics and then either relaunches the game
 * or restarts the menu.
 */
package aurora.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import aurora.render.TextureManager;
import aurora.inapp.BillingService;
import aurora.inapp.BillingHelper;
import aurora.inapp.TimeSource;
import aurora.menu.render.MenuRenderer;
import aurora.menu.render.SceneState;
import aurora.errors.ConfirmDialog;
import aurora.errors.MiscDatabase;
import aurora.errors.RateDialog;
import aurora.errors.ScoreDatabase;
import aurora.data.Bonus;
import aurora.data.Entity;
import aurora.data.GameSession;
import aurora.data.NamedRegistry;
import aurora.pool.TweenPool;
import aurora.tween.ValueTweenable;
import aurora.audio.MusicPlayer;
import aurora.audio.SoundPlayer;

import com.lanlatro.skywardrun.Launcher;
import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import java.util.Calendar;

/**
 * Combines the activity, its touch listener and the Runnable whose run() is the menu loop on
 * gameThread. editionMode selects which money-related branches run: FREEMIUM turns on lives,
 * billing, the unlock button and the confirm dialog; ADDS turns on interstitials and ad hiding;
 * PAYTOPLAY turns on neither.
 */
public class MenuHandler extends Activity implements OnTouchListener, Runnable {
	//editions are freemium, adds or paytoplay:
	public static final MonetizationMode editionMode = MonetizationMode.PAYTOPLAY;
	
		
	/**
	 * Timestamp of the previous loop pass. Because it starts at 0, the first delta is enormous,
	 * and run() clamps it to 100 ms.
	 */
	private long lastFrameTime = 0;
	/**
	 * Null after onPause has stopped and joined the loop; onResume starts a new thread only in
	 * that case.
	 */
	private Thread gameThread;
	/**
	 * The renderer draws on the GL thread while the loop thread and onActivityResult edit its
	 * labels, so label changes are made under synchronized(renderer).
	 */
	MenuRenderer renderer;
	/**
	 * Only created in the FREEMIUM edition; onActivityResult shows it when no lives remain and the
	 * game is still locked.
	 */
	ConfirmDialog confirmDialog;
		
	/**
	 * Released and set to null by onPause; the MENU stages of the loop create a new one when they
	 * find it null.
	 */
	private MusicPlayer musicPlayer;


	/**
	 * These three readiness flags gate drawing: the menu is rendered and marked menuReady only
	 * once texts, texture ids and decoded textures are all ready.
	 */
	private boolean textsReady = false;
	private boolean texturesReady = false;
	private boolean textureIdsReady = false;
	/**
	 * Set when onCreate starts the loop and when onActivityResult returns to the menu. It stays
	 * false while a game is relaunched straight from a result, which keeps onResume from
	 * restarting the menu loop.
	 */
	private boolean running = false;
	/**
	 * Milliseconds counted after a splash fade-in finishes; once the total passes 1000 the
	 * fade-out starts.
	 */
	private int elapsedMs = 0;
	private TweenManager tweenManager;
	/**
	 * The fade in progress. Null tells the next pass through a stage to create one, and its
	 * isFinished() gates most stage changes.
	 */
	private Tween currentTween;
	/**
	 * Button hit areas are read from the renderer when the menu countdown ends, so they are null
	 * during the splash and the first countdown.
	 */
	private HitRegion playButton;
	private HitRegion openFeintButton;
	private HitRegion howToButton;
	private HitRegion returnButton;
	private HitRegion unlockButton;
	private HitRegion muteButton;



	RateDialog rateDialog;
	static ScoreDatabase scoreDb;
	static MiscDatabase settingsDb;
	
	boolean fullGameUnlocked = false;
	/**
	 * Default value until the settings row is read; it is only consulted in the FREEMIUM edition.
	 */
	private int livesLeft = 1;
	
	private Entity scoreText,highScoreText,versionText,livesText;
	/**
	 * Set while a button's fade plays so that further taps are ignored until the target scene is
	 * entered.
	 */
	private boolean inputLocked = false;

	private Notification.Delegate notificationDelegate;

	private Context activityContext;
	
	private GLSurfaceView glView;
	
	/**
	 * Tracks which splash is showing: the loop moves from the first brand to the second, then to
	 * the menu.
	 */
	private GameVariant brand = GameVariant.NDFC;
	/**
	 * Sub-phase inside the current scene: IN for entering fades, STAND for interaction, OUT for
	 * leaving fades.
	 */
	private PressState transitionState = PressState.IN;
	/**
	 * Loop condition of run(). It is cleared by the NEWGAME stage, onPause and onDestroy.
	 */
	private boolean gameLoopActive = true;
	/**
	 * Tells a stopped loop from a finished one. It is true after onPause or onDestroy, so run()
	 * does not launch the game when it exits.
	 */
	private boolean stopThread = false;
	/**
	 * Read from "Previous login" during the first splash; when true, the menu logs in to OpenFeint
	 * automatically.
	 */
	private boolean wasLoggedIn = false;
	private boolean startGameRequested = false;
	private boolean howtoRequested = false;
	/**
	 * After the first menu entry has run its setup, later entries to MENU IN only fade the sky
	 * cover back out.
	 */
	private boolean menuFadeStarted = false;
	private boolean paused = false;
	/**
	 * Delay before the menu's one-time setup, reduced by each clamped frame delta. With 100 ms
	 * frames it drops below zero after eleven passes, and the setup runs on the pass after that.
	 */
	private int launchCountdownMs=1000;
	
	/**
	 * Created in the constructor and handed to BillingHelper in onCreate for the FREEMIUM edition,
	 * together with purchaseHandler.
	 */
	private Handler billingHandler;

	private Handler purchaseHandler;

	/**
	 * Limits the ADDS interstitial to once per menu visit; the how-to return button clears it.
	 */
	private boolean adsShown = false;
	
	/**
	 * Builds the two billing handlers so they exist before onCreate registers them.
	 */
	public MenuHandler(){
		super();
		billingHandler = new PurchaseResultHandler(this);
		purchaseHandler = new ResetFlagHandler(this);
	}
	
	/**
	 * Maps gameplay texture names to resource ids in TextureManager; the menu only needs the
	 * subset registered in onCreate. Setting textureIdsReady at the end lets the splash and menu
	 * checks avoid registering twice.
	 */
	private void registerTextures() {
		TextureManager.registerTexture("cliff1", 2131034133);
		TextureManager.registerTexture("cliff3", 2131034134);
		TextureManager.registerTexture("fog1", 2131034135);
		TextureManager.registerTexture("forest", 2131034117);
		TextureManager.registerTexture("mountain", 2131034198);
		TextureManager.registerTexture("tower", 2131034238);
		TextureManager.registerTexture("fence_short", 2131034157);
		TextureManager.registerTexture("fence_long", 2131034156);
		TextureManager.registerTexture("branch1", 2131034120);
		TextureManager.registerTexture("branch2", 2131034122);
		TextureManager.registerTexture("branch3", 2131034124);
		TextureManager.registerTexture("branch4", 2131034126);
		TextureManager.registerTexture("branch5", 2131034128);
		TextureManager.registerTexture("branch_top1", 2131034121);
		TextureManager.registerTexture("branch_top2", 2131034123);
		TextureManager.registerTexture("branch_top3", 2131034125);
		TextureManager.registerTexture("branch_top4", 2131034127);
		TextureManager.registerTexture("branch_top5", 2131034129);
		TextureManager.registerTexture("platform1", 2131034202);
		TextureManager.registerTexture("platform2", 2131034204);
		TextureManager.registerTexture("platform3", 2131034205);
		TextureManager.registerTexture("platform4", 2131034206);
		TextureManager.registerTexture("platform5", 2131034207);
		TextureManager.registerTexture("platform6", 2131034208);
		TextureManager.registerTexture("platform7", 2131034209);
		TextureManager.registerTexture("platform8", 2131034210);
		TextureManager.registerTexture("platform9", 2131034211);
		TextureManager.registerTexture("platform10", 2131034203);
		TextureManager.registerTexture("aurora_run", 2131034116);
		TextureManager.registerTexture("ilmarinen_water", 2131034218);
		
		TextureManager.registerTexture("run1", 2131034240);
		TextureManager.registerTexture("run4", 2131034252);
		TextureManager.registerTexture("run7", 2131034253);
		TextureManager.registerTexture("run10", 2131034241);
		TextureManager.registerTexture("run13", 2131034242);
		TextureManager.registerTexture("run16", 2131034243);
		TextureManager.registerTexture("run19", 2131034244);
		TextureManager.registerTexture("run22", 2131034245);
		TextureManager.registerTexture("run25", 2131034246);
		TextureManager.registerTexture("run28", 2131034247);
		TextureManager.registerTexture("run31", 2131034248);
		TextureManager.registerTexture("run34", 2131034249);
		TextureManager.registerTexture("run37", 2131034250);
		TextureManager.registerTexture("run38", 2131034251);
		
		TextureManager.registerTexture("vipunen_sitting1", 2131034264);
		TextureManager.registerTexture("vipunen_sitting2", 2131034265);
		TextureManager.registerTexture("vipunen_hand", 2131034263);
		TextureManager.registerTexture("cherry1", 2131034114);
		TextureManager.registerTexture("glow", 2131034172);
		TextureManager.registerTexture("hand_glow", 2131034173);
		TextureManager.registerTexture("enemy1", 2131034139);
		TextureManager.registerTexture("enemy2", 2131034149);
		TextureManager.registerTexture("enemy3", 2131034150);
		TextureManager.registerTexture("enemy4", 2131034151);
		TextureManager.registerTexture("enemy5", 2131034140);
		TextureManager.registerTexture("enemy6", 2131034141);
		TextureManager.registerTexture("enemy7", 2131034142);
		TextureManager.registerTexture("enemy8", 2131034143);
		TextureManager.registerTexture("enemy9", 2131034144);
		TextureManager.registerTexture("enemy10", 2131034145);
		TextureManager.registerTexture("enemy11", 2131034146);
		TextureManager.registerTexture("enemy12", 2131034147);
		TextureManager.registerTexture("enemy13", 2131034148);
		TextureManager.registerTexture("spikesup", 2131034217);
		TextureManager.registerTexture("spikesdown", 2131034216);
		TextureManager.registerTexture("spikedrop", 2131034182);
		TextureManager.registerTexture("cliffdrop1", 2131034130);
		TextureManager.registerTexture("cliffdrop2", 2131034131);
		TextureManager.registerTexture("cliffdrop3", 2131034132);
		TextureManager.registerTexture("tree2_1", 2131034231);
		TextureManager.registerTexture("tree2_2", 2131034232);
		TextureManager.registerTexture("tree2_3", 2131034233);
		TextureManager.registerTexture("tree2_4", 2131034234);
		TextureManager.registerTexture("tree1_1", 2131034224);
		TextureManager.registerTexture("tree1_2", 2131034225);
		TextureManager.registerTexture("tree1_3", 2131034226);
		TextureManager.registerTexture("tree1_4", 2131034227);
		TextureManager.registerTexture("treetop2_1", 2131034228);
		TextureManager.registerTexture("treetop2_2", 2131034229);
		TextureManager.registerTexture("treetop2_3", 2131034230);
		TextureManager.registerTexture("treetop1_1", 2131034219);
		TextureManager.registerTexture("treetop1_2", 2131034220);
		TextureManager.registerTexture("treetop1_3", 2131034221);
		TextureManager.registerTexture("treetop1_4", 2131034222);
		TextureManager.registerTexture("treetop1_5", 2131034223);
		TextureManager.registerTexture("icon1", 2131034183);
		TextureManager.registerTexture("icon2", 2131034184);
		TextureManager.registerTexture("levellabels", 2131034193);
		TextureManager.registerTexture("playinstructions", 2131034192);
		TextureManager.registerTexture("levelamulet", 2131034239);
		TextureManager.registerTexture("noise", 2131034200);
		TextureManager.registerTexture("new_menu_buttons", 2131034197);
		TextureManager.registerTexture("return_to_menu", 2130837535);
		TextureManager.registerTexture("game_logo", 2131034195);
		TextureManager.registerTexture("creditstitle", 2131034236);
		TextureManager.registerTexture("credits", 2131034235);
		
		textureIdsReady = true;
	
	}


	/**
	 * Rebuilds the texts on the menu from the score and settings databases,
	 * and loads the stored mute, lives and unlock state.
	 */
	private void refreshMenuLabels() {
		// The lock is held for the whole rebuild because the renderer reads these entities and
		// levelIcon on the GL thread. Every size scales with surface width: on an 800-wide surface
		// btnHeight is 16, btnSpacing 8, dbMargin 4 and maxNumberAdv 4.
		synchronized (renderer) {
		int btnHeight,btnSpacing,dbMargin,maxNumberAdv;	
		btnHeight = (int)(renderer.surfaceWidth * .02f);
		btnSpacing = (int)(renderer.surfaceWidth * .01f);
		dbMargin = (int)(renderer.surfaceWidth * .005f);
		maxNumberAdv = (int)(renderer.surfaceWidth * .006f);	
		//version of the game:
		if(versionText==null){
			versionText = new Entity();
		}
		// In FREEMIUM the label ends left of the mute button, moved back by 2*btnHeight per
		// character; with btnHeight 16 and six characters that is 192 px. Other editions place it
		// at x = btnHeight.
		versionText.x = editionMode.matches(MonetizationMode.FREEMIUM) ? renderer.muteButton.get().x-btnHeight*2*"v1.0.4".length() : btnHeight;
		versionText.y = 10;
		versionText.label = "v1.0.4";
		
		//draw highest score:
		if(scoreText==null){
		    scoreText = new Bonus();
		}
		int iconWidth = (int)(0.19666666666666666f * renderer.surfaceWidth);//width of icon:
		int labelHeight = (int)(0.06666666666666667f * renderer.surfaceWidth);
		// The score label sits right of the icon. At width 800, iconWidth is 157 and labelHeight
		// 53, so x is 157+16+8 = 181 and y is surfaceHeight - 53 - 8 + 4.
		scoreText.x = iconWidth + btnHeight + btnSpacing; 
		scoreText.y = renderer.surfaceHeight - labelHeight - btnSpacing + maxNumberAdv;
		// Column 2 of the first row holds the best score; it is shown grouped and also copied into
		// GameSession.maxWave. With no cursor the label keeps its previous text.
		scoreDb.open();
		Cursor cursor = scoreDb.queryAll();
		if(cursor != null){
			cursor.moveToFirst();
			scoreText.label = NamedRegistry.formatGrouped(""+cursor.getInt(2));
			GameSession.maxWave =  cursor.getInt(2);
			cursor.close();
		}
		scoreDb.close();
		//draw highest level reached:
		if(highScoreText==null){
			highScoreText = new Bonus();
			((Bonus) highScoreText).centered = true;
		}
		labelHeight = (int)(0.06666666666666667f * renderer.surfaceWidth);
		// Right-aligned near the edge: 800 - 16 - 10 = 774 on an 800-wide surface.
		highScoreText.x = renderer.surfaceWidth-btnHeight-10; 
		highScoreText.y = renderer.surfaceHeight - labelHeight - btnSpacing + maxNumberAdv;
		if(livesText==null && editionMode.matches(MonetizationMode.FREEMIUM)){
			livesText = new Bonus();
		}
		int livesIconWidth = (int)(0.139f * renderer.surfaceWidth);//width of lives icon
		// At width 800: livesIconWidth is 111, offset is (111 - 48) / 2 = 31 and livesLabelWidth
		// is 80, so xPos = 111+16+4+80+4 = 215 and y = 16+31 = 47.
		int offset = (int)(0.139f * renderer.surfaceWidth) - (int)(0.06f * renderer.surfaceWidth);//rough length of label.
		offset /= 2;
		int livesLabelWidth = (int)(0.1f * renderer.surfaceWidth);
		int xPos = livesIconWidth + btnHeight + dbMargin + livesLabelWidth + dbMargin;
		if(editionMode.matches(MonetizationMode.FREEMIUM)){
			livesText.x = xPos;
			livesText.y = btnHeight + offset; 
		}
		settingsDb.open();
		Cursor s = settingsDb.query("Highest level reached");
		if(s != null){
			s.moveToFirst();
			highScoreText.label = NamedRegistry.formatGrouped(""+s.getInt(2));
			// The level icon moves left 10 px per label character, plus btnHeight and its own
			// width. A two-character label at x 774 puts the icon at 774 - 20 - 16 - width.
			renderer.levelIcon.get().x = highScoreText.x + highScoreText.label.length() *-10 - btnHeight - renderer.levelIcon.get().width;
			s.close();
		}
		s = settingsDb.query("Mute state");
		if(s != null){
			s.moveToFirst();
			// A stored 1 means muted; both players are set before any sound plays.
			boolean muted = s.getInt(2) == 1;
			SoundPlayer.setMuted(muted);
			MusicPlayer.setMuted(muted);
			s.close();
		}
		if(editionMode.matches(MonetizationMode.FREEMIUM)){
			s = settingsDb.query("lives left");
			if(s != null){
				s.moveToFirst();
				livesLeft = s.getInt(2);
				livesText.label = ""+livesLeft;
				s.close();
			}
		}
		s = settingsDb.query("is fullgame unlocked");
		if(s != null){
			s.moveToFirst();
			fullGameUnlocked  = s.getInt(2) == 1;
			s.close();
	   }
		settingsDb.close();
		}//end synchronized
		// Runs after the lock is released because resetDailyLives takes the renderer lock itself.
		// textsReady is set last, so the loop treats the labels as ready only after every row has
		// been read.
		if(editionMode.matches(MonetizationMode.FREEMIUM)){
			resetDailyLives();
		}
		textsReady = true;
	}
	
	/**
	 * Start the game from the menu.
	 */
	private void startGame() {
		// Setting paused stops the loop from recreating music while the game runs. The game
		// activity gets this activity's extras plus the mute state, and request code 2 is the one
		// onActivityResult handles.
		Log.v("Launcher","menu Thread newgame");
		paused = true;
		Intent gameIntent = new Intent(getBaseContext(), Launcher.class);
		gameIntent.putExtras(getIntent());
		gameIntent.putExtra("mute",muteButton.pressed);
		startActivityForResult(gameIntent, 2);
		glView.destroyDrawingCache();
	}

	/**
	 * Sync OpenFeint leaderboards and achievements, then open the dashboard.
	 */
	private static void syncOpenFeint() {
		// Records "Previous login" as 1 so later launches log in automatically. Only a logged-in
		// user gets the uploads: the best score from the score table, the highest level when it is
		// above 0, and one unlock per achievement row whose value is 1, matched by exact name. The
		// dashboard opens in every case. The method is static, so it uses only the static
		// databases.
		settingsDb.open();
		settingsDb.update("Previous login", 1);
		if(OpenFeint.isUserLoggedIn()){
			scoreDb.open();
			Cursor c = scoreDb.queryAll();
			if(c != null){
				c.moveToFirst();
				Score s = new Score(c.getLong(2));
				s.submitTo(new Leaderboard("908707"), null);
				c.close();
			}
			scoreDb.close();
			Cursor s = settingsDb.query("Highest level reached");
			s.moveToFirst();
			if(s.getInt(2) > 0){
				Score score = new Score(s.getInt(2));
				score.submitTo(new Leaderboard("908717"), null); 
			}
			s.close();
			Cursor a = settingsDb.queryAchievements();
			if(a != null){
				a.moveToFirst();
				// Each achievement row is tested against every name; a row that matches none is
				// skipped.
				do{
					if(a.getInt(2) == 1){
						if(a.getString(1).equals("Achievement Beginners luck")){
							Achievement achievement = new Achievement("1236662");
							achievement.unlock(null);
						}
						if(a.getString(1).equals("Achievement Cant touch that")){
							Achievement achievement = new Achievement("1236652");
							achievement.unlock(null);
						}
						if(a.getString(1).equals("Achievement Champion")){
							Achievement achievement = new Achievement("1236612");
							achievement.unlock(null);
						}
						if(a.getString(1).equals("Achievement Evening stroll")){
							Achievement achievement = new Achievement("1236642");
							achievement.unlock(null);
						}
						if(a.getString(1).equals("Achievement Run like the wind")){
							Achievement achievement = new Achievement("1236622");
							achievement.unlock(null);
						}
						if(a.getString(1).equals("Achievement So close")){
							Achievement achievement = new Achievement("1236692");
							achievement.unlock(null);
						}
						if(a.getString(1).equals("Achievement Spike magnet")){
							Achievement achievement = new Achievement("1236682");
							achievement.unlock(null);
						}
						if(a.getString(1).equals("Achievement Twice the fun")){
							Achievement achievement = new Achievement("1236672");
							achievement.unlock(null);
						}
						if(a.getString(1).equals("Achievement Wind beneath my shoes")){
							Achievement achievement = new Achievement("1236632");
							achievement.unlock(null);
						}

					}
				}while(a.moveToNext());
				a.close();
			}
		}
		settingsDb.close();
		Dashboard.open();
	}

	/**
	 * Refills lives once per day for locked FREEMIUM players. It compares only the stored day of
	 * the month with today's, so any change in that number counts as a new day.
	 */
	private void resetDailyLives() {
		if(fullGameUnlocked || !editionMode.matches(MonetizationMode.FREEMIUM)){
			return;
		}
		settingsDb.open();
		Cursor results = settingsDb.query("life date");
		if(results != null){
			results.moveToFirst();
			int lastResetDate = results.getInt(2);
			Calendar currentTime = Calendar.getInstance();
			
			int currentDay = currentTime.get(Calendar.DAY_OF_MONTH);
			if(lastResetDate != currentDay){
				Cursor resetVal = settingsDb.query("reset to");
				// The refill amount starts at 20 and is stored as "reset to"; a missing row is
				// created with 20.
				int reset = 20;
				if(resetVal != null && resetVal.getCount() > 0){
					resetVal.moveToFirst();
					reset = resetVal.getInt(2);
				}else{
					if(resetVal != null){
						resetVal.close();
					}
					settingsDb.insert("reset to", 20);
				}
				// Lives only rise here. The refill applies only when it exceeds livesLeft, and
				// only then does the stored amount halve. Trace: 20 refills and stores 10, the
				// next day 10 refills and stores 5, and from then on 5 stays 5. With livesLeft at
				// 12 and an amount of 10, nothing changes but the date.
				if(reset > livesLeft){
					livesLeft = reset;
				// the reset value halves every day until it is 5
					if(reset != 5){
						reset = reset/2;
					}
					settingsDb.update("reset to", reset);
				}
				// Date and lives are written even when no refill happened, so the refill runs at
				// most once per day.
				settingsDb.update("life date",Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
				settingsDb.update("lives left", livesLeft);
				// livesText only exists in FREEMIUM, which the early return guarantees at this
				// point.
				synchronized (renderer) {
					livesText.label = ""+livesLeft;					
				}
			}
			results.close();
		}
		settingsDb.close();
	}
	/**
	 * Once FREEMIUM is unlocked, hides the unlock and ads buttons and the lives label. It is
	 * called after labels are built and whenever menu labels are added.
	 */
	final void enableFullGameButtons() {
		if(fullGameUnlocked && editionMode.matches(MonetizationMode.FREEMIUM)){
			synchronized (renderer) {
				renderer.freemiumButton.get().enabled = false;	
				renderer.addsButton.get().enabled = false;	
				if(livesText!=null) livesText.enabled = false;
			}
		}
	}
			
	/**
	 * Opens the app's store listing through an ACTION_VIEW intent.
	 */
	public final void openMarketPage() {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
			.setData(Uri.parse("market://market.android.com/details?id=com.lanlatro.skywardrun"));
		startActivity(goToMarket);
	}

	/**
	 * Starts the purchase only in FREEMIUM with billing available. The spinner shows until a
	 * billing handler reports back. Market state 0 is the value the menu setup checks before
	 * restoring transactions.
	 */
	public final void unlockFullGame() {
		if(!BillingHelper.isBillingSupported() || !editionMode.matches(MonetizationMode.FREEMIUM)){
			return;			
		}
		renderer.loadingSpinner.visible = true;
		settingsDb.open();
		settingsDb.update("market state", 0);
		settingsDb.close();
		BillingHelper.requestPurchase(activityContext, "aurora.skyward.unlock");
	}
	
	/**
	 * Runs when the game activity returns, before onResume. It saves the run's results, may
	 * relaunch the game at once, and otherwise resets the menu so that onResume restarts the loop.
	 * The daily refill is checked first, so a new day can grant lives before a restart is decided.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		paused = false;
		running = false;
		renderer.menuDrawn = false;
		if(editionMode.matches(MonetizationMode.FREEMIUM)){
			resetDailyLives();
		}
		System.gc();

		if (data != null) {
			Bundle result = data.getExtras();
			if (requestCode == 2) {
				if (resultCode == RESULT_OK) {
					int lastRunLevel = result.getInt("gameLevel");
					long timePlayed = result.getLong("timeplayed");
					int spikes = result.getInt("spikes");
					int enemies = result.getInt("enemieshit");
					int collectibles = result.getInt("collectibles");
					int score = result.getInt("gameScore");

					// Update the all-time high score:
					scoreDb.open();
					// Only a score above the stored best replaces it, together with the level of
					// that run; values are read as strings and parsed.
					Cursor c = scoreDb.queryAll();
					if(c != null){
						c.moveToFirst();
						if (score > Integer.parseInt(c.getString(2))) {
							scoreDb.updateScore(score,lastRunLevel);
							synchronized (renderer) {
								scoreText.label = NamedRegistry.formatGrouped("" + score);
								GameSession.maxWave = score;
							}
						}
					}//if
					scoreDb.close();
					c.close();
					// Update the level reached and other statistics:
					settingsDb.open();
					// Walks every settings row by name. The level row keeps the maximum, while
					// time played, spikes, enemies and collectibles add this run's amounts to
					// their totals: a stored "Spikes hit" of 40 plus 3 spikes this run stores 43.
					Cursor f = settingsDb.queryAll();
					if(f.getCount() != 0){
						f.moveToFirst();
						do{
							if(f.getString(1).equals("Highest level reached")){
								if (lastRunLevel > Integer.parseInt(f.getString(2))) {
									settingsDb.update("Highest level reached", lastRunLevel);
									synchronized (renderer) {
										highScoreText.label = NamedRegistry.formatGrouped("" + lastRunLevel);
									}
								}
							}else if(f.getString(1).equals("Time played")){
								Log.v("Launcher","here we are!");
								settingsDb.update("Time played",Integer.parseInt(f.getString(2))+(int)timePlayed);
							}else if(f.getString(1).equals("Spikes hit")){
								settingsDb.update("Spikes hit",Integer.parseInt(f.getString(2))+spikes);
							}else if(f.getString(1).equals("Enemies hit")){
								settingsDb.update("Enemies hit",Integer.parseInt(f.getString(2))+enemies);
							}else if(f.getString(1).equals("Collectibles collected")){
								settingsDb.update("Collectibles collected",Integer.parseInt(f.getString(2))+collectibles);
							}
						}while(f.moveToNext());	
					}
					f.close();
					settingsDb.close();
					// A restart request relaunches the game directly. FREEMIUM spends one life;
					// other editions and unlocked players need none. The early return leaves
					// running false, so onResume does not restart the menu loop while the game
					// runs.
					boolean restart = result.getBoolean("newgame");
					if (restart) {
						if(livesLeft > 0 || fullGameUnlocked || !editionMode.matches(MonetizationMode.FREEMIUM)){
							if(editionMode.matches(MonetizationMode.FREEMIUM)){
								livesLeft--;
								settingsDb.open();
								settingsDb.update("lives left", livesLeft);
								settingsDb.close();
								synchronized (renderer) {
									livesText.label = ""+livesLeft;
								}
							}
							startGame();
							return;
						}
					}// restart
				}//resultOK
			}// request newgame/highscore
		}// Intent data
		// Back to the menu: input is unlocked, the sky cover made fully transparent, and the
		// shared pointer cleared so a tap made during the game is not taken as a menu tap.
		inputLocked = false;
		if(renderer.skyBackground!=null){
			renderer.skyBackground.alpha = 0f;
		}
		PointerState.getInstance().reset();
		// Same placement rule as in refreshMenuLabels, applied again because the level label may
		// have grown.
		renderer.levelIcon.get().x = highScoreText.x + highScoreText.label.length() *-10 - (int)(renderer.surfaceWidth * .02f) - renderer.levelIcon.get().width;
		// Setting running and gameLoopActive here lets onResume, which runs next, start a new loop
		// thread.
		running = true;
		gameLoopActive = true;
		renderer.state = SceneState.MENU;
		if(!editionMode.matches(MonetizationMode.ADDS)){
			adsShown = false;
		}
		// A locked FREEMIUM player with no lives gets the confirm dialog on return.
		if(editionMode.matches(MonetizationMode.FREEMIUM) && livesLeft == 0 && !fullGameUnlocked){
			confirmDialog.show();
		}
	}

	/**
	 * Sets up the shared objects, the window, the GL view and the splash textures, then starts the
	 * loop thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		if(editionMode.matches(MonetizationMode.FREEMIUM) && confirmDialog==null){
			confirmDialog = new ConfirmDialog(this);
		}

		// The databases are static and created once per process, so a new activity instance reuses
		// them.
		if (scoreDb == null) {
			scoreDb = new ScoreDatabase(this);
		}
		if (settingsDb == null) {
			settingsDb = new MiscDatabase(this);
		}
		if (rateDialog == null) {
			rateDialog = new RateDialog(this, settingsDb);
		}
		if (notificationDelegate == null) {
			notificationDelegate = new CategoryFilter(this);
		}
		if(editionMode.matches(MonetizationMode.FREEMIUM)){
			BillingHelper.setCompletedHandler2(billingHandler);
			BillingHelper.setUnavailableHandler(purchaseHandler);
		}

		// OpenFeint is initialized without logging in; login happens later in the menu, and only
		// if a previous login was recorded.
		OpenFeintSettings settings = new OpenFeintSettings("Skyward Run",
				"YOUR_OPENFEINT_PRODUCT_KEY",
				"YOUR_OPENFEINT_PRODUCT_SECRET", "YOUR_OPENFEINT_APP_ID");

		OpenFeint.initializeWithoutLoggingIn(getApplicationContext(), settings, new OpenFeintListener(this));
		Notification.setDelegate(notificationDelegate);
		
		// Window features must be requested before setContentView, which comes below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(2130903042);
		renderer = new MenuRenderer();
		glView = (GLSurfaceView) findViewById(2131361793);
		glView.setRenderer(renderer);
		// Frames are drawn only when the loop calls requestRender.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		SoundPlayer.getInstance().init(this);
		// Registers the images the splash and menu need; gameplay textures are registered later by
		// registerTextures.
		TextureManager.registerTexture("logo_ndfc", 2131034199);
		TextureManager.registerTexture("logo_lanlatro", 2131034113);
		TextureManager.registerTexture("mute", 2130837505);
		TextureManager.registerTexture("unmute", 2130837537);
		TextureManager.registerTexture("bgmenu", 2131034119);
		TextureManager.registerTexture("instructions", 2131034237);
		TextureManager.registerTexture("bghelp", 2131034118);
		TextureManager.registerTexture("sky1", 2131034215);
		TextureManager.registerTexture("loading", 2131034194);
		TextureManager.registerTexture("font_alpha", 2131034158);
		TextureManager.registerTexture("runnernumbers", 2131034212);
		TextureManager.registerTexture("icon_loading", 2131034185);
		TextureManager.registerTexture("new_menu_buttons", 2131034197);
		TextureManager.registerTexture("return_to_menu", 2130837535);
		TextureManager.registerTexture("game_logo", 2131034195);
		TextureManager.registerTexture("creditstitle", 2131034236);
		TextureManager.registerTexture("credits", 2131034235);


		// The context must be set before decoding.
		TextureManager.setContext(this);
		TextureManager.decodeBitmap("logo_ndfc");
		TextureManager.decodeBitmap("logo_lanlatro");
		TextureManager.decodeBitmap("menu_buttons");
		TextureManager.decodeBitmap("mute");
		TextureManager.decodeBitmap("unmute");
		TextureManager.decodeBitmap("return_to_menu");
		TextureManager.decodeBitmap("bgmenu");
		TextureManager.decodeBitmap("instructions");
		TextureManager.decodeBitmap("bghelp");
		TextureManager.decodeBitmap("sky1");
		TextureManager.decodeBitmap("loading");
		TextureManager.decodeBitmap("font_alpha");
		TextureManager.decodeBitmap("runnernumbers");
		TextureManager.decodeBitmap("icon_loading");
		TextureManager.decodeBitmap("new_menu_buttons");
		TextureManager.decodeBitmap("game_logo");			
		TextureManager.decodeBitmap("creditstitle");			
		TextureManager.decodeBitmap("credits");		
		TextureManager.decodeBitmap("return_to_menu");		

		glView.setFocusableInTouchMode(true);
		glView.setOnTouchListener(this);

		tweenManager = new TweenManager();

		// The loop starts here; running marks it as started so onPause and onResume can manage it.
		gameThread = new Thread(this);
		gameThread.start();
		running = true;
	}
	
	/**
	 * Sets the flags that end the loop without launching the game, then exits the process.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopThread = true;
		gameLoopActive = false;
		gameThread = null;
		System.exit(0);
	}
	
	/**
	 * In the how-to scene the back key becomes a tap at the return button's centre; a button at x
	 * 20 with width 100 gives x 70. The loop handles it like a real tap. Other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(renderer.state == SceneState.HOWTO && keyCode == KeyEvent.KEYCODE_BACK){
			//simulate a touch on the return button.
			PointerState pointer = PointerState.getInstance();
			int targetX = (int)(returnButton.x + returnButton.width * 0.5);
			int targetY = (int)(returnButton.y + returnButton.height * 0.5);				
			pointer.touchX = targetX;
			pointer.touchY = targetY;
			pointer.touchHandled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Consumes the matching back-key release in the how-to scene so the default back action does
	 * not also run.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(renderer.state != SceneState.HOWTO || keyCode != KeyEvent.KEYCODE_BACK){
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Music is released on pause and remade by the loop; the thread is stopped, waited for and
		// set to null so onResume starts a new one.
		glView.onPause();
		// While paused, the loop does not recreate music.
		paused = true;
		if (musicPlayer != null) {
			musicPlayer.pause();
			musicPlayer.setActive(false);
			musicPlayer.release();
			musicPlayer = null;
		}
		if(running && gameThread != null){
			stopThread = true;
			gameLoopActive = false;
			// join blocks until the loop's current pass ends and the loop sees gameLoopActive
			// false. If the loop already ended in NEWGAME, join returns at once.
			try {
				gameThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			gameThread = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		glView.onResume();
		paused = false;
		// Restarts only a loop that was started and then stopped by onPause; running false (a
		// relaunched game) keeps it off.
		if(running && gameThread == null){
			stopThread = false;
			gameLoopActive = true;
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	/**
	 * Runs on the UI thread and only records state in the shared PointerState for the loop to
	 * read. Raw screen coordinates are stored for every event, moves included.
	 */
	@Override
	public boolean onTouch(View btn,MotionEvent mnEvt) {
		PointerState pointer = PointerState.getInstance();
		pointer.touchX = (int)mnEvt.getRawX();
		pointer.touchY = (int)mnEvt.getRawY();
		switch (mnEvt.getAction()) {
		case (MotionEvent.ACTION_DOWN):
			pointer.touching = true;
			break;
		case (MotionEvent.ACTION_CANCEL):
			pointer.touching = false;
			break;
		case (MotionEvent.ACTION_OUTSIDE):
			pointer.touching = false;
			break;
		case (MotionEvent.ACTION_UP):
			// A tap counts only as a down followed by an up; the loop clears touchHandled when it
			// consumes the tap. Returning true keeps the events coming.
			if(pointer.touching)//action down
				pointer.touchHandled = true;
			pointer.touching = false;
			break;
		}//tch
		return true;
	}

	/**
	 * Each iteration is one pass: time step, stage logic for the current scene, tween update and
	 * render request. The loop ends when a stage or a lifecycle callback clears gameLoopActive.
	 */
	@Override
	public void run() {
		Intent billingService = null;
		// The billing service runs for as long as the loop and is stopped after it.
		if(editionMode.matches(MonetizationMode.FREEMIUM)){
			billingService = new Intent(this, BillingService.class);
			startService(billingService);
		}
		while (gameLoopActive) {
			//render loop start time:
			long currentTime = System.currentTimeMillis();
			// The frame delta is clamped so a stall does not skip stages: a 2000 ms gap counts as
			// 100 ms, and so does the first pass, which is measured from 0.
			GameSession.elapsedTicks = currentTime;
			GameSession.frameStamp = currentTime - lastFrameTime;
			if(GameSession.frameStamp > 100){
				GameSession.frameStamp = 100;
			}
			lastFrameTime = currentTime;
			
			switch (renderer.state) {
			case SPLASH:
				switch (brand) {
				case NDFC:
					switch (transitionState) {
					case IN:
						// First splash, entering: fade the sky cover to 0 over 1500 ms.
						if (currentTween == null) {
							elapsedMs = 0;
							renderer.skyBackground.fading = false;
							currentTween = Tween
									.to(TweenPool.getInstance().obtainValueTween(renderer.skyBackground),
											0, 1500, Linear.INOUT).target(0)
									.start();
							tweenManager.add(currentTween);
						}
						if (currentTween.isFinished()) {
							elapsedMs += GameSession.frameStamp;
							// The one-time load runs on the first pass after the fade finishes.
							// registerTextures and refreshMenuLabels set both flags, so it does
							// not repeat. Tables are created before the labels read them.
							if (!textsReady || !textureIdsReady){
								registerTextures();
								//open settings and scores db in first launch:
								settingsDb.open();
								settingsDb.initializeTable();
								settingsDb.close();
								scoreDb.open();
								scoreDb.initializeTable();
								scoreDb.close();
								refreshMenuLabels();
								enableFullGameButtons();
								settingsDb.open();
								Cursor login = settingsDb.query("Previous login");
								if(login.getCount() > 0){
									login.moveToFirst();
									if(login.getInt(2) == 1){
										wasLoggedIn = true;
									}
								}
								login.close();
								settingsDb.close();
								SoundPlayer.getInstance().play("vipunen_approach1");	
								renderer.splashLogo.start();
							}
							// Holds the logo for 1000 ms after the fade-in, counted in clamped
							// deltas, before fading out.
							if (1000 < elapsedMs){
								transitionState = PressState.OUT;
								currentTween = null;					
							}
						}
						break;
					case OUT:
						if (currentTween == null) {
							currentTween = Tween
									.to(TweenPool.getInstance().obtainValueTween(renderer.skyBackground),
											0, 1500, Linear.INOUT).target(1)
									.start();
							tweenManager.add(currentTween);
						}
						// Once the fade to 1 finishes, the second brand's splash starts with logo
						// frame 1.
						if (currentTween.isFinished()) {
							transitionState = PressState.IN;
							brand = GameVariant.LANLATRO;
							currentTween = null;
							renderer.splashLogo.index = 1;
						}
						break;
					default:
						break;
					} // switch transState
					break;
				case LANLATRO:
					switch (transitionState) {
					case IN:
						if (currentTween == null) {
							elapsedMs = 0;
							// This stage builds its tweenable directly instead of taking one from
							// TweenPool.
							currentTween = Tween
									.to(new ValueTweenable().setSprite(renderer.skyBackground),
											0, 1500, Linear.INOUT).target(0)
									.start();
							tweenManager.add(currentTween);
						}
						if (currentTween.isFinished()) {
							elapsedMs += GameSession.frameStamp;
							// Bitmaps for all registered textures are reloaded once, behind the
							// second splash.
							if (!texturesReady) {
								TextureManager.reloadBitmaps();
								SoundPlayer.getInstance().play("vipunen_approach2");
								renderer.splashLogo.start();
								texturesReady = true;
							}
							if (1000 < elapsedMs){
								transitionState = PressState.OUT;
								currentTween = null;					
							}
						}
						break;
					case OUT:
						if (currentTween == null) {
							currentTween = Tween
									.to(TweenPool.getInstance().obtainValueTween(renderer.skyBackground),
											0, 1500, Linear.INOUT).target(1)
									.start();
							tweenManager.add(currentTween);
						}
						// The second splash hands over to the menu with transitionState IN.
						if (currentTween.isFinished()) {
							transitionState = PressState.IN;
							renderer.state = SceneState.MENU;					}
						break;
					default:
						break;
					} // switch transState
					break;
				default:
					break;
				} //switch brand
				break;
			case MENU:
				switch (transitionState) {
				case IN:
					// Re-entering the menu after setup: fade the cover out over 500 ms, then go to
					// STAND. The break after creating the tween skips the finish check on that
					// pass.
					if(menuFadeStarted){
						if (currentTween == null) {
							currentTween = Tween
									.to(TweenPool.getInstance().obtainValueTween(renderer.skyBackground),
											0, 500, Linear.INOUT).target(0)
									.start();
							tweenManager.add(currentTween);
							break;
						}
						if (currentTween.isFinished()) {
							transitionState = PressState.STAND;
						}
						break;
					}
					
					// One-time menu setup, run once the countdown drops below zero.
					if(launchCountdownMs < 0){
						elapsedMs = 0;	
						
						//look up the menu buttons from the renderer:
						playButton = renderer.playButton.get();
						muteButton = renderer.muteButton.get();
						openFeintButton = renderer.openFeintButton.get();
						howToButton = renderer.howToButton.get();
						if(editionMode.matches(MonetizationMode.FREEMIUM)){
							unlockButton = renderer.freemiumButton.get();
						}
						returnButton = renderer.backButton.get();					
						
						//start the menu music:
						if (musicPlayer == null) {
							// Music starts only if no player exists yet.
							musicPlayer = new MusicPlayer(this, 2131034186);
							musicPlayer.setActive(true);
						}
						
						if (!OpenFeint.isUserLoggedIn() && wasLoggedIn) {
							OpenFeint.login();
						}						

						//count launches and show the rate prompt on the sixth one:
						settingsDb.open();
						// Launch counting: with both rows present the count grows by one, and the
						// rate prompt opens on the UI thread when the new count is 6 and
						// rate_state is still 0 (a stored 5 becomes 6 and shows it). Without the
						// rows, they are created with 1 and 0.
						Cursor c = settingsDb.query("launches");
						Cursor c2 = settingsDb.query("rate_state");
						if(c != null && c.getCount() > 0 && c2 != null && c2.getCount() > 0){
							c.moveToFirst();
							c2.moveToFirst();
							settingsDb.update("launches", c.getInt(2)+1);
							if(c.getInt(2)+1 == 6 && c2.getInt(2) == 0){
								runOnUiThread(new PopupShowTask(this));
							}
							c.close();
							c2.close();
						}else{
							if(c!=null)c.close();
							if(c2!=null)c2.close();
							settingsDb.insert("launches", 1);
							settingsDb.insert("rate_state", 0);
						}
						settingsDb.close();
						
						if(editionMode.matches(MonetizationMode.FREEMIUM)){
							settingsDb.open();
							// Transactions are restored only when billing works, the game is
							// locked and market state is 0 or missing; the spinner shows
							// meanwhile.
							Cursor query = settingsDb.query("market state");
							int state = 0;
							if(query != null && query.getColumnCount() > 0){
								query.moveToFirst();
								state = query.getInt(2);
							}
							settingsDb.close();
							if(BillingHelper.isBillingSupported() && !fullGameUnlocked && state == 0){
								//start in app billing check if needed:
								renderer.loadingSpinner.visible = true;
								BillingHelper.restoreTransactions(Long.valueOf(TimeSource.now()));
							}
						}
						
						// menuFadeStarted makes this setup run once; later MENU IN entries take
						// the short fade branch above.
						menuFadeStarted = true;
						currentTween = Tween
								.to(TweenPool.getInstance().obtainValueTween(renderer.skyBackground),
										0, 500, Linear.INOUT).target(0)
										.start();
						tweenManager.add(currentTween);
						
						PointerState.getInstance().reset();
						transitionState = PressState.STAND;
					}else{
						//countdown to start:
						launchCountdownMs -= GameSession.frameStamp;
					
					// While waiting, the labels are added to the "menu" registry once, built first
					// if needed. This is done under the renderer lock because the GL thread reads
					// the registry.
					if (NamedRegistry.getInstance("menu").items.isEmpty()) {
						if (!textsReady) {
							if(!scoreDb.isInitialized()){
								scoreDb.open();
								scoreDb.initializeTable();
								scoreDb.close();
							}
							if(!settingsDb.isInitialized()){
								settingsDb.open();
								settingsDb.initializeTable();
								settingsDb.close();
							}
							refreshMenuLabels();
						}
						synchronized (renderer) {
							NamedRegistry.getInstance("menu").add(versionText);
							NamedRegistry.getInstance("menu").add(scoreText);
							NamedRegistry.getInstance("menu").add(highScoreText);
							if(editionMode.matches(MonetizationMode.FREEMIUM)){
							NamedRegistry.getInstance("menu").add(livesText);
							}
						}
						enableFullGameButtons();
					}
					// Readiness is checked on every pass until all three flags allow the renderer
					// to draw.
					if(!renderer.menuReady){
						Log.v("Launcher","checking draw readyness... in");
						Log.v("Launcher","text: " + textsReady);
						Log.v("Launcher","texture ids: " + textureIdsReady);
						Log.v("Launcher","textures: " + texturesReady);
								
						if (textsReady && textureIdsReady && texturesReady) {
							renderer.menuReady = true;
						}
					}
					}
					break;
				case STAND:
					
					// ADDS edition: the interstitial is shown on the UI thread once per menu visit
					// while the game is locked.
					if(editionMode.matches(MonetizationMode.ADDS) && !fullGameUnlocked && !adsShown){
						adsShown = true;
						runOnUiThread(new InterstitialShowTask(this));
					}
					// Start and how-to requests wait for their fade-to-cover to finish before the
					// scene changes. NEWGAME then ends the loop, and run() launches the game after
					// it.
					if (currentTween != null && currentTween.isFinished()) {
						if(startGameRequested){
							renderer.state = SceneState.NEWGAME;
							
							startGameRequested = false;
							renderer.splashLogo.index = 2;
							glView.requestRender();
							tweenManager.clear();
							currentTween = null;
						}
						if(howtoRequested){
							inputLocked = false;
							renderer.state = SceneState.HOWTO;
							transitionState = PressState.IN;
							howtoRequested = false;
							tweenManager.clear();
							currentTween = null;
						}
					}
					// If textures are not loaded yet, the loading frame is drawn in NEWGAME state
					// while bitmaps reload. The state returns to MENU in the same pass, so the
					// loop does not end.
					if (!texturesReady) {
						renderer.state = SceneState.NEWGAME;
						renderer.splashLogo.index = 2;
						glView.requestRender();
						if(!textureIdsReady) registerTextures();//only once.
						TextureManager.reloadBitmaps();
						texturesReady = true;
						renderer.state =  SceneState.MENU;
					}
					
					// Music is recreated after a pause or a return. Otherwise a running, active
					// player is stopped and remuted once renderer.menuDrawn is set, and the mute
					// button is made to match the sound state.
					if (musicPlayer == null && gameLoopActive && !paused) {
						musicPlayer = new MusicPlayer(this, 2131034186);
						musicPlayer.setActive(true);
					} else if (musicPlayer != null && !paused
							&& !musicPlayer.isStopped()
							&& musicPlayer.active && renderer.menuDrawn) {
						musicPlayer.stop();
						musicPlayer.applyMute();
						muteButton.pressed = SoundPlayer.isMuted();//update after applymute.

					}

					PointerState pointer = PointerState.getInstance();
					// A tap is consumed once and checked against the buttons in order; the first
					// match wins.
					if (pointer.touchHandled && !inputLocked) { 
						pointer.touchHandled = false;
						if (playButton.contains(pointer.touchX, pointer.touchY)) {
							renderer.playButton.restart();
							if(editionMode.matches(MonetizationMode.FREEMIUM)){
								resetDailyLives();
							}
							// Play is always allowed in ADDS and PAYTOPLAY, and in FREEMIUM with
							// lives left or the game unlocked. A locked FREEMIUM player spends one
							// life up front: 3 lives become 2 in memory, in the database and on
							// the label. The cover fades in over 500 ms and input stays locked
							// until the game starts.
							if(editionMode.matches(MonetizationMode.FREEMIUM) && (livesLeft > 0 || fullGameUnlocked) || editionMode.matches(MonetizationMode.ADDS) || editionMode.matches(MonetizationMode.PAYTOPLAY)){
									if(!fullGameUnlocked && editionMode.matches(MonetizationMode.FREEMIUM)){
										livesLeft--;
										settingsDb.open();
										settingsDb.update("lives left", livesLeft);
										settingsDb.close();
										synchronized (renderer) {
											livesText.label = ""+livesLeft;
										}
									}
									
									startGameRequested = true;
									currentTween = Tween
											.to(TweenPool.getInstance().obtainValueTween(renderer.skyBackground),
													0, 500, Linear.INOUT).target(1)
													.start();
									tweenManager.add(currentTween);
									SoundPlayer.getInstance().play(
											"start_game_button");
									
									inputLocked = true;
								
							}
							else if(editionMode.matches(MonetizationMode.FREEMIUM) && livesLeft <= 0 && !fullGameUnlocked){
								// A locked FREEMIUM player with no lives gets the interstitial
								// task instead of a game.
								runOnUiThread(new InterstitialShowTask(this));

							}
						}
						else if(muteButton.contains(pointer.touchX, pointer.touchY)){
							// Mute toggles both players and the music and stores 1 or 0. The click
							// plays only after unmuting, so it can be heard.
							muteButton.pressed = !muteButton.pressed;
							renderer.muteButton.restart();//mute
							MusicPlayer.setMuted(muteButton.pressed);
							SoundPlayer.setMuted(muteButton.pressed);
							musicPlayer.applyMute();
							settingsDb.open();
							settingsDb.update("Mute state", muteButton.pressed ? 1 : 0);
							settingsDb.close();
							if(!muteButton.pressed){
								SoundPlayer.getInstance().play(
										"menu_button");
							}
						}
						else if(openFeintButton.contains(pointer.touchX, pointer.touchY)){
							renderer.openFeintButton.restart();
							SoundPlayer.getInstance().play(
									"menu_button");
							// Called on the loop thread, so the loop pauses until the database
							// work and the dashboard call return.
							syncOpenFeint();
						}
						else if(howToButton.contains(pointer.touchX, pointer.touchY)){
							if(editionMode.matches(MonetizationMode.ADDS) && !fullGameUnlocked){
								// ADDS: the ad is hidden on the UI thread before the how-to scene
								// opens.
								runOnUiThread(new AdHideTask(this));
							}
							renderer.howToButton.restart();
							howtoRequested = true;
							// Fades to cover over 300 ms; the scene switches in STAND once the
							// fade finishes.
							currentTween = Tween
									.to(TweenPool.getInstance().obtainValueTween(renderer.skyBackground),
											0, 300, Linear.INOUT).target(1)
											.start();
							tweenManager.add(currentTween);
							SoundPlayer.getInstance().play("menu_button");
							inputLocked = true;
						}//unlockbutton for freemium version.
						else if(editionMode.matches(MonetizationMode.FREEMIUM) && !fullGameUnlocked && unlockButton.contains(pointer.touchX, pointer.touchY)){
							// Reached only in FREEMIUM with a locked game, the only case in which
							// unlockButton was read from the renderer.
							renderer.freemiumButton.restart();
							SoundPlayer.getInstance().play("menu_button");
							unlockFullGame();
						}
					}
					if(!renderer.menuReady){
						Log.v("Launcher","checking draw readyness... stand");
						Log.v("Launcher","text: " + textsReady);
						Log.v("Launcher","texture ids: " + textureIdsReady);
						Log.v("Launcher","textures: " + texturesReady);
						if (textsReady && textureIdsReady && texturesReady) {
							renderer.menuReady = true;
						}
					}
					break;
				default:
					break;
				} // switch menu transstate
				break;
				
			case HOWTO:
				switch (transitionState) {
				case IN:
					// How-to entry: start fully covered, fade out over 300 ms, then go to STAND.
					if (currentTween == null) {
						renderer.skyBackground.alpha = 1f;
						currentTween = Tween
								.to(TweenPool.getInstance().obtainValueTween(renderer.skyBackground),
										0, 300, Linear.INOUT).target(0)
								.start();
						tweenManager.add(currentTween);
					}
					if (currentTween != null && currentTween.isFinished()) {
						transitionState = PressState.STAND;
						currentTween = null;
					}
					break;
				case STAND:
					// When the return fade finishes, the loop goes back to MENU IN, where the
					// short fade-in branch runs.
					if (currentTween != null && currentTween.isFinished()) {
						Log.v("Launcher","tween ending.");
						renderer.state = SceneState.MENU;
						transitionState = PressState.IN;
						currentTween = null;
						inputLocked = false;
					}
					
					PointerState pointer = PointerState.getInstance();
					if (pointer.touchHandled && !inputLocked) {
						pointer.touchHandled = false;
						// Return clears adsShown in ADDS so the interstitial shows again on the
						// menu, then fades to cover over 300 ms with input locked.
						if(returnButton.contains(pointer.touchX, pointer.touchY)){
							if(editionMode.matches(MonetizationMode.ADDS)){
								adsShown = false;
							}
							renderer.backButton.restart();
							SoundPlayer.getInstance().play(
									"menu_button");
							currentTween = Tween
									.to(TweenPool.getInstance().obtainValueTween(renderer.skyBackground),
											0, 300, Linear.INOUT).target(1)
											.start();
							tweenManager.add(currentTween);
							inputLocked = true;
							try {
								Thread.sleep(10);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
							
					break;
				default:
					break;
				}//transstate
				break; // HOWTO
			case NEWGAME:
				// Ends the loop after this pass; the cover stays opaque and run() starts the game
				// after the loop.
				gameLoopActive = false;
				renderer.skyBackground.alpha = 1f;
				break;
			default:
				break;
			}
			
			// Tweens advance once per pass, after the stage logic has added any new one.
			tweenManager.update();

			// While the menu's assets load, no frames are requested in MENU; other scenes always
			// request a frame.
			if(gameLoopActive && (renderer.state != SceneState.MENU || (textsReady && textureIdsReady && texturesReady))){
				glView.requestRender();
			}
			
		}//while running
		// Stops the billing service started at the top of run().
		if(editionMode.matches(MonetizationMode.FREEMIUM) && billingService!=null && stopService(billingService)){
			Log.v("Launcher","service was stopped");
		}
		// The game launches only when the loop ended by itself through NEWGAME with everything
		// loaded, never after onPause or onDestroy.
		if(!stopThread && textsReady && textureIdsReady && texturesReady){
		startGame();
		}
	}//run
}
