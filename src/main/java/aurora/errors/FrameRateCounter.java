package aurora.errors;

/**
 * General tool class for counting frame rate
 */
public final class FrameRateCounter{
	/** Minimum recorded FPS */
	private float minFps;
	/** Average FPS */
	private float averageFps;
	/** Maximum recorded FPS*/
	private float maxFps;
	/** FPS at last log */
	private float currentFps;
	/** Time of last sample */
	private long lastSampleTime;
	/** FPS count for average */
	private float frameCount;
	/** Number of samples taken */
	private int sampleCount;
	/** FPS total for average */
	private float totalFps;
	
	/** Indentifying name */
	private String name = "";	//use to separate multiple counters...
	
	/**
	 * Constructor with no name
	 */
	public FrameRateCounter(){
		// minFps starts at 1000 so that any first sample below 1000 replaces it.
		minFps = 1000;
		maxFps = 0;
		averageFps = 0;
		lastSampleTime = System.currentTimeMillis();
		frameCount = 0;
		sampleCount = 0;
		totalFps = 0;
	}
	
	/**
	 * Constructor that takes an identification name
	 * @param s String to use as the identification name
	 */
	public FrameRateCounter(String s){
		name = s;
		minFps = 1000;
		maxFps = 0;
		averageFps = 0;
		lastSampleTime = System.currentTimeMillis();
		frameCount = 0;
		sampleCount = 0;
		totalFps = 0;
	}
	
	/**
	 * Record a frame
	 * Updates average, minima, and maxima once per second
	 */
	public final void tick(){
		frameCount++;
		
		long elapsed = System.currentTimeMillis() - lastSampleTime;
		// A sample is taken only after more than 1000 ms; frames accumulate until then.
		if (elapsed > 1000)
		{
			// Frames per elapsed millisecond, scaled to per second. For example, 62 frames in 1033
			// ms gives about 60.0.
			currentFps = frameCount / (float) elapsed * 1000;
			frameCount = 0;
			lastSampleTime = System.currentTimeMillis();
			
			if (minFps > currentFps)
			{
				minFps = currentFps;
			}
			if (maxFps < currentFps)
			{
				maxFps = currentFps;
			}
			
			sampleCount++;
			totalFps += currentFps;
			
			// The average is the mean of the per-sample rates and is not weighted by sample
			// length.
			averageFps = totalFps / sampleCount;
		}
	}
}
