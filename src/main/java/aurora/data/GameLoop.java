package aurora.data;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import aurora.errors.FrameRateCounter;
import aurora.entity.Grappler;
import aurora.entity.Panel;
import aurora.entity.Scroller;
import aurora.audio.MusicPlayer;
import aurora.audio.SoundPlayer;
import aurora.level.LevelGenerator;
import aurora.menu.CircleRegion;
import aurora.menu.HitRegion;
import aurora.physics.NativeBody;
import aurora.physics.PhysicsWorld;
import aurora.physics.Player;
import aurora.physics.PlayerState;
import aurora.physics.SizedBody;
import aurora.physics.box2d.b2Events;
import aurora.physics.box2d.b2Options;
import aurora.physics.box2d.b2Player;
import aurora.physics.box2d.b2World;
import aurora.pool.GameObjectFactory;
import aurora.pool.PlatformSpawner;
import aurora.pool.TweenPool;
import aurora.render.ColorFader;
import aurora.render.GameRenderer;
import aurora.render.HeroSprite;
import aurora.render.LabelState;
import aurora.render.RunnerSprite;
import aurora.render.Sprite;
import aurora.tween.TweenBase;

import com.lanlatro.skywardrun.Launcher;
import com.lanlatro.skywardrun.R;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Score;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class GameLoop extends GameSession implements Runnable {
	private int approachStage = 0;
	private int approachTimer = 0;
	private float approachDelay = 0;
	private final int laneCount=3;  
	public static int coinsPerLevel;
	private Scroller vipunen;
	public boolean activityPaused;
	private final char idleInput=0;
	private final int timeoutMs=5000;
	private Bonus levelLabel=new Bonus();
	private Bonus comboLabel=new Bonus();
	int runCount;
	public static boolean crashRequested=false;
	private SoundPlayer soundPlayer;
	public MusicPlayer music;

	private Thread loopThread;
	private UpdateLoop loopRunnable;
	boolean distanceTriggered=false;
	/** Base and top run speed, from the magic numbers */
	private float lowerBound, upperBound;
	/** Set when the player ran into an enemy in this frame */
	private boolean hitThisFrame=false;
	boolean running=true;
	int speedLevel=0;
	
	public final boolean isRunning() {
	      return running;
	  }
	
	 GameRenderer renderer;
    private b2Events events;
	private InputHandler input;
	LevelGenerator levelGenerator=new LevelGenerator();
	static PhysicsWorld physicsWorld;
	private static Player player;
	
	private GLSurfaceView surface;

	private boolean started=false;
	
	private GameState phase;
	
	
	List lanes = new Vector(laneCount);
	private ColorFader colorTint;

	public final void endRun() {
		phase=GameState.END;
	}
    
	public final void showGameOverMenu() {
		phase=GameState.GAMEOVERMENU;
	}
	
	public GameLoop(GameRenderer renderer, InputHandler input, GLSurfaceView surface, Context ctx) {
		super(ctx);
		physicsOptions=new b2Options();
		b2Options.initialize(Launcher.magicNumbers);
		physicsWorld=new b2World();
		player=new b2Player();
		physicsWorld.addBody(player);
		Camera.getInstance().setTarget(player);
		ComboTracker.getInstance().reset();
		this.renderer=renderer;
		this.input=input;
		this.loopRunnable=new UpdateLoop(this);
		this.surface=surface;
		GameLoop.coinsPerLevel=50;
		this.soundPlayer=SoundPlayer.getInstance();
		this.loopThread=new Thread(loopRunnable);
		colorTint=new ColorFader(0.75f, 0.75f, 0.75f);
	    for (int i=0;i<laneCount;i++) lanes.add(new Vector());
	    phase=GameState.INIT;
	    crashRequested=false;
		Camera.getInstance().setLimits();
	    events=new b2Events();
        PlatformSpawner.getInstance().setListener(this.renderer);
        if (OpenFeint.isUserLoggedIn()) {
			achievementSix.load(null);
			achievementTwo.load(null);
			achievementFive.load(null);
			achievementThree.load(null);
			achievementNine.load(null);
			achievementEight.load(null);
			achievementSeven.load(null);
			achievementFour.load(null);
			achievementOne.load(null);
        }
		loopThread.setPriority(Thread.MAX_PRIORITY);
		loopThread.start();
	}

    public final GameState getPhase() {
		return phase;
	}
    
    public final int getCollectibles() {
		return spawnQueue.getTicks();
	}

	/**
	 * Takes the request for the next lane, so that the run can ask for another one.
	 */
	static void prepareNextLane(GameLoop game) {
		game.distanceTriggered=false;
	}

	public final void resumeRun() {
		phase=GameState.RUN;
	}
	public final void sleep() {
		if (phase!=GameState.GAMEOVERMENU) {
			phase=GameState.SLEEPING;
			input.showMenu();
		} else {
			phase=GameState.SLEEPING;
		}
	}
	@Override
	public final void run() {
		started=true;
		FrameRateCounter frameRate=new FrameRateCounter("World");
        levelGenerator.regenerate(0);
        while(running) {
            synchronized(renderer) {
        		elapsedTicks=System.currentTimeMillis();
        		frameStamp=elapsedTicks-lastFrameMillis;
        		if (frameStamp>100) frameStamp=100;
        		float frameFactor=frameStamp/33.0f;
        		lastFrameMillis=elapsedTicks;
        		switch(phase) {
				case END:
					if (activeTween==null) {
						renderer.fadeOverlay.active=true;
						renderer.fadeOverlay.fading=false;
						renderer.fadeOverlay.red=0;
						renderer.fadeOverlay.green=0;
						renderer.fadeOverlay.blue=0;
						renderer.fadeOverlay.alpha=0.0f;
						tweens.add(activeTween=Tween.to(TweenPool.getInstance().obtainValueTween(renderer.fadeOverlay), 0,300,Linear.INOUT).target(1).start());
					}
					if (activeTween.isFinished()) {
						renderer.gameStarted=true;
						renderer.fadeOverlay.alpha=1;
						surface.requestRender();
						running=false;
						if (OpenFeint.isUserLoggedIn()) {
							Score score = new Score(combo.getPoints());
							score.submitTo(leaderboardOne,null);
							Score score2 = new Score(combo.getPoints());
							score2.submitTo(leaderboardThree,null);
							Score score3 = new Score(currentWave);
							score3.submitTo(this.leaderboardTwo,null);
							Score score4 = new Score(currentWave);
							score4.submitTo(leaderboardFour,null);
						}
					} else {
						tweens.update();
					}
					break;
				case INIT:
					if (renderer.surfaceReady) {
						startMillis=System.currentTimeMillis();
						combo=ComboTracker.getInstance();
						combo.setPosition((int) renderer.getViewWidth()-230);
 						spawnQueue=new SpawnQueue();
						spawnQueue.active=true;
						spawnQueue.red=0.9922f;
						spawnQueue.green=0.7726f;
						spawnQueue.blue=0.2863f;
						levelLabel.x=81;
						levelLabel.y=22;
						levelLabel.multiplier=1.25f;
						levelLabel.label=(1+waveDelta)+"";
						comboLabel.x=(int) renderer.getViewWidth()-110;
						comboLabel.y=15;
						comboLabel.label="";
						comboLabel.multiplier=2.0f;
						comboLabel.visible=true;
						comboLabel.red=0.9922f;
						comboLabel.green=0.7726f;
						comboLabel.blue=0.2863f;
						NamedRegistry.getInstance("game").add(levelLabel);
						NamedRegistry.getInstance("game").add(comboLabel);
						lanes.set(0, (Vector) levelGenerator.nextScreen((long) 0));
					    for (Segment s:(Vector<Segment>) lanes.get(0)) {
							s.addToWorld(physicsWorld);
							s.attachTo(renderer);
						}
					    vipunen=GameObjectFactory.getInstance().obtainScroller();
					    lowerBound=Float.parseFloat((String) Launcher.magicNumbers.get("xSpeedVector"));
					    upperBound=Float.parseFloat((String) Launcher.magicNumbers.get("maxSpeed"));
					    approachDelay=2000.0f*upperBound/lowerBound-2000.0f;
					    speed=lowerBound*renderer.getViewWidth()/2700.0f*11.0f;
					    renderer.enqueue(player);
					    renderer.enqueue(vipunen);
					    renderer.enqueue(combo);
					    renderer.enqueue(spawnQueue);
						runCount++;
						input.setMenu((HitRegion) renderer.closeButton.getTarget());
						input.setViewSize((int) renderer.getViewWidth(), (int) renderer.getViewHeight());
						input.setSurfaceSize(renderer.screenWidth, renderer.screenHeight);
						spawning=true;
						phase=GameState.WAIT;
						distanceTriggered=true;
					}
					break;
				case ENDING:
					PlatformSpawner.getInstance().update(frameFactor);
					if (dyingMillis > (player.getY()>1500?2000:5000)) {
						final int margin=(int) (renderer.screenWidth*0.04125f); 
						final int y=renderer.screenHeight-margin*5;
						final int y1=renderer.screenHeight-margin*4;
						final int y2=renderer.screenHeight-margin*3;
						final int y3=renderer.screenHeight-margin*2;
						final int x=(int) (renderer.screenWidth*0.58f);
						NamedRegistry.getInstance("game").items.clear();
						Bonus score=new Bonus();
						int halfSquare=(int) (renderer.screenWidth*0.11875f);
						int length=(ComboTracker.getInstance().getPoints()+"").length()*10;
						int topStart=(int) (renderer.screenWidth*0.0100f);
						int padding=(int) (renderer.screenWidth*0.0050f);
						int fullSquare=(int) (renderer.screenWidth*0.1225f);
						int halfPadding=(int) (renderer.screenWidth*0.0425f);
						int scoreY=topStart+fullSquare+(fullSquare/2)+halfPadding+(halfPadding/2);
						score.x=halfSquare+((renderer.screenWidth-(length+halfSquare+padding))/2)+padding;
						score.y=scoreY;
						score.label=NamedRegistry.formatGrouped(""+ComboTracker.getInstance().getPoints());
						Bonus highscore=new Bonus();
						length=(maxWave+"").length()*10;
						int lineGap=(int) (renderer.screenWidth*0.04375f);
						int quarterSquare=(int) (renderer.screenWidth*0.165f);
						highscore.x=((renderer.screenWidth-(length+quarterSquare+padding))/2)+quarterSquare+padding;
						highscore.y=scoreY+lineGap+padding*4;
						if (ComboTracker.getInstance().getPoints()>maxWave) {
							highscore.label="";
						} else {
							highscore.label=NamedRegistry.formatGrouped(""+maxWave);
						}
						highscore.multiplier=0.75f;
						Bonus level=new Bonus();
						level.x=x;
						level.y=y;
						level.multiplier=0.75f;
						level.label=""+currentWave;
						//
						Bonus sessionPlayTime=new Bonus();
						sessionPlayTime.x=x;
						sessionPlayTime.y=y1;
						sessionPlayTime.multiplier=0.75f;
						long seconds=(int) getElapsedMillis()/1000;
						long minutes=seconds/60;
						seconds-=minutes*60;
						long hours=minutes/60;
						minutes-=hours*60;
						sessionPlayTime.label=(hours>0?hours+":":"")+(minutes<10?("0"+minutes)+":":minutes+":")+(seconds<10?("0"+seconds):seconds);
						//
						Bonus timePlayed=new Bonus();
						timePlayed.multiplier=0.75f;
						timePlayed.x=x;
						timePlayed.y=y2;
						seconds=ComboTracker.getInstance().getTotalTicks()/1000;
						minutes=seconds/60;
						seconds-=minutes*60;
						hours=minutes/60;
						minutes-=hours*60;
						timePlayed.label=(hours>0?hours+":":"")+(minutes<10?("0"+minutes)+":":minutes+":")+(seconds<10?("0"+seconds):seconds);
						//
						Bonus cash=new Bonus();
						cash.x=x+(int) (renderer.screenWidth*0.0425f);
						cash.y=y3;
						cash.label=spawnQueue.getTicks()+"";
						cash.multiplier=0.75f;
						
						NamedRegistry.getInstance("game").add(score);
						NamedRegistry.getInstance("game").add(highscore);
						NamedRegistry.getInstance("game").add(level);
						NamedRegistry.getInstance("game").add(sessionPlayTime);
						NamedRegistry.getInstance("game").add(timePlayed);
						NamedRegistry.getInstance("game").add(cash);
						phase=GameState.GAMEOVERMENU;
						renderer.state=aurora.render.GameState.GAMEOVER;
						input.disable();
						tweens.clear();
						renderer.fadeOverlay.fading=false;
						break;
					}
					if (dyingMillis==0)  player.setStateOrdinal((short) PlayerState.DYING.ordinal());
					dyingMillis+=frameStamp;
					break;
				case PAUSE:
					if (InputHandler.getMenuState()=='\u0001'||InputHandler.getMenuState()=='\u0002') {
						phase=paused||finished?GameState.END:GameState.RUN;
						elapsed=0;
						for (Tween t:tweens.getTweens()) {
							 ((TweenBase)t.getTarget()).endTime+=((TweenBase)t.getTarget()).startTime;
							 ((TweenBase)t.getTarget()).startTime=0;
						}
						storeValue("Mute state", SoundPlayer.isMuted()?1:0);
					} else {
						for (Tween t:tweens.getTweens()) {
							 ((TweenBase)t.getTarget()).startTime=elapsedTicks-elapsed;
						}
					}
					if (MusicPlayer.isPending()) {
						music.start();
					}
					break;
				case GENERATE:
					distanceTriggered=true;
					break;
				case WAIT:
					if (!distanceTriggered) {
						phase=GameState.RUN;
						renderer.state=aurora.render.GameState.GAME;
						renderer.effectsLayer.nextLevelLabel.label="1";
						renderer.effectsLayer.coinsNeededLabel.label="50";
						renderer.effectsLayer.reset();
						renderer.effectsLayer.setState(LabelState.THIRD);
					}
					break;
				case GAMEOVERMENU:
					if (renderer.menuBuilt&&!renderer.gameStarted&&!paused&&!finished&&input.tapped) {
						if (((CircleRegion) renderer.leftMenuButton.getTarget()).contains(input.touchX, input.touchY)) {
							paused=true;
							renderer.fadeOverlay.alpha=0.0f;
							input.tapped=false;
							phase= GameState.END;
							renderer.leftMenuButton.hide();
						} else if (((CircleRegion) renderer.rightMenuButton.getTarget()).contains(input.touchX, input.touchY)) {
							finished=true;
							renderer.fadeOverlay.alpha=0.0f;
							input.tapped=false;
							phase=GameState.END;
							renderer.rightMenuButton.hide();
						}
					}
					break; 
				case RUN:
        		switch(InputHandler.getMenuState()) {
        		case '\0':
					phase=GameState.PAUSE;
					elapsed=this.elapsedTicks;
					break;
				default:
					break;
        		
        		}
        		if (endMillis!=0) {
        			phase=GameState.GAMEOVERMENU;
        			renderer.state=aurora.render.GameState.GAMEOVER;
        			break;
        		}
        		if (crashRequested) {
        			crashRequested=false;
        			Panel.expanded=true;
        			dyingMillis=0;
        			soundPlayer.play("hum_smash");
        			soundPlayer.play("aurora_die");
        			phase=GameState.ENDING;
        			endMillis=elapsedTicks;
        			drowned=false;
        			input.setMenuState(3);
        		}
        		if (input.isTouchDown()&&spawning) {
        			player.setTouch(1);
        		} else {
        			player.setTouch(0);
        		}
        		if (music==null&&running&&!activityPaused) {
        			music=new MusicPlayer(context, R.raw.firstpath);
        			music.setLooping(true);
        		} else if (music!=null&&!activityPaused&&!music.isStopped()&&music.looping) {
        			music.stop();
        			music.start();
        		}
				if (MusicPlayer.isPending()) {
					music.start();
				}
        		levelLabel.label=""+(1+waveDelta);
        		PlatformSpawner.getInstance().update(frameFactor);
        		if (tweens.getTweenCount()>0) {
        			synchronized(levelGenerator) {
            			tweens.update(elapsedTicks);
        			}
        		}
        		// Color tint update
        		colorTint.advance((int) frameStamp);
        		Sprite.tintRed=colorTint.red;
        		Sprite.tintGreen=colorTint.green;
        		Sprite.tintBlue=colorTint.blue;
        		if (renderer.background!=null) renderer.background.tick((int) frameStamp);
        		if (Scroller.active) {
        			vipunen.move(speed*frameFactor);
        		}
        		// Update dynamic object positions and look for collisions
          		for (Iterator laneIterator=lanes.iterator();laneIterator.hasNext();) {
        			Vector lane=(Vector) laneIterator.next();
    				for (Segment segment:(Vector<Segment>) lane) {
    					for (Tickable t:(List<Tickable>) segment.getEnemies()) {
                    		Grappler g=(Grappler) t;
							if (g.update(player, frameFactor)) g.active=true;
							// Player hits an enemy
                            if (!hitThisFrame&&!g.isSwinging()&&!player.getState().equals(PlayerState.HITZ)&&g.intersects(player.getX(), player.getY(), player.getHalfWidth(), player.getHalfHeight())) {
                            	// Player lands on an enemy
                            	if (g.isBelow()) {
                            		player.bounce();
                            		player.climbing=true;
                            		g.startSwing();
                                	soundPlayer.play("scream");
                            	} else {
                            		player.climbing=false;
	                            	hitThisFrame=true;
		                        	soundPlayer.play("hit");
		                        	enemiesHit++;
		                        	player.hitByEnemy();
		                        	combo.stop();
		                        	comboLabel.label="";
                            	}
                            }
                        	if (g.active&&g.isHooked()) {
                				float dist=Math.min((float) (Math.pow(g.getX()-player.getX(), 2)+Math.pow(g.getY()-player.getY(), 2)),200)/200.0f;
                				float pan=Math.min(Math.max((player.getX()-g.getX())/500,-1),1);
                				float left=(pan<0?1:1-pan);
                				float right=(pan>0?1:1-Math.abs(pan));							
                    			float leftVolume=left*(1-(0.5f*dist))*0.8f;
                    			float rightVolume=right*(1-(0.5f*dist))*0.8f;
                    			float pitch=1+(2.3f*(1-dist));
                    			soundPlayer.playSound("wing",leftVolume,rightVolume,pitch);
                        		g.active=false;
                        	}
                        }
        				if (segment.getState()==2&&segment.getIndex()==1&&segment.getStartTime()+200<player.getX()&&player.getY()<1000&&segment.hashCode()!=lastCheckpoint) {
        					lastCheckpoint=segment.hashCode();
        					int cherriesCollected=spawnQueue.getAvailable();
        					int needed=coinsPerLevel;
        					Log.v("LabelRenderer","coins, begin!");
        					Log.v("LabelRenderer","levelReached "+currentWave+" cherriesCollected "+cherriesCollected+" needed "+needed);
        					
							baseWave=0;
							useBaseWave=false;
        					while(cherriesCollected>=needed) {
        						cherriesCollected-=needed;
        						needed+=5;
        						baseWave++;
        						Log.v("LabelRenderer","LEVEL ADVANCE, cherriesCollected "+cherriesCollected+" needed "+needed);
        					}
        					if (baseWave>1)
        						useBaseWave=true;
        					currentWave+=baseWave;
        					Log.v("LabelRenderer","levelsAdvanced "+baseWave+" levelReached "+currentWave);
        					Log.v("LabelRenderer","coins, end.");
        					
        					spawnQueue.totalCount=coinsPerLevel;
        					for (int i=0;i<baseWave;i++) {
								b2Options.appendXSpeedVector();
        						spawnQueue.totalCount+=5;
        					}
        					// Cap the coin target
        					if (spawnQueue.totalCount>150) {
        						spawnQueue.totalCount=150;
        					}
        					spawnQueue.setSpawnRate(cherriesCollected);
        					
        					renderer.effectsLayer.listener=spawnQueue;
        					speed=events.getXSpeedVector()*renderer.getViewWidth()/2700.0f*11.0f;
        					// Animation speed increases
        					if (HeroSprite.frameDuration>35)
        						HeroSprite.frameDuration--;
        					if (RunnerSprite.frameDelay>50)
        						RunnerSprite.frameDelay-=2;
     						levelLabel.label=(1+waveDelta)+"";
     						if (spawnQueue.getAvailable()==coinsPerLevel-1) {
            					if (OpenFeint.isUserLoggedIn()) {
            						achievementNine.unlock(null);
            					}
								storeValue("Achievement So close", 1);
							} else if (spawnQueue.getAvailable()>=coinsPerLevel*2) {
            					if (OpenFeint.isUserLoggedIn()) {
            						achievementSeven.unlock(null);
            					}
								storeValue("Achievement Twice the fun", 1);
							}
     						
     						if (currentWave==1&&enemiesHit==0&&spikesHit==0) {
            					if (OpenFeint.isUserLoggedIn()) {
            						achievementSix.unlock(null);
            					}
     							storeValue("Achievement Beginners luck", 1);
     						} else if (currentWave==5) {
            					if (OpenFeint.isUserLoggedIn()) {
            						achievementFive.unlock(null);
            					}
								storeValue("Achievement Evening stroll", 1);
								if (enemiesHit==0) {
	            					if (OpenFeint.isUserLoggedIn()) {
	            						achievementTwo.unlock(null);
	            					}
									storeValue("Achievement Cant touch that", 1);
								}
							} else if (currentWave==10) {
            					if (OpenFeint.isUserLoggedIn()) {
            						achievementFour.unlock(null);
            					}
								storeValue("Achievement Wind beneath my shoes", 1);
							}	else if (currentWave==20) {
								if (OpenFeint.isUserLoggedIn()) {
									achievementThree.unlock(null);
								}
								storeValue("Achievement Run like the wind", 1);
							}
     						unlockChampion();
     						// Drop initial coins
        					spawnQueue.startSpawning(player, segment.getBounds(), renderer, (int) (-1000f*((events.getXSpeedVector()-lowerBound)/(upperBound-lowerBound))));
            				switch(currentWave%4) {
            				case 0:
            					levelGenerator.timeOfDay=TimeOfDay.DAY;
                        		colorTint.fadeTo(0.74609375f, 0.74609375f, 0.74609375f);
                            	break;
            				case 1:
            					gameOver=false;
            					levelGenerator.timeOfDay=TimeOfDay.EVENING;
            					colorTint.fadeTo(0.6953125f,0.546875f,0.34765625f);
            					break;
            				case 2:
            					levelGenerator.timeOfDay=TimeOfDay.NIGHT;
                        		colorTint.fadeTo(0.19921875f,0.19921875f,0.25f);
            					break;
            				case 3:
            					gameOver=true;
            					levelGenerator.timeOfDay=TimeOfDay.MORNING;
            					colorTint.fadeTo(0.796875f,0.6484375f,0.6484375f);
            					break;
            				default:
            					break;
            				}
        					// Mark a new screen for generation
        					levelGenerator.regenerate(currentWave);
        					renderer.background.setTimeOfDay(levelGenerator.timeOfDay);
        				}
    				}
        		}
        		physicsWorld.step(elapsedTicks);
        		// Approach sounds and camera shake while the pursuer closes in
        		if (vipunen.wrapped) {
        			approachTimer+=frameStamp;
	        		if (approachTimer>=2000.0f-approachDelay*((events.getXSpeedVector()-lowerBound)/(upperBound-lowerBound))) {
	        			approachTimer=0;
	        			switch(approachStage) {
	        				case 0:
	    	        			soundPlayer.play("vipunen_approach1");
	    	        			Camera.getInstance().setShake(10,0.27118644f);
	    	        			approachStage++;
	    	        			break;
	        				case 1:
	    	        			soundPlayer.play("vipunen_approach2");
	    	        			Camera.getInstance().setShake(13,0.35254237f);
	    	    	        	approachStage++;
	        					break;
	        				case 2:
	    	        			soundPlayer.play("vipunen_approach3");
	    	        			Camera.getInstance().setShake(16,0.4338983f);
	    	        			vipunen.wrapped=false;
	    	        			approachStage=0;
	    	        			approachTimer=0;
	    	        			soundPlayer.play("hum_approach");
	    	        			break;
	        				default:
	        					break;
	        			}
	        		}
        		}
        		if (renderer.moverLayer.consumePendingUpdate()) {
            		// Make the segment sprites fully opaque
              		for (Iterator laneIterator=lanes.iterator();laneIterator.hasNext();) {
            			Vector lane=(Vector) laneIterator.next();
        				for (Segment segment:(Vector<Segment>) lane) {
        	        			if (segment.getState()==2&&segment.getBounds()!=null) {
        	        				segment.getBounds().label.alpha=1;
        	        			}
        	        	}
        				
        			}	
        		}
        		// Receding approach sounds and camera shake
        		if (receding) {
        			approachTimer+=frameStamp;
	        		if (approachTimer>=2000.0f-approachDelay*((events.getXSpeedVector()-lowerBound)/(upperBound-lowerBound))) {
	        			approachTimer=0;
	        			switch(approachStage) {
	        				case 0:
		    	        		soundPlayer.play("vipunen_approach2");
	    	        			Camera.getInstance().setShake(16,0.4338983f);
	    	        			approachStage++;
	    	        			break;
	        				case 1:
	    	        			soundPlayer.play("vipunen_approach1");
	    	        			Camera.getInstance().setShake(13,0.35254237f);
	    	        			approachStage++;
	    	        			break;
	        				case 2:
		    	        		soundPlayer.play("vipunen_approach0");
	    	        			Camera.getInstance().setShake(10,0.27118644f);
	    	        			receding=false;
	    	        			approachStage=0;
	    	        			approachTimer=0;
	    	        			break;
	        				default:
	        					break;
	        			}
	        		}
        		}
				if (player.hanging) {
					soundPlayer.play("drop");
					player.hanging=false;
				}
				if (player.hitZ) {
					soundPlayer.play("step");
					player.hitZ=false;
				}
        		if (events.isJumpStarted()) {
        			soundPlayer.play("jump");
        		}
				if (events.isIceCracking()) {
                	soundPlayer.play("ice_crackle");
                }
				if (events.isIceDropping()) {
                	soundPlayer.play("icedrop");
                }
				if (events.isHit()&&!hitThisFrame) {
                	soundPlayer.play("hit");
                	spikesHit++;
                	combo.stop();
                	comboLabel.label="";
                	if (spikesHit==10) {
    					if (OpenFeint.isUserLoggedIn()) {
    						achievementEight.unlock(null);
    					}
    					storeValue("Achievement Spike magnet", 1);
						unlockChampion();
                	}
				}
				if (hitThisFrame) {
					hitThisFrame=false;
				}
				if (events.isPickedUp()) {
                	soundPlayer.play("pickup");
                	combo.advance();
                	spawnQueue.advance();
                	comboLabel.label=ComboTracker.getLevel()>1?("X"+ComboTracker.getLevel()):"";
                	if (spawnQueue.getAvailable()==coinsPerLevel) {
                    	soundPlayer.play("collected");
                    	renderer.fadeOverlay.active=true;
                    	spawnQueue.red=0.8235f;
        				spawnQueue.green=0.9258f;
        				spawnQueue.blue=0.3945f;
                	}
                	boolean removed=false;
            		for (Vector lane:(List<Vector>) lanes) {
            			for (Iterator segmentIterator=lane.iterator();segmentIterator.hasNext();) {
            				for (Tickable t:(List<Tickable>) ((Segment) segmentIterator.next()).getCollectables()) {
            					if (((SizedBody)t).isActive()&&((NativeBody)t).enabled) {
            						renderer.remove(t);
            						((NativeBody)t).enabled=false;
            						removed=true;
            					}
            				}
            				if (removed) break;
            			}
            		}
            	}
				// Activate the correct animation according to the state change
				player.setStateOrdinal(events.getPlayerState());
				player.setHurt(events.isHurt());
				if (player.getY()>1550) {
					soundPlayer.play("splash");
					endMillis=elapsedTicks;
					phase=GameState.ENDING;
					drowned=true;
					input.setMenuState(3);
				}
        		renderer.addPending();
        		if (!distanceTriggered&&player.getX()>speedLevel*500) {
        			runCount++;
        			distanceTriggered=true;
        		}
        		break;
				default:
					break;
        		}
        	}
    		if (phase==GameState.RUN||GameState.GENERATE == phase||GameState.ENDING == phase||GameState.GAMEOVERMENU == phase||GameState.END == phase) {
    			surface.requestRender();
    		}
        	if (phase!=GameState.PAUSE) {
        		frameRate.tick();
        	}
        	try{
				Thread.sleep(1); // Don't cook the CPU.
			}catch(Exception e){
				e.printStackTrace();
			}
        }
         // Do some cleanup
        soundPlayer.release();
    	PlatformSpawner.getInstance().reset();
    	TweenPool.getInstance().reset();
        synchronized(renderer) {
        	NamedRegistry.getInstance("game").release();
    	}
    	ComboTracker.getInstance().stop();
    	Scroller.active=false;
        tweens.clear();
        ((Launcher) context).finish();
	}
	
}
