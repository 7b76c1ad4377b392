/*
 * Adapts a FadeSprite's alpha to the tween engine's Tweenable interface, using tween type 0 only.
 * setSprite returns this so that binding can be chained.
 */
package aurora.tween;

import aurelienribon.tweenengine.Tweenable;

import aurora.render.FadeSprite;

public class ValueTweenable extends TweenBase implements Tweenable {

    private FadeSprite sprite;

    // true when assertions are disabled
    private static boolean assertionsDisabled = !ValueTweenable.class.desiredAssertionStatus();

    public ValueTweenable() {
    }

    public final ValueTweenable setSprite(FadeSprite sprite) {
        this.sprite = sprite;
        return this;
    }

    @Override
    public int getTweenValues(int tweenType, float[] returnValues) {
        int returnValueCount;
        switch (tweenType) {
            case 0: {
                returnValues[0] = sprite.alpha;
                returnValueCount = 1;
                break;
            }
            // An unknown type throws AssertionError when assertions are on; otherwise no value is
            // written and zero is returned.
            default: {
                if (!assertionsDisabled) { throw new AssertionError(); }
                returnValueCount = 0;
            }
        }

        return returnValueCount;
    }

    @Override
    public void onTweenUpdated(int tweenType, float[] newValues) {
        switch (tweenType) {
            case 0: {
                sprite.alpha = newValues[0];
                break;
            }
            // Updates for unknown types are ignored here, with no assertion.
            default: {
                break;
            }
        }
    }
}
