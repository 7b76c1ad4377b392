/*
 * Builds a side-scrolling level from two wave curves and hands it out one 500-unit-wide screen at
 * a time. regenerate derives a seed from the level number and replaces the per-level lists. It
 * then configures both curves for the time of day and runs generateLevel. generateLevel samples
 * the curves every 20 units over 5000 units, records floor holes, and has buildPlatforms and the
 * lane pass fill the lists with platforms, spikes, cherries, gems and flyers. nextScreen cycles
 * two plain warm-up screens, then screens cut from those lists by fillLayer, then a checkpoint
 * screen. It then returns to warm-up; fillLayer reads lists that only regenerate creates, so
 * regenerate must run before phase 1 is reached.
 */
package aurora.level;

import android.util.Log;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Sine;

import aurora.data.GameLoop;
import aurora.data.GameSession;
import aurora.data.TimeOfDay;
import aurora.data.Segment;
import aurora.entity.Panel;
import aurora.entity.Scroller;
import aurora.pool.GameObjectFactory;
import aurora.pool.TweenPool;
import aurora.tween.PointTweenable;
import aurora.tween.SpriteTweenable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public final class LevelGenerator {

	/**
	 * Used as the log tag for the colossus and checkpoint messages in nextScreen.
	 */
	private final String className = getClass().getName();
	
	/**
	 * The level-th value of the fixed seed sequence in regenerate; it seeds random and both
	 * curves.
	 */
	private int seed;
	private int lastHeight = -1;
	private int cycleCount = 3;
	
	private final Object lock = new Object();
	private final Object secondLock = new Object();
	
	/**
	 * generateLevel compares this with lock: when it equals lock, curve samples within 75 of the
	 * 1000 line are accepted, and with its initial value they are skipped.
	 */
	private Object activeLock = secondLock;

	private final int baseHeight = 70;

	/**
	 * Per-platform odds in populatePlatform: a spike on platforms with position below 1000, a gem
	 * below 500, and a flyer on non-curve platforms above 1000.
	 */
	private final float spawnChance = 0.15f;
	private final float gemChance = 0.025f;
	private final float flyerChance = 0.125f;
	
	private final int TYPE_NONE = -1;
	private final int TYPE_LOW = 0;
	private final int TYPE_HIGH = 1;
	private final int TYPE_BOTH = 2;
	private final int TYPE_SPECIAL = 3;
	
	/**
	 * platforms holds every Sample that fillLayer turns into a static body; grounds holds one
	 * Extent per lane, which becomes a tree tile.
	 */
	private ArrayList platforms, grounds;
	private int position;
	/**
	 * State of nextScreen: -1 and 0 warm up, 1 emits level screens, 3 emits the checkpoint.
	 */
	private int phase = -1;
	
	private final int holeLimit = 9;
	private int lastHoleIndex = -1;
	/**
	 * Level x positions of floor gaps, appended in increasing order as generateLevel walks
	 * forward.
	 */
	private ArrayList holes;

	/**
	 * World x where level x 0 lies; fillLayer adds it to every generated x.
	 */
	private long startOffset;
	/**
	 * Grows by 500 on each nextScreen call; regenerate copies it into startOffset.
	 */
	private long screenOffset;
	
	private GameObjectFactory backdrop;
	
	/**
	 * Spikes are Spans (x in start, y in end, closed records the flip), flyers are Sizes (x in
	 * width, y in height), and gems are Offsets.
	 */
	private ArrayList spikes;
	private ArrayList flyers;
	private ArrayList gems;
	
	/**
	 * Curve nodes split by height: highSamples above 1000, lowSamples at or below. The two
	 * curve-platform lists hold platforms whose node index is 1 or 2, and the counts tally the
	 * cherries placed on each.
	 */
	private ArrayList lowSamples;
	private ArrayList lowCurvePlatforms;
	private ArrayList highSamples;
	private ArrayList highCurvePlatforms;
	private int lowCherryCount, highCherryCount;
	
	/**
	 * Used until regenerate replaces it with a generator seeded from the level; every placement
	 * draw comes from it, so the order of draws fixes the level layout.
	 */
	private Random random = new Random(19088743L);
	private ArrayList cherries;
	
	/**
	 * Read by regenerate to choose the curve kinds, so it must be set before regenerate is called.
	 */
	public TimeOfDay timeOfDay = TimeOfDay.DAY;
	
	private WaveGenerator upperCurve = new WaveGenerator();
	private WaveGenerator lowerCurve = new WaveGenerator();
	/** The last checkpoint's tweenables, and the tween of theirs that finishes last. */
	private SpriteTweenable checkpointSprite;
	private PointTweenable checkpointPoint;
	private Tween checkpointTween;
	
	/**
	 * All generation state is built by regenerate, not here.
	 */
	public LevelGenerator() {
		
	}
	
	/**
	 * Turns the configured curves into holes, curve nodes and, through buildPlatforms and the lane
	 * pass below, every platform and pickup list; the lists must already exist, as regenerate
	 * makes them.
	 */
	private void generateLevel() {
		position = 0;
		// lastX/lastY are the position and height of the last node accepted from each curve;
		// starting at 1000 makes the first jump tests measure from the 1000 line. h0/h1 keep the
		// last taken height.
		float lastX0 = 0;
		float lastY0 = 1000f;
		float lastX1 = 0;
		float lastY1 = 1000f;
		float h0 = 0f;
		float h1 = 0f;

		boolean takeUpper, takeLower;
		
		holes = new ArrayList();
		position = 0;
		lowSamples = new ArrayList();
		highSamples = new ArrayList();
		// 5000 units in steps of 20 gives 250 samples per curve.
		while (position < 5000) {
			position += 20;
			float v0 = upperCurve.sampleAt(position);
			float v1 = lowerCurve.sampleAt(position);
			takeUpper = false;
			takeLower = false;
			//a curve sample that is not taken keeps the previous height of that curve.
			if ((Math.abs(v0-1000f) > 75.0f || activeLock == lock) && (position - lastX0 > 85f || v0 - lastY0 > 100f || v0 - lastY0 < -150f)) {
				h0 = v0;
				takeUpper = true;
			}
			if ((Math.abs(v1-1000f) > 75.0f  || activeLock == lock)  && (position - lastX1 > 85f || v1 - lastY1 > 100f || v1 - lastY1 < -150f)) {
				h1 = v1;
				takeLower = true;
			}
			Node node = null;
			if(takeUpper && takeLower) {
				// Both taken and within 70: one merged node of index 0 at the mean, e.g. 1200 and
				// 1240 give 1220, and both curves' trackers move to it.
				if(Math.abs(h0-h1) < 70.0f) {
					h0 = (h0+h1)/2f;
					lastX0 = lastX1 = (float)position;
					lastY0 = lastY1 = h0;
					// Only nodes above 1000 stay in node for the hole check below; low nodes clear
					// it, so they never open a hole.
					if(h0 > 1000f) {
						node = new Node(lastX0, h0, 0);
						highSamples.add(node);	
					} else {
						node = new Node(lastX0, h0, 0);
						lowSamples.add(node);
						node = null;
					}
					
				} else {
					// Too far apart to merge: separate nodes, index 1 for the upper curve and 2
					// for the lower.
					lastX0 = (float)position;
					lastX1 = (float)position;
					if(h0 > 1000f) {
						node = new Node(lastX0, h0, 1);
						highSamples.add(node);	
					} else {
						node = new Node(lastX0, h0, 1);
						lowSamples.add(node);
						node = null;
					}
					if(h1 > 1000f) {
						node = new Node(lastX1, h1, 2);
						highSamples.add(node);	
					} else {
						lowSamples.add(new Node(lastX1, h1, 2));
					}
					lastY0 = h0;
					lastY1 = h1;
				}
			} else if(takeUpper) {
				// A lone upper sample is kept only if it is more than 70 from the lower curve's
				// last node in x or height, so the two curves do not stack nodes.
				if(position - lastX1 > 70.0f || v0 - lastY1 > 70 || v0 - lastY1 < -70) {
					lastX0 = (float)position;
					if(h0 > 1000f) {
						node = new Node(lastX0, h0, 1);
						highSamples.add(node);	
					} else {
						node = new Node(lastX0, h0, 1);
						lowSamples.add(node);
						node = null;
					}
					lastY0 = h0;
				}
			} else if(takeLower && (position - lastX0 > 70.0f || v1 - lastY0 > 70 || v1 - lastY0 < -70)) {
				lastX1 = (float)position;
				if(h1 > 1000f) {
					node = new Node(lastX1, h1, 2);
					highSamples.add(node);	
				} else {
					node = new Node(lastX1, h1, 2);
					lowSamples.add(node);
					node = null;
				}
				lastY1 = h1;
			}
			if(node != null) {
				// The first high node always opens a hole; later ones need y below 1225 with the
				// last hole over 100 back, or y below 1300 with it over 150 back. E.g. last hole
				// 400, node at 520 with y 1250 fails both; at 560 it passes the second.
				if(holes.size() == 0 || node.y < 1225f && (Integer)holes.get(holes.size()-1) < position - 100 || node.y < 1300f && (Integer)holes.get(holes.size()-1) < position - 150) {
					log("detected hole at " + (position + startOffset));
					holes.add(position);
				}
			}
		}
		// Runs first, so the high platforms and roof bridges are in platforms before the lane
		// trunks are added.
		buildPlatforms();

		//and populate with platforms.
		
		ArrayList lanes = new ArrayList();
		int start = 0;
		int end = 0;
		//group the low samples into lanes spanning less than 150 in x.
		while (start < lowSamples.size()) {
			Lane lane = new Lane();
			end = start;
			lane.width = 0;
			while (lowSamples.size() > end && ((Node)lowSamples.get(end)).x - ((Node)lowSamples.get(start)).x < 150) {
				Node node = (Node)lowSamples.get(end);
				node.lane = lane;
				lane.addNode(node);
				lane.width += node.x;
				if(node.y < 500f) lane.closed = true;
				end++;
				// A node within 10 in height of an earlier lane node is pushed 10 further away,
				// e.g. 695 next to 700 becomes 685; against itself the difference is 0 and nothing
				// moves.
				for(Node n:(ArrayList<Node>)lane.getNodes()) {
					if(node.y - n.y < 0 && node.y - n.y > -10) node.y -= 10f;
					else if(node.y - n.y > 0 && node.y - n.y < 10) node.y += 10f;
				}
			}
			// width becomes the mean x, the trunk position: nodes at 300, 320 and 340 give 320.
			lane.width = lane.width/(float)lane.getNodes().size();
			lanes.add(lane);
			start = end;
		}
		
		//kinds 1 and 2 are left and right of an open lane, 3 and 4 of a closed one.
		for(int i = 0; i < lanes.size(); i++) {
			float step;
			float minDistance;
			float maxDistance = 0;
			Lane lane = (Lane)lanes.get(i);
			// Node.sortByY is a shared static switch; true sorts lane nodes by height, while
			// buildPlatforms sets it false to sort by x, so it must be set before each sort.
			Node.sortByY = true;
			lane.sortNodes();
			Sample sample;
			Extent extent = new Extent();
			lane.bounds = extent;
			// fillLayer puts a tree in the layer whose 500 band holds maxX, so closed lanes (maxX
			// 20) get a flipped trunk in layer 0 and open lanes (maxX 500) one in layer 1.
			if(lane.closed) {
				extent.minX = lane.width;
				extent.maxX = 20;
				extent.range = 980f;
				extent.flipped = true;
				grounds.add(extent);
			} else {
				extent.minX = lane.width;
				extent.maxX = 500;
				extent.range = 500f;
				extent.flipped = false;
				grounds.add(extent);
			}
			for(int j = 0; j < lane.getNodes().size(); j++) {
				Node node = (Node)lane.getNodes().get(j);
				// A node's branch length is 1.5 times its x distance from the trunk, at least 70,
				// then capped by half the gap to the neighbouring lane's trunk. E.g. 40 left gives
				// 60, raised to 70; a neighbour 200 away caps at 100, so length 70.
				maxDistance = Math.abs(node.x - extent.minX)*1.5f;
				minDistance = Math.max(maxDistance, 70f);
				sample = new Sample();
				// Nodes at or left of the trunk get a branch ending 3 short of it; others start 3
				// past it.
				if(node.x - extent.minX <= 0) {
					if(i > 0) maxDistance = (lane.width - ((Lane)lanes.get(i-1)).width)/2f;
					minDistance = Math.min(minDistance, maxDistance);
					sample.start = extent.minX - minDistance - 3;
					sample.position = node.y;
					sample.height = minDistance;
					if(lane.closed) sample.kind = 3;
					else sample.kind = 1;
				} else {
					// The right-hand cap applies only while at least two more lanes follow.
					if(i < lanes.size()-2) maxDistance = (((Lane)lanes.get(i+1)).width - lane.width)/2f;
					minDistance = Math.min(minDistance, maxDistance);
					sample.start = extent.minX + 3;
					sample.position = node.y;
					sample.height = minDistance;
					if(lane.closed) sample.kind = 4;
					else sample.kind = 2;
				}
				sample.index = node.index;
				extent.trackLowest(sample);
				platforms.add(sample);
				// Curve-node branches are populated as curve platforms, so they get cherries
				// unless a spike is placed.
				populatePlatform(sample, true);
				if(sample.index == 1) lowCurvePlatforms.add(sample);
				else if(sample.index == 2) highCurvePlatforms.add(sample);
				else log("average platform!");
				// Kept so the interpolation and end-point passes can read this node's branch
				// length.
				node.sample = sample;
			}
	
			//randomly choose a step size in range 100 to 200,
			step = random.nextFloat()*100 + 100;
			//choose a number of branches to generate on
			Node prior = (Node)lane.getNodes().get(0);
			float y = prior.y;
			// 0 to 2 extra branches below the lowest node; with 0 the loop does not run.
			int branches = (int)Math.floor(random.nextFloat()*3);
			y = prior.y - step;
			float height = 50f;
			for(int k = branches; y > (lane.closed ? 0 : 500) && k > 0; k--, y -= step) {
				sample = new Sample();
				sample.position = y;
				// Lengths taper from the lowest node's length: with 2 branches and length 80, they
				// get 80 then 40.
				height = prior.sample.height*k/(float)branches;
				sample.height = height;
				//choose randomly a side
				if(random.nextFloat() < 0.5f) {
					sample.start = lane.width - height - 3 - 3;
					if(lane.closed) sample.kind = 3;
					else sample.kind = 1;
				} else {
					sample.start = lane.width + 3  + 3;
					if(lane.closed) sample.kind = 4;
					else sample.kind = 2;
				}
				extent.trackLowest(sample);
				platforms.add(sample);
				populatePlatform(sample, false);
			}
			
			//autogenerate anchoring branches for each keypoint,
			for(int p = 0; p < lane.getNodes().size()-1; p++) {
				Node a = (Node)lane.getNodes().get(p);
				Node b = (Node)lane.getNodes().get(p+1);
				//and space them by step
				log("trunk "+grounds.size()+" branch " + a.y + " (si=" + step + ")");
				// Pairs closer than two steps get no fill; otherwise branches sit every step with
				// length interpolated. E.g. a at 400 length 70, b at 700 length 100, step 120: one
				// branch at 520, length 82.
				if(b.y - a.y < 2f*step) continue;
				float ah = a.sample.height;
				float bh = b.sample.height;
				float dy = b.y - a.y;
				y = a.y + step;
				float dh = bh-ah;
				while (y <= b.y - step) {
					float d = (y - a.y)/dy;
					height = d*dh + ah;
					sample = new Sample();
					sample.position = y;
					sample.height = height;
					//choose randomly a side,
					if(random.nextFloat() < 0.5f) {
						sample.start = lane.width - height - 3;
						if(lane.closed) sample.kind = 3;
						else sample.kind = 1;
					} else {
						sample.start = lane.width + 3;
						if(lane.closed) sample.kind = 4;
						else sample.kind = 2;
					}
					populatePlatform(sample, false);
					extent.trackLowest(sample);
					platforms.add(sample);
					y += step;
				}
			}
			//autogenerate branches on the end points of the lane.
			Node top = (Node)lane.getNodes().get(lane.getNodes().size() - 1);
			// Branches continue above the top node until 925. Each length moves from the top
			// node's length toward maxDistance by (y - top.y)/(1000 - top.y), measured from the
			// previous branch's length. E.g. top 700 length 70, maxDistance 90, step 100: 800
			// gives about 76.7.
			y = ((Node)lane.getNodes().get(lane.getNodes().size() - 1)).y + step;
			while (y < 925) {
				sample = new Sample();
				sample.position = y;
				float dy = 1000-top.y;
				float dx = (y-top.y)/dy;
				height = top.sample.height + dx*(maxDistance - height);
				sample.height = height;
				if(random.nextFloat() < 0.5f) {
					sample.start = lane.width - height - 3;
					if(lane.closed) sample.kind = 3;
					else sample.kind = 1;
				} else {
					sample.start = lane.width + 3;
					if(lane.closed) sample.kind = 4;
					else sample.kind = 2;
				}
				populatePlatform(sample, false);
				extent.trackLowest(sample);
				platforms.add(sample);
				y += step;
			}
		}
		
		//now count the cherries and trim the surplus.
		log("curve platforms, 1:" + lowCurvePlatforms.size() + " 2:" + highCurvePlatforms.size());
		// Each curve's cherries are counted from the markers attached to its platforms.
		int lowCherries = 0, highCherries = 0;
		for(int i = 0; i < lowCurvePlatforms.size(); i++) {
			if(((Sample)lowCurvePlatforms.get(i)).links != null) lowCherries += ((Sample)lowCurvePlatforms.get(i)).links.size(); 
		}
		for(int i = 0; i < highCurvePlatforms.size(); i++) {
			if(((Sample)highCurvePlatforms.get(i)).links != null) highCherries += ((Sample)highCurvePlatforms.get(i)).links.size(); 
		}
							
						
		log("curve collectables, 1:" + lowCherries + " vs " + lowCherryCount + " 2:" + highCherries + " vs " + highCherryCount);
		// A shortage is only logged; only a surplus over three times coinsPerLevel is trimmed,
		// e.g. with coinsPerLevel 10, 42 cherries lose 12.
		if(lowCherries < GameLoop.coinsPerLevel || highCherries < GameLoop.coinsPerLevel) log("not enough cherries!");
		if(lowCherries - GameLoop.coinsPerLevel*3 > 0) trimCherries(lowCurvePlatforms, lowCherries - GameLoop.coinsPerLevel*3);
		if(highCherries - GameLoop.coinsPerLevel*3 > 0) trimCherries(highCurvePlatforms, highCherries - GameLoop.coinsPerLevel*3);

	}
	
	/**
	 * Adds at most one spike or else, for curve platforms, a row of cherries, then independently a
	 * gem and a flyer, each by a draw from random.
	 */
	private void populatePlatform(Sample sample, boolean curvePlatform) {
		if(sample.position < 1000f && random.nextFloat() < spawnChance) {
			Span spike = new Span();
			// Spike x lies inside the platform with a 16 margin each side; the flip puts its y 24
			// beyond the platform or 12 before it.
			spike.start = sample.start + 16 + random.nextFloat()*(sample.height-32);
			boolean flip = random.nextBoolean();
			if(flip) spike.end = (int)(sample.position + 24);
			else spike.end = (int)(sample.position - 12);
			sample.peak = true;
			spike.closed = flip;
			spikes.add(spike);
		} else if(curvePlatform) {
			float x = sample.start;
			sample.links = new ArrayList();
			Marker mark;
			int count = cherries.size();
			// Markers go every 16 units from the start, 12 before the platform's height, until x
			// reaches start plus width; a 56-wide platform gets markers at +0, +16, +32 and +48.
			while(true) {
				mark = new Marker();
				mark.x = x;
				mark.y = sample.position - 12;
				x += 16;
				for(int i = 0; i < count; i++) {
					Marker marker = (Marker)cherries.get(i);
					if((Math.abs(marker.x-x) < 16 || Math.abs(marker.y - mark.y) < 16) && marker.visible) {
						break;
					}
				}
				sample.links.add(mark);
				cherries.add(mark);
				mark.visible = true;
				if(sample.index == 1) lowCherryCount++;
				else if(sample.index == 2) highCherryCount++;
				if(!(x < sample.start+sample.height)) break;
			}
			log("generated collectables, " + sample.links.size());
		}
		if(sample.position < 500f && random.nextFloat() < gemChance) {
			Offset offset = new Offset();
			// A gem sits at the platform's centre, 16 before its height.
			offset.dx = sample.start + sample.height/2f;
			offset.dy = sample.position - 16f;
			sample.visible = true;
			gems.add(offset);
		}
		if(!curvePlatform && sample.position > 1000f && random.nextFloat() < flyerChance) {
			Size size = new Size();
			// The flyer x spans start+8 to start+width-16.
			size.width = sample.start + 8 + random.nextFloat()*(sample.height-24);
			// The result is unused but the draw advances random, so removing it shifts every later
			// draw and changes the level made from a seed.
			random.nextBoolean();
			size.height = (int)(sample.position + 24);
			sample.peak = true;
			flyers.add(size);
		}
	}

	/**
	 * Verbose Android log under a fixed tag.
	 */
	private static void log(String message) {
		Log.v("LevelGenerator", message);
	}
	
	//destroy cherries for sections with too many, alternating the trimmed end on each pass.
	private void trimCherries(ArrayList list, int discard) {
		boolean trimEnd = false;
		int j = 0;
		// Stops when discard is used up or the cherry total is at most three times coinsPerLevel;
		// every platform visited uses one discard, even with no markers. The list must be
		// non-empty.
		while(discard > 0 && cherries.size() > GameLoop.coinsPerLevel*3) {
			if(((Sample)list.get(j)).links != null && !((Sample)list.get(j)).links.isEmpty()) {
				Marker mark;
				// trimEnd false removes the last marker, true the first; it flips after each full
				// pass. E.g. discard 3 over two platforms takes the last of each, then the first
				// of the first.
				if(trimEnd) {
					mark = (Marker)((Sample)list.get(j)).links.remove(0);
				} else {
					mark = (Marker)((Sample)list.get(j)).links.remove(((Sample)list.get(j)).links.size()-1);
				}
				cherries.remove(mark);
			}
			discard--;
			j++;
			if(j >= list.size()) {
				j = 0;
				if(trimEnd) trimEnd = false;
				else trimEnd = true;
			}
		}
	}
	
	/**
	 * Three empty segments, one per layer, with a full 500-wide floor at 1000 in the middle one,
	 * used for warm-up and checkpoint screens.
	 */
	private static void createLayers(List generatedSegments, long offset) {
		Segment segment;
		for(int j = 0; j < 3; j++) {
			segment = new Segment(j, offset);
			if(j == 1) segment.addFloor(GameObjectFactory.obtainStaticBody(offset, 1000f, 500f, 16, '\0'));
			generatedSegments.add(segment);
		}
	}
	
	/**
	 * Sorts the high nodes by x and gives each a platform 56 to 91 wide, 10 right of the node. It
	 * adds bridge platforms at larger y between neighbours, removes those over gaps wider than 300
	 * or past the last node, and populates the rest.
	 */
	private void buildPlatforms() {
		Node.sortByY = false;
		Collections.sort(highSamples);
		float width;
		float x;
		float y;
		float lastY = -1f;
		ArrayList roofPlatforms = new ArrayList();
		//sample the 1xxx layer for platforms, creating accordingly.
		Sample sample;
		for(int i = 0; i < highSamples.size(); i++) {
			width = (float)(56 + random.nextFloat()*35.0);
			sample = new Sample();
			sample.start = ((Node)highSamples.get(i)).x + 10;
			sample.position = ((Node)highSamples.get(i)).y;
			// Upper platforms within 20 in height of the previous one are moved 20 apart. Those
			// pushed below 1075 or above 1425 move 40 back into range.
			if(lastY > -1f && Math.abs(sample.position-lastY) < 20f) {
				// E.g. last 1200, next node 1210 becomes 1230; last 1070, next 1062 becomes 1042,
				// then 1082 after the range correction.
				if(lastY > sample.position) sample.position -= 20f;
				else sample.position += 20f;
				if(sample.position < 1075f) sample.position += 40f;
				else if(sample.position > 1425f) sample.position -= 40f;
			} else sample.position = ((Node)highSamples.get(i)).y;
			lastY = sample.position;
			sample.height = width;
			sample.kind = 0;
			sample.index = ((Node)highSamples.get(i)).index;
			populatePlatform(sample, true);
			platforms.add(sample);
			if(sample.index == 1) lowCurvePlatforms.add(sample);
			else if(sample.index == 2) highCurvePlatforms.add(sample);
			else log("average platform!");
		}
		//for each pair of platforms, if there is space, fill it with a bridge.
		float lastEnd = 0;
		// Bridging covers node pairs up to the third-last node.
		for(int i = 0; i < highSamples.size()-2; i++) {
			Node a = (Node)highSamples.get(i);
			Node b = (Node)highSamples.get(i+1);
			Node prox = null;
			if(i > 0) prox = (Node)highSamples.get(i-1);
			// lastEnd is the start of the last bridge placed; a node more than 200 past it gets
			// two platforms to its left at larger y. Any at 1430 or beyond are dropped.
			if(a.x > lastEnd + 200f) {
				for(int j = 0; j < 2; j++) {
					width = (float)(56 + random.nextFloat()*35.0);
					x = (a.x - 50f - (random.nextFloat()*50f + 50f + j*75));
					y = a.y + (random.nextFloat()*50f + 50 + j*75);
					if(y >= 1430f) continue;
					sample = new Sample();
					sample.start = x - width/2;
					sample.position = y;
					sample.height = width;
					sample.index = -1;
					platforms.add(sample);
					roofPlatforms.add(sample);
					lastEnd = sample.start;
				}
			}
			if(a.x > lastEnd) {
				for(int j = 0; j < 3; j++) {
					width = (float)(56 + random.nextFloat()*35.0);
					float d = b.x - a.x;
					// Close neighbours (under 250 apart) get bridges from their midpoint stepped
					// from the larger height; e.g. a at 1000, b at 1200: x from 1110 to 1180 plus
					// 90 per step.
					if(d < 250f) {
						x = (a.x + d/2f) + (random.nextFloat()*70f + 10 + j*90);
						y = Math.max(a.y, b.y) + (random.nextFloat()*50f + 50 + j*75);
					} else {
						x = (a.x + 100f) + (random.nextFloat()*70f + 10 + j*90);
						y = a.y + (random.nextFloat()*50f + 50 + j*75);
					}
					if(y >= 1430f) continue;
					sample = new Sample();
					sample.start = x - width/2;
					sample.position = y;
					sample.height = width;
					sample.index = -1;
					platforms.add(sample);
					roofPlatforms.add(sample);
					lastEnd = sample.start;
				}
			}
		}
		//remove any roof platforms over gaps wider than 300, and past the last sample.
		int last = 0;
		for(int i = 0; i < highSamples.size() - 1; i++) {
			float startX = ((Node)highSamples.get(i)).x;
			float endX = ((Node)highSamples.get(i+1)).x;
			if(endX - startX > 300) {
				while (last < roofPlatforms.size() && ((Sample)roofPlatforms.get(last)).start < startX) last++;
				while (last < roofPlatforms.size() && ((Sample)roofPlatforms.get(last)).start < endX) {
					sample = (Sample)roofPlatforms.remove(last);
					platforms.remove(sample);
				}
			}
		}
		// Past the gaps, roof platforms whose start minus width is not before the last node's x
		// are removed.
		float tailEnd = ((Node)highSamples.get(highSamples.size()-1)).x;
		while (last < roofPlatforms.size() && ((Sample)roofPlatforms.get(last)).start - ((Sample)roofPlatforms.get(last)).height < tailEnd) last++;
		while (last < roofPlatforms.size()) platforms.remove(roofPlatforms.remove(last));
		for(int i = 0; i < roofPlatforms.size(); i++) {
			sample = (Sample)roofPlatforms.get(i);
			// Roof heights lie above a high node, so past 1000, and this call can add only flyers.
			populatePlatform(sample, false);
		}
		
		Collections.sort(platforms);
		Collections.sort(highSamples);
	}
	
	/**
	 * Builds three segments for the 500-wide window at level x offset, one per 500 height band,
	 * adding each object whose x and height fall in them and shifting x by startOffset back to
	 * world space.
	 */
	private void fillLayer(List generatedSegments, long offset) {
		Segment segment;
		float lowest = 0;
		for(int j = 0; j < 3; j++) {
			segment = new Segment(j, offset);
			for(Extent extent:(ArrayList<Extent>)grounds) {
				if(extent.minX < offset || extent.minX >= offset + 500) continue;
				if(extent.maxX < j*500 || extent.maxX >= (j+1)*500) continue;
				// The tile covers from 150 before the lane's lowest branch to 1003: lowest 600
				// gives height 553 at 450.
				lowest = 1000f - extent.lowest + 150f;
				segment.addTree(GameObjectFactory.obtainTile((int)(extent.minX - 16 + startOffset), (int)(1000f - lowest), (int)lowest+3, extent.flipped ? 0 : 1));
			}
			for(Sample sample:(ArrayList<Sample>)platforms) {
				if(sample.start < offset || sample.start >= offset + 500) continue;
				if(sample.position < j*500 || sample.position >= (j+1)*500) continue;
				// Platforms below 1000 get a thickness of width/128*32, e.g. 96 wide gives 24;
				// higher ones get 20.
				if(sample.position < 1000f) segment.addPlatform(GameObjectFactory.obtainStaticBody(sample.start + startOffset, sample.position, sample.height, ((sample.height/128f)*32f), sample.kind));
				else segment.addPlatform(GameObjectFactory.obtainStaticBody(sample.start + startOffset, sample.position, sample.height, 20f, sample.kind));
			}
			for(Marker marker:(ArrayList<Marker>)cherries) {
				if(marker.x < offset || marker.x >= offset + 500) continue;
				if(marker.y < j*500 || marker.y >= (j+1)*500) continue;
				segment.addCollectable(GameObjectFactory.obtainCollectable((int)(marker.x + startOffset), (int)(marker.y)));
			}
			// Gems only in band 0 and flyers only in band 2, matching the heights at which they
			// were placed.
			if(j == 0) for(Offset offset2:(ArrayList<Offset>)gems) {
				if(offset2.dx < offset || offset2.dx >= offset + 500) continue;
				if(offset2.dy < j*500 || offset2.dy >= (j+1)*500) continue;
				segment.addEnemy(GameObjectFactory.obtainGrappler(offset2.dx + startOffset, offset2.dy));
			}
			for(Span span:(ArrayList<Span>)spikes) {
				if(span.start < offset || span.start >= offset + 500) continue;
				if(span.end < j*500 || span.end >= (j+1)*500) continue;
				segment.addObstacle(GameObjectFactory.obtainObstacle(span.start + startOffset, span.end, 0f, span.closed));
			}
			if(j == 2) for(Size size:(ArrayList<Size>)flyers) {
				if(size.width < offset || size.width >= offset + 500) continue;
				if(size.height < j*500 || size.height >= (j+1)*500) continue;
				// Speed 100 to 149, drawn at emit time, so it depends on the order screens are
				// built.
				int speed = random.nextInt(50) + 100;
				segment.addObstacle(GameObjectFactory.obtainObstacle(size.width + startOffset, size.height, speed, true));
			}
			// The band-2 pass of the window at level x 1500 sets the static Scroller.active flag.
			if(j == 2 && offset == 1500L) {
				Log.v(className, "Generating a colossus.");
				Scroller.active = true;
			}
			// Floor with holes: up to each hole, then a cliff drop, resuming 100 past it. E.g.
			// window 0 with holes 120 and 380 gives floors 0–120 and 220–380, cliffs at both, and
			// 480–500 at the end.
			if(j == 1) {
				boolean spaceOccupied = false;
				float searchStart = offset;
				boolean emitGate = false;
				for(int i = 0; i < holes.size(); i++) {
					if(!spaceOccupied) if((Integer)holes.get(i) < offset && (Integer)holes.get(i) - 100 >= offset) {
						searchStart = (Integer)holes.get(i) + 100;
						emitGate = true;
					}
					if((Integer)holes.get(i) < offset || (Integer)holes.get(i) >= offset + 500) continue;
					float holeStart = (Integer)holes.get(i);
					if(!spaceOccupied && !emitGate) segment.addFloor(GameObjectFactory.obtainStaticBody(startOffset + offset, 1000f, holeStart-offset, 16, '\0'));
					else if(spaceOccupied || emitGate) {
						//the floor resumes 100 after the previous hole.
						float holeEnd = (Integer)holes.get(i-1) + 100;
						// No floor piece when the previous hole's end coincides with this hole.
						if(holeEnd != holeStart) segment.addFloor(GameObjectFactory.obtainStaticBody(holeEnd + startOffset, 1000f, holeStart - holeEnd, 16, '\0'));
					}
					segment.addCliff(GameObjectFactory.obtainCliffDrop((int)(startOffset + holeStart)));
					searchStart = holeStart + 100f;
					spaceOccupied = true;
				}
				
				// Fills from 100 past the last hole, or the window start, to the window's end.
				if(searchStart < offset + 500) {
					segment.addFloor(GameObjectFactory.obtainStaticBody(startOffset + searchStart, 1000f, 500f - (searchStart - (float)offset), 16, '\0'));
				}
			}
			generatedSegments.add(segment);
		}
	}
	
	/**
	 * Returns the three layer segments for the screen at world x offset, advancing the phase
	 * machine by one step.
	 */
	public final List nextScreen(long offset) {
		List generatedSegments;
		
		backdrop = GameObjectFactory.getInstance();
		
		log("nextScreen(), offset" + offset);
		
		generatedSegments = new Vector();
		
		//phases: -1 and 0 warm up, 1 generates the level, 3 places the checkpoint.
		switch (phase) {
			
			// Both warm-up phases emit plain layers in state 3 and point startOffset at the
			// following screen, so level x 0 begins there.
			case -1: {
				
				createLayers(generatedSegments, offset);
				((Segment)generatedSegments.get(1)).setState(3);
				phase = 0;
				startOffset = offset + 500;
				break;
				
			}
			case 0: {
				
				createLayers(generatedSegments, offset);
				((Segment)generatedSegments.get(1)).setState(3);
				phase = 1;
				startOffset = offset + 500;
				break; 
				
			}
			case 1: {
				
				// Converts to level x: startOffset 1000 and offset 1500 build window 500.
				fillLayer(generatedSegments, offset - startOffset);

				((Segment)generatedSegments.get(1)).setState(0);
				
				// The screen reaching startOffset + 5000, the generated length, gets state 1 and
				// moves to the checkpoint.
				if(offset + 500 >= startOffset + 5000) {
					((Segment)generatedSegments.get(1)).setState(1);
					phase = 3;
				}
				
				break;
				
			}
			case 3:
				// Plain layers plus a panel at offset + 250, animated by pooled tweenables.
				createLayers(generatedSegments, offset);
				Segment segment = (Segment)generatedSegments.get(1);
				
				Log.v(className, "Generating a checkpoint baddie.");
				long vipunenAppear = 350;
				
				Panel vipunen = GameObjectFactory.obtainPanel((int)((offset+vipunenAppear)-100));
				TweenPool.getInstance();
				// The last checkpoint's tweenables go back to the pool once its tweens have finished.
				if (checkpointTween != null && checkpointTween.isFinished()) {
					TweenPool.release(checkpointSprite);
					TweenPool.release(checkpointPoint);
				}
				SpriteTweenable st = TweenPool.obtainSpriteTween(vipunen);
				PointTweenable pt = TweenPool.obtainPointTween(vipunen.frame);
				
				// The four tweens are added to GameSession.tweens while holding this generator's
				// monitor.
				synchronized (this) {
					GameSession.tweens.add(Tween.to(st, 4, 4000, Sine.OUT)
					.target(((offset+vipunenAppear)-100), 720.0f, 2.0f)
					.start()
					);
					
					// This tween ends last, at 5500 + 3250 = 8750 ms, against 4000, 5000 and 8000
					// for the others, so its finish releases the pair at the next checkpoint.
					GameSession.tweens.add(checkpointTween = Tween.to(st, 4, 3250, Sine.IN)
					.target(((offset+vipunenAppear)-100),  540 + 30.0f, 1.5f)
					.delay(5500)
					.start()
					);
					
					GameSession.tweens.add(Tween.to(pt, 5, 4000, Sine.OUT)
							.target(920.0f, 2.0f)
							.delay(1000)
							.start()
							);
					GameSession.tweens.add(Tween.to(pt, 5, 3000, Sine.IN)
							.target(1100.0f, 1.0f)
							.delay(5000)
							.start()
							);
					
					
				}
				
				checkpointSprite = st;
				checkpointPoint = pt;
				
				segment.setBounds(vipunen);
				Log.v(className, "quitting checkpoint baddie.");
				log("added checkpoint vipunen");
				
				((Segment)generatedSegments.get(1)).setState(2);
				
				// After a checkpoint, one warm-up screen precedes the next level screens.
				phase = 0;
				
				break;
		}
		
		// Grows by 500 on every call, in every phase.
		screenOffset += 500;
		return generatedSegments;
		
	}
	
	/**
	 * Rebuilds the level for the given number; the same number always yields the same seed, and a
	 * number of 0 or less keeps the previous seed.
	 */
	public final void regenerate(int level) {

		Random levelGenerator = new Random(12345L);
		for (int i=0; i < level; i++) {
			seed = levelGenerator.nextInt(100000);
		}
		random = new Random(seed);
			
		if(platforms != null) platforms.clear();
		if(grounds != null) grounds.clear();
		if(cherries != null) cherries.clear();
		if(lowCurvePlatforms != null) lowCurvePlatforms.clear();
		if(highCurvePlatforms != null) highCurvePlatforms.clear();
		if(spikes != null) spikes.clear();
		if(flyers != null) flyers.clear();
		// Level x 0 is set to the current screen count; warm-up phases in nextScreen also set
		// startOffset.
		startOffset = screenOffset;
		
		platforms = new ArrayList();
		grounds = new ArrayList();
		cherries = new ArrayList();
		lowCurvePlatforms = new ArrayList();
		highCurvePlatforms = new ArrayList();
		spikes = new ArrayList();
		gems = new ArrayList();
		flyers = new ArrayList();
		lowCherryCount = 0;
		highCherryCount = 0;
		
		long t0 = System.currentTimeMillis();
		// Any other time of day leaves both curves as previously configured.
		if(timeOfDay == TimeOfDay.DAY) {
			upperCurve.configure(WaveGenerator.KIND_PEAK, seed, level);
			lowerCurve.configure(WaveGenerator.KIND_BUMP, seed, level);
		} else if(timeOfDay == TimeOfDay.EVENING) {
			upperCurve.configure(WaveGenerator.KIND_BUMP, seed, level);
			lowerCurve.configure(WaveGenerator.KIND_BUMP, seed, level);
		} else if(timeOfDay == TimeOfDay.NIGHT) {
			upperCurve.configure(WaveGenerator.KIND_PEAK, seed, level);
			lowerCurve.configure(WaveGenerator.KIND_DIP, seed, level);
		} else if(timeOfDay == TimeOfDay.MORNING) {
			upperCurve.configure(WaveGenerator.KIND_BUMP, seed, level);
			lowerCurve.configure(WaveGenerator.KIND_DIP, seed, level);
		}
		// Tables are filled before generateLevel samples the curves.
		upperCurve.fillTable();
		lowerCurve.fillTable();
		generateLevel();
		log("calculated in " + (System.currentTimeMillis() - t0));
	}
}
