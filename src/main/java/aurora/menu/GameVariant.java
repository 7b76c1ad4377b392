/*
 * Two edition identifiers with no behaviour attached to them here.
 */
package aurora.menu;

enum GameVariant {
    NDFC,
    LANLATRO
}
