/*
 * Length of time stored as signed whole seconds (a) plus a nanosecond part (b), with the zero
 * duration shared as c. Equality, hashing and ordering all compare a first, then b. toString
 * writes the ISO-8601 PT form, carrying a negative fraction into the seconds field. Java
 * serialization swaps the object out through writeReplace, and readObject refuses direct reads.
 */
package j$.time;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigInteger;

public final class Duration implements Comparable, Serializable {
    private static final long serialVersionUID = 3078945930695997490L;
    // The zero-length duration
    public static final Duration c = new Duration(0, 0);
    // Nanoseconds within the second
    public final int b;
    // Whole seconds
    public final long a;

    static {
        BigInteger.valueOf(1000000000);
    }

    /**
     * The OR is zero only when both parts are zero, and then the shared instance is returned.
     * Other inputs are stored as given, without normalizing.
     */
    public static Duration o(long seconds, int nanos) {
        if ((seconds | ((long) nanos)) == 0) {
            return c;
        }
        return new Duration(seconds, nanos);
    }

    public Duration(long seconds, int nanos) {
        this.a = seconds;
        this.b = nanos;
    }

    /**
     * With a negative a, one second is moved into the nanos first. For -1.5s (a=-2, b=500000000),
     * secs becomes -1 and nanos -500000000, so the result is -1000 + -500 = -1500. Overflow throws
     * ArithmeticException.
     */
    public long toMillis() {
        long secs = this.a;
        int nanoseconds = this.b;
        if (secs < 0) {
            secs++;
            nanoseconds -= 1000000000;
        }
        return Math.addExact(Math.multiplyExact(secs, 1000L), (long) (nanoseconds / 1000000));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Duration) {
            Duration other = (Duration) obj;
            if (this.a == other.a && this.b == other.b) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long seconds = this.a;
        // Folds the high and low halves of the seconds together, then adds nanos times 51.
        return this.b * 51 + ((int) (seconds ^ (seconds >>> 32)));
    }

    @Override
    public final String toString() {
        if (this == c) {
            return "PT0S";
        }
        long secs = this.a;
        int nanos = this.b;
        long effectiveTotalSecs = secs;
        // A negative duration with a fraction borrows one second. For -1.5s (a=-2, b=500000000),
        // effective seconds are -1, and the fraction digits come from 2000000000 - 500000000.
        if (secs < 0 && nanos > 0) {
            effectiveTotalSecs = secs + 1;
        }
        long hours = effectiveTotalSecs / 3600;
        int minutes = (int) ((effectiveTotalSecs % 3600) / 60);
        int secondsPart = (int) (effectiveTotalSecs % 60);
        StringBuilder buf = new StringBuilder(24);
        buf.append("PT");
        if (hours != 0) {
            buf.append(hours);
            buf.append('H');
        }
        if (minutes != 0) {
            buf.append(minutes);
            buf.append('M');
        }
        // Whole hours or minutes with no remaining seconds end here, so 3600 seconds gives PT1H.
        if (secondsPart == 0 && nanos == 0 && buf.length() > 2) {
            return buf.toString();
        }
        if (secs >= 0 || nanos <= 0) {
            buf.append(secondsPart);
        } else if (secondsPart == 0) {
            // Covers -0.5s, where seconds are 0 but the sign must still show, giving PT-0.5S.
            buf.append("-0");
        } else {
            buf.append(secondsPart);
        }
        if (nanos > 0) {
            int pos = buf.length();
            if (secs < 0) {
                // The extra leading digit keeps leading zeros of the fraction. Trailing zeros are
                // trimmed and the leading digit is overwritten by '.', so 1500000000 becomes .5.
                buf.append((long) (2000000000 - nanos));
            } else {
                buf.append((long) (1000000000 + nanos));
            }
            while (buf.charAt(buf.length() - 1) == '0') {
                buf.setLength(buf.length() - 1);
            }
            buf.setCharAt(pos, '.');
        }
        buf.append('S');
        return buf.toString();
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        Duration otherDuration = (Duration) obj;
        int cmp = Long.compare(this.a, otherDuration.a);
        if (cmp != 0) {
            return cmp;
        }
        return this.b - otherDuration.b;
    }

    private Object writeReplace() {
        return new q((byte) 1, this);
    }

    private void readObject(ObjectInputStream in) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization via serialization delegate");
    }
}
