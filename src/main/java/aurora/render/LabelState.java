/*
 * Names the four phases that LabelRenderer's draw cycles through while fading its labels.
 */
package aurora.render;

public enum LabelState {
    FIRST,
    SECOND,
    THIRD,
    FOURTH;
}
