/*
 * TimeSource backed by Clock.System and the system default zone. currentTimeMillis is derived from
 * now(), so both read the same clock.
 */
package app.network;

import kotlinx.datetime.Clock;
import kotlinx.datetime.Instant;
import kotlinx.datetime.TimeZone;

public final class SystemTimeSource implements TimeSource {
    @Override
    public Instant now() {
        return Clock.System.INSTANCE.now();
    }

    @Override
    public TimeZone zone() {
        // Looked up on every call rather than cached.
        return TimeZone.Companion.currentSystemDefault();
    }

    @Override
    public long currentTimeMillis() {
        return now().toEpochMilliseconds();
    }
}
