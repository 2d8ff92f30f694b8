/*
 * Compares a stored day string with today's; an empty stored value never matches, even when today
 * is empty too.
 */
package unnamed;

public final class DateUtils {
    public static boolean isSameDay(String stored, String today) {
        return !stored.isEmpty() && stored.equals(today);
    }
}
