/*
 * Clock abstraction that returns the current instant, the time zone and epoch milliseconds;
 * SystemTimeSource implements it with the system clock.
 */
package app.network;

import kotlinx.datetime.Instant;
import kotlinx.datetime.TimeZone;

public interface TimeSource {
    Instant now();
    TimeZone zone();
    long currentTimeMillis();
}
