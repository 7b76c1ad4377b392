/*
 * Follows a Targetable on both axes. update() sets the horizontal offset straight from the target,
 * eases a private vertical position toward the target's height plus a look-ahead, adds a decaying
 * shake, then clamps the vertical offset into [minY, maxY - viewHeight]. setViewSize and setTarget
 * must run before update or getRect, because both read the view size and dereference the target. A
 * single shared instance is created lazily by getInstance.
 */
package aurora.data;

/**
 * controls the viewport of the scrolling game action
 * 
 */
public final class Camera {
    public int offsetX = 0, offsetY = 0;
    private static Camera instance = 
            null;
    private int viewWidth, viewHeight, maxY = 500, minY = 0;
    private Targetable target;
    /**
     * Eased vertical centre. setTarget seeds it from the target, so the first update does not
     * sweep in from zero.
     */
    private float targetY;
    private float shakeAmount = 0;
    private float shakeDecay = 0;
    private int lookAhead = 0;
    private int margin = 0;

    private Camera() {
    }

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }

        return instance;
    }

    /**
     * a nauseating shake!
     */
    public final void setShake(int amount, float decay) {
        shakeAmount = amount;
        shakeDecay = decay;
    }

    public final void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public final void setTarget(Targetable target) {
        this.target = target;
        this.targetY = this.target.getY();
    }

    public final void getRect(int[] rect) {
        rect[0] = (int) (target.getX() - (viewWidth >> 1));
        rect[1] = offsetY - (viewHeight >> 1);
        rect[2] = (int) (target.getX() + (viewWidth) - (viewWidth >> 3));
        rect[3] = offsetY + (viewHeight);
    }

    public final void update() {
        if (target != null) {
            offsetX = (int) target.getX() - (viewWidth >> 3);

            float targetOffset = target.getY();
            if (targetOffset > 1075) {
                lookAhead = 75;
            } 
            if (targetOffset < 925) {
                lookAhead = 0;
            }
            targetOffset += lookAhead;
            // Each update moves a seventh of the remaining gap. For example, with targetY 1000 and
            // the target at 1100, the look-ahead gives 1175, so delta is -175, step is -25 and
            // targetY becomes 1025.
            float delta = targetY - targetOffset;
            
            // cap vertical camera movement
            float step = 7.0f;
            step = (Math.abs(delta / step) > 
                Math.abs(delta)) ? (delta) : (delta / step);
            targetY -= step;

            offsetY = (int) targetY - (viewHeight >> 1);

            if (shakeAmount != 0) {
                // elapsedTicks / 40 is integer division on a long, so the sine phase changes only
                // once every 40 ticks.
                offsetY += Math.sin(GameSession.elapsedTicks / 40) * shakeAmount;
                shakeAmount -= shakeDecay;
                if (shakeAmount < 0) {
                    shakeAmount = 0;
                }
            }

            // keep the view pinned to the screen
            if (offsetY < minY) {
                offsetY = minY;
            } else if (offsetY > (maxY - viewHeight)) {
                offsetY = (maxY - viewHeight);
            }
        }
    }

    /** Widen the vertical limits of the view */
    public final void setLimits() {
        minY = -200;
        maxY = 1700;
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }
}
