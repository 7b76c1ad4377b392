/*
 * Adapts a Panel to the tween engine's Tweenable interface through its base position and scale.
 * Types 1 to 4 read and write base x, base y, both, or both plus scale, in that order within the
 * array, and the getter returns the number of values written. The Panel comes from setSprite and
 * must be set before either callback runs.
 */
package aurora.tween;

import aurelienribon.tweenengine.Tweenable;

import aurora.entity.Panel;

public class SpriteTweenable extends TweenBase implements Tweenable {

    private Panel sprite;

    // true when assertions are disabled
    private static boolean assertionsDisabled = !SpriteTweenable.class.desiredAssertionStatus();



    public SpriteTweenable() {
    }

    public final void setSprite(Panel sprite) {
        this.sprite = sprite;
    }

    /**
     * Reads go through getBaseX and getBaseY, so type 3 fills slots 0 and 1 and returns 2, and
     * type 4 needs an array of at least three slots.
     */
    @Override
    public int getTweenValues(int tweenType, float[] returnValues) {
        int returnValueCount;

        switch (tweenType) {
            case 1: {
                returnValues[0] = sprite.getBaseX();
                returnValueCount = 1;
                break;
            }

            case 2: {
                returnValues[0] = sprite.getBaseY();
                returnValueCount = 1;
                break;
            }

            case 3: {
                returnValues[0] = sprite.getBaseX();
                returnValues[1] = sprite.getBaseY();
                returnValueCount = 2;
                break;
            }
            case 4: {
                returnValues[0] = sprite.getBaseX();
                returnValues[1] = sprite.getBaseY();
                returnValues[2] = sprite.scale;
                returnValueCount = 3;
                break;
            }

            // Any other type throws AssertionError when assertions are enabled and otherwise
            // returns zero.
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
                sprite.setBaseX(newValues[0]);
                break;
            }
            case 2: {
                sprite.setBaseY(newValues[0]);
                break;
            }
            case 3: {
                sprite.setBaseX(newValues[0]);
                sprite.setBaseY(newValues[1]);
                break;
            }

            // Scale is written straight to the field, while the positions go through the setters.
            case 4: {
                sprite.setBaseX(newValues[0]);
                sprite.setBaseY(newValues[1]);
                sprite.scale = newValues[2];
                break;
            }

            default: {
                if (!assertionsDisabled) { throw new AssertionError(); }
                break;
            }
        }
    }
}
