/*
 * Holds the position and size of one rectangle used by LogoRenderer.
 */
package aurora.menu.render;

final class ButtonBounds {
   protected int x;
   protected int y;
   protected int width;
   protected int height;
   private LogoRenderer owner;


   ButtonBounds(LogoRenderer o) {
      this.owner = o;
   }
}
