package aurora.entity;

import aurora.data.Tickable;

/**
 * Holds the score and resettable defaults: goal 1000, step 100, threshold 250.
 */
public final class ScoreRules implements Tickable {
	private int score, goal, step, threshold;

	public ScoreRules(int pScore) {
		score = pScore;
		goal = 1000;
		step = 100;
		threshold = 250;
	}

	public final int getScore() {
		return score;
	}

	public final void setScore(int pScore) {
		score = pScore;
	}

	public final void resetGoal() {
		goal = 1000;
	}

	public final int getGoal() {
		return goal;
	}

	public final void resetStep() {
		step = 100;
	}

	public final int getStep() {
		return step;
	}

	public final void resetThreshold() {
		threshold = 250;
	}

	public final int getThreshold() {
		return threshold;
	}
}
