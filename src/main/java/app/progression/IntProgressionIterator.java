package app.progression;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type `Int`.
 *
 * @property step the number by which the value is incremented on each step.
 */
public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean hasNextValue;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // A non-positive step counts down, so zero uses the descending test; an empty range starts
        // exhausted with next parked on last.
        boolean shouldStop = step > 0 ? first > last : first < last;
        this.hasNextValue = !shouldStop;
        this.next = shouldStop ? last : first;
    }

    @Override
    public boolean hasNext() {
        return hasNextValue;
    }

    /** Returns next element in the progression. */
    @Override
    public int nextInt() {
        int value = next;
        // Stopping at end skips next + step, so last at Integer.MAX_VALUE never overflows.
        // Example: first 1, last 7, step 3 yields 1, 4, 7.
        if (value == end) {
            if (!hasNextValue) {
                throw new NoSuchElementException();
            }
            hasNextValue = false;
            return value;
        }

        int newNext = next + step;
        next = newNext;
        return value;
    }
}
