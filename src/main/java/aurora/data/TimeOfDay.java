package aurora.data;

/**
 * describes the time of day
 * 
 */
public enum TimeOfDay {
    /**
     * Four phases, in this order.
     */
    MORNING, DAY, EVENING, NIGHT
}
