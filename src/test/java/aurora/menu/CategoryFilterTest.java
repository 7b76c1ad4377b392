/*
 * Checks that CategoryFilter, built with null, refuses HighScore and Leaderboard notifications and
 * allows Achievement ones.
 */
package aurora.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.openfeint.api.Notification;

import org.junit.Test;

/** The menu holds back OpenFeint's score notifications and lets the others through. */
public class CategoryFilterTest {
    private final CategoryFilter filter = new CategoryFilter(null);

    @Test
    public void highScoreAndLeaderboardNotificationsAreHeldBack() {
        assertFalse(filter.canShowNotification(new Notification(Notification.Category.HighScore, "score")));
        assertFalse(filter.canShowNotification(new Notification(Notification.Category.Leaderboard, "board")));
        assertTrue(filter.canShowNotification(new Notification(Notification.Category.Achievement, "unlocked")));
    }
}
