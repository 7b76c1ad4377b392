/*
 * OpenFeint notification delegate that lets notifications through except those in the HighScore
 * and Leaderboard categories.
 */
package aurora.menu;

import com.openfeint.api.Notification;

final class CategoryFilter extends Notification.Delegate {

    private MenuHandler menu;

    CategoryFilter(MenuHandler menu) {
        this.menu = menu;
    }

    // high score and leaderboard notifications are suppressed
    @Override
    public final boolean canShowNotification(Notification notification) {
        boolean result = false;
        
        // Both suppressed categories fall through to the break with result still false, and every
        // other category reaches default and returns true.
        switch (notification.getCategory()) {
            case HighScore:
            case Leaderboard:
                break;
            default:
                result = true;
        }
        
        return result;
    }
}
