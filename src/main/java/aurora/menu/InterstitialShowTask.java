/*
 * Runnable that shows the menu's confirmDialog, which must already exist when it runs.
 */
package aurora.menu;

final class InterstitialShowTask implements Runnable {

    private MenuHandler menu;

    InterstitialShowTask(MenuHandler menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        this.menu.confirmDialog.show();
    }
}
