/*
 * Immutable holder pairing a prayer's name with an hour and minute; the constructor checks no
 * ranges.
 */
package unnamed;

public final class PrayerTime {
    public final String name;
    public final int hour;
    public final int minute;

    public PrayerTime(String name, int hour, int minute) {
        this.name = name;
        this.hour = hour;
        this.minute = minute;
    }
}
