package aurora.data;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import aurora.errors.OptionsDialog;
import aurora.menu.HitRegion;

/**
 * Handles user input
 * 
 */
public final class InputHandler {
    private int surfaceWidth, surfaceHeight;
    /**
     * Static and volatile so spawner threads read it through getMenuState without an instance.
     */
    private static volatile char menuState;
    private HitRegion menu;
    
    /** View size */
    private int viewWidth, viewHeight;
    private OptionsDialog menuDialog;
    private boolean touchDown; 
    /** keeps track of touch location */
    public int touchX, touchY;
    /** one tap detected; may register as burst of 
     * touch down and up with coordinate of last event packet */
    public boolean tapped = false;
    private boolean disabled = false;

    /**
     * Creates the input handler and its options dialog.
     * 
     * @param context the context used for the options dialog
     */
    public InputHandler(Context context) {
        // Every new handler resets the shared state to play.
        menuState = 1;
        menuDialog = new OptionsDialog(context, this);
    }
    
    public static char getMenuState() {
        return menuState;
    }
    
    /**
     * sets the state of the input handler; state 3 closes the options dialog
     */
    public final void setMenuState(int newState) {
        menuState = (char) newState;
        if (newState == 3 && menuDialog != null) {
            if(menuDialog.isShowing())
                menuDialog.cancel();
        }
    }

    /**
     * sets the width and height of the view (usually in world coordinates)
     * 
     * @param width total view width
     * @param height total view height
     */
    public final void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * @param rect the clickable area of a transparent menu control
     */
    public final void setMenu(HitRegion rect) {
        menu = rect;
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        switch (action) {
        case KeyEvent.ACTION_DOWN:
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                touchDown = true;
                break;
            }
            break;
        }
        return true;
    }

    /**
     * keyboard input handler
     */
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        int action = event.getAction();
        switch (action) {
        case KeyEvent.ACTION_UP:
            switch (keyCode) {
            // Menu key opens the dialog only from play state.
            case KeyEvent.KEYCODE_MENU: {
                switch (menuState) {
                case 1:
                    menuState = 0;
                    if (!menuDialog.isShowing())
                        menuDialog.show();
                    break;
                default:
                    break;
                }
            }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                touchDown = false;
                return true;
            // Back toggles: from play it opens the dialog, from 0 or 2 it returns to play without
            // closing the dialog.
            case KeyEvent.KEYCODE_BACK:
                // player has paused the game
                switch (menuState) {
                case 0:
                    menuState = 1;
                    break;
                case 2:
                    menuState = 1;
                    break;
                case 1:
                    menuState = 0;
                    if (!menuDialog.isShowing())
                        menuDialog.show();
                    break;
                }
                break;
            }
            break;
        }
        return true;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        touchX = (int) event.getRawX();
        touchY = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDown = true;
            if (menu != null) {
                // this is the *touch* screen, not the *render* screen
                // but they are most of the time the same
                int x = (int) ((float) touchX / surfaceWidth * viewWidth);
                int y = (int) ((float) touchY / surfaceHeight * viewHeight);
                if (menu.contains(x, y)) {
                    switch (menuState) {
                    case 1:
                        if (!menuDialog.isShowing()) {
                            menuDialog.show();
                            // Touch is cancelled so opening the menu is not also read as a press.
                            touchDown = false;
                            menuState = 0;
                        }
                        break;
                    default:
                    }
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            touchDown = false;
            break;
        case MotionEvent.ACTION_UP:
            // Taps only count after disable has been called.
            if (touchDown && disabled)
                tapped = true;
            touchDown = false;
            break;
        case MotionEvent.ACTION_OUTSIDE:
            touchDown = false;
            break;
        }
        return true;
    }

    /**
     * @param width the width of the touch screen
     * @param height the height of the touch screen
     */
    public final void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    /**
     * @return whether the mouse is (or the keyboard 'action' is) pressed
     */
    public final boolean isTouchDown() {
        return touchDown;
    }

    public final void showMenu() {
        if (!menuDialog.isShowing()) {
            menuState = 0;
            menuDialog.show();
        }
    }

    /**
     * clears the touch state; from now on a released touch registers as a tap
     */
    public final void disable() {
        disabled = true;
        touchDown = false;
        tapped = false;
    }
}
