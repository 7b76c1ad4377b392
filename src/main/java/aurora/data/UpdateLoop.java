/*
 * Runs on its own thread until game.running is false, polling every 33 ms for
 * game.distanceTriggered. Each trigger disposes the segments in lane slot runCount % 3 (skipped
 * when runCount is 1), raises speedLevel, and fills that slot with a new lane from levelGenerator.
 * Each new segment is added to the physics world under the renderer lock and then attached to the
 * renderer. On exit it disposes every lane, clears the list and resets the object pool.
 */
package aurora.data;

import aurora.pool.GameObjectFactory;

import java.util.List;
import java.util.Vector;

/**
 * Background loop of the GameLoop that disposes old lane segments and
 * generates new ones
 * 
 */
final class UpdateLoop implements Runnable {
	private GameLoop game;

	UpdateLoop(GameLoop game) {
        this.game = game;
    }

	@Override
	public final void run() {
		while (game.running) {
			if (game.distanceTriggered) {
				try {
					if (game.runCount != 1) {
						for (Segment segment : (Vector<Segment>) game.lanes.get(game.runCount % 3)) {
						    if (segment.getState() == 1) {
						        game.receding = true;
                            }
						    // Removals hold the renderer lock as additions do.
						    synchronized (game.renderer) {
						        segment.dispose(GameLoop.physicsWorld, game.renderer);
						    }
						}
					}

					game.speedLevel += 1;
					// For example, speedLevel rising from 2 to 3 asks nextScreen for a lane at
					// distance 1500.
					long speedDistance = game.speedLevel * 500;

					GameLoop.prepareNextLane(game);
					game.lanes.set(game.runCount % 3, (Vector) game.levelGenerator
							.nextScreen(speedDistance));
					for (Segment segment : (Vector<Segment>) game.lanes.get(game.runCount % 3)) {
					    synchronized (game.renderer) {
					        segment.addToWorld(GameLoop.physicsWorld);
                        }
					    
						segment.attachTo(game.renderer);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(33);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		synchronized (game.renderer) {
			if (game.lanes != null && !game.lanes.isEmpty()) {

				for (Vector<Segment> zone : (List<Vector<Segment>>) game.lanes) {
					if (zone != null && !zone.isEmpty()) {
						for (Segment segment : zone) {
							if (segment != null) {
								segment.dispose(GameLoop.physicsWorld, game.renderer);
							}
						}
						zone.clear();
					}
				}
				game.lanes.clear();
			}
		}

		GameObjectFactory.getInstance();
		GameObjectFactory.reset();
		System.gc();
	}

}
