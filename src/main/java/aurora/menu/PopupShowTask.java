/*
 * Runnable that shows the menu's rateDialog, which must already exist when it runs.
 */
package aurora.menu;

final class PopupShowTask implements Runnable {

    private MenuHandler menu;

    PopupShowTask(MenuHandler menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        this.menu.rateDialog.show();
    }
}
