/*
 * Adapts a Frame to the tween engine's Tweenable interface. getTweenValues copies the frame fields
 * picked by the tween type into the array and returns how many it wrote. onTweenUpdated writes the
 * interpolated values back in the same order. Types 1 to 5 pick x, y, x and y, x with y and scale,
 * or y with scale. setFrame must be called before either callback runs.
 */
package aurora.tween;

import aurelienribon.tweenengine.Tweenable;

import aurora.entity.Frame;

public class PointTweenable extends TweenBase implements Tweenable {

    private Frame frame;

    // true when assertions are disabled
    private static boolean assertionsDisabled = !PointTweenable.class.desiredAssertionStatus();

    public PointTweenable() {
    }

    public final void setFrame(Frame frame) {
        this.frame = frame;
    }

    /**
     * The caller's array must hold at least three entries for type 4. For example, type 5 writes y
     * to slot 0 and scale to slot 1 and returns 2.
     */
    @Override
    public int getTweenValues(int tweenType, float[] returnValues) {
        int returnValueCount;
        switch (tweenType) {
            case 1: {
                returnValues[0] = frame.x;
                returnValueCount = 1;
                break;
            }

            case 2: {
                returnValues[0] = frame.y;
                returnValueCount = 1;
                break;
            }
            case 3: {
                returnValues[0] = frame.x;
                returnValues[1] = frame.y;
                returnValueCount = 2;
                break;
            }

            case 4: {
                returnValues[0] = frame.x;
                returnValues[1] = frame.y;
                returnValues[2] = frame.scale;
                returnValueCount = 3;
                break;
            }

            case 5: {
                returnValues[0] = frame.y;
                returnValues[1] = frame.scale;
                returnValueCount = 2;
                break;
            }

            // An unknown type fails with AssertionError when assertions are on; otherwise it
            // reports zero values.
            default: {
                if (!assertionsDisabled) { throw new AssertionError(); }
                returnValueCount = 0;
                break;
            }
        }
        return returnValueCount;
    }

    @Override
    public void onTweenUpdated(int tweenType, float[] newValues) {
        switch (tweenType) {
            case 1: {
                frame.x = newValues[0];
                break;
            }

            case 2: {
                frame.y = newValues[0];
                break;
            }

            case 3: {
                frame.x = newValues[0];
                frame.y = newValues[1];
                break;
            }

            case 4: {
                frame.x = newValues[0];
                frame.y = newValues[1];
                frame.scale = newValues[2];
                break;
            }

            case 5: {
                frame.y = newValues[0];
                frame.scale = newValues[1];
                break;
            }
            // When assertions are off, an unknown type changes nothing.
            default: {
                if (!assertionsDisabled) { throw new AssertionError(); }
                break;
            }
        }
    }
}
