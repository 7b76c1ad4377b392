/*
 * Start and end times shared by every tween adapter, both zero by default.
 */
package aurora.tween;

public class TweenBase {
    public long startTime = 0;
    public long endTime = 0;
}
