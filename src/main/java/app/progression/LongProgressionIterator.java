package app.progression;

import kotlin.collections.LongIterator;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type `Long`.
 *
 * @property step the number by which the value is incremented on each step.
 */
public final class LongProgressionIterator extends LongIterator {
    private final long step;
    private final long end;
    private boolean hasNextValue;
    private long next;

    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.end = last;
        // A zero step takes the descending test; an empty range starts exhausted, with next set to
        // last.
        boolean shouldStop = step > 0 ? first > last : first < last;
        this.hasNextValue = !shouldStop;
        this.next = shouldStop ? last : first;
    }

    @Override
    public boolean hasNext() {
        return hasNextValue;
    }

    @Override
    public long nextLong() {
        long value = next;
        // last must be first plus whole steps. Stopping here skips next + step, so last at
        // Long.MAX_VALUE never overflows.
        if (value == end) {
            if (!hasNextValue) {
                throw new NoSuchElementException();
            }
            hasNextValue = false;
            return value;
        }

        long newNext = next + step;
        next = newNext;
        return value;
    }
}
