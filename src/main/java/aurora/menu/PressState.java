/*
 * Three press phases with no logic attached to them here.
 */
package aurora.menu;

enum PressState {
    IN,
    OUT,
    STAND
}
