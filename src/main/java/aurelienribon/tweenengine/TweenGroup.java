/*
 * Groups tweens so they can be delayed, chained, repeated and started together. pack fills the
 * group, replacing whatever it held before. sequence and repeat read each tween's current delay
 * and duration, so they depend on the order they are called in. start should come last. Each
 * method returns this, so calls can be chained.
 */
package aurelienribon.tweenengine;

import java.util.ArrayList;

public class TweenGroup {
	
	final ArrayList tweens = new ArrayList(10);
	
	/**
	 * Finds when the last tween finishes: the largest delay plus duration. For example, delays 0
	 * and 100 with durations 500 and 300 give max(500, 400) = 500. An empty group gives 0.
	 */
	private int computeDuration() {
		int duration = 0;
		int n = tweens.size();
		for (int i = 0; i < n; i++)
		{
			Tween tween = (Tween) tweens.get(i);
			int tweenDuration = tween.getDelay() + tween.getDuration();
			duration = Math.max(duration, tweenDuration);
		}
		return duration;
	}
	
	public TweenGroup delay(int delay)
	{
		int n = tweens.size();
		for (int i = 0; i < n; i++)
		{
			Tween tween = (Tween) tweens.get(i);
			tween.delay(delay);
		}
		return this;
	}
	
	public TweenGroup pack(Tween... tweenList)
	{
		// Clearing first means each pack call replaces the group instead of adding to it.
		tweens.clear();
		for (int i = 0; i < tweenList.length; i++) {
			tweens.add(tweenList[i]);
		}
		return this;
	}
	
	public TweenGroup repeat(int count, int repeatDelay)
	{
		int maxDuration = computeDuration();
		int n = tweens.size();
		for (int i = 0; i < n; i++)
		{
			Tween tween = (Tween) tweens.get(i);
			// This is the moment this tween ends, counted from when the group starts.
			int delay = tween.getDelay() + tween.getDuration();
			// Each repeat delay is padded so that every tween restarts together. With a longest
			// end of 500, repeatDelay 100 and a tween ending at 400, this gives 500 + 100 - 400 =
			// 200.
			tween.repeat(count, maxDuration
					+ repeatDelay
					- delay);
		}
		return this;
	}
	
	public TweenGroup sequence() {
		int n = tweens.size();
		// Goes forward from index 1, so tween i-1 has already been delayed before tween i reads
		// it, and each tween starts where the previous one ends.
		for (int i = 1; i < n; i++)
		{
			Tween tween = (Tween) tweens.get(i);
			Tween t = (Tween) tweens.get(i - 1);
			int duration = t.getDuration();
			int delay = t.getDelay();
			tween.delay(delay + duration);
		}
		return this;
	}
	
	public TweenGroup start()
	{
		int n = tweens.size();
		for (int i = 0; i < n; i++)
		{
			Tween tween = (Tween) tweens.get(i);
			tween.start();
		}
		return this;
	}
}
