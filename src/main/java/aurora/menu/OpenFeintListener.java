/*
 * OpenFeint delegate that adds no overrides, so the base behaviour applies. It holds the menu
 * handler it was built with.
 */
package aurora.menu;

import com.openfeint.api.OpenFeintDelegate;

final class OpenFeintListener extends OpenFeintDelegate {
	
    @SuppressWarnings("unused")
    private MenuHandler menu;

    OpenFeintListener(MenuHandler menu1) {
    	this.menu = menu1;
    }
}
