package aurora.menu;

/**
 * Shows the no-lives offer through the menu's ad manager when run.
 */
final class OutOfLivesTask implements Runnable {

    private MenuHandler menu;

    OutOfLivesTask(MenuHandler menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        this.menu.adManager.show();
    }
}
