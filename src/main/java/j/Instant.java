/*
 * Point on the time line, stored as seconds from the epoch (a_2) plus nanoseconds within the
 * second (b_2). The factories floor-divide millisecond or nanosecond amounts into that pair, and p
 * checks the seconds range before constructing. Arithmetic in l and x goes back through
 * ofEpochSecond, so each new result is renormalized and range-checked. The field methods d, g, e
 * and h handle the nano, micro, milli and instant-seconds fields directly and hand other field
 * kinds to the field object. Serialization goes through writeReplace, and direct reads are
 * refused.
 */
package j$.time;

import j$.time.format.DateTimeFormatter;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class Instant implements j$.time.temporal.m, j$.time.temporal.o, Comparable, Serializable {
    private static final long serialVersionUID = -665713676816604388L;
    // Zero seconds and zero nanoseconds from the epoch
    public static final Instant c = new Instant(0, 0);
    // Nanoseconds within the second
    public final int b_2;
    // Seconds from the epoch
    public final long a_2;

    static {
        ofEpochSecond(-31557014167219200L, 0);
        ofEpochSecond(31556889864403199L, 999999999);
    }

    public Instant(long epochSecond, int nanoOfSecond) {
        this.a_2 = epochSecond;
        this.b_2 = nanoOfSecond;
    }

    /**
     * Zero returns the shared c. Seconds outside the inclusive bounds throw a. nanoOfSecond is
     * stored without a check.
     */
    public static Instant p(long epochSecond, int nanoOfSecond) {
        if ((epochSecond | ((long) nanoOfSecond)) == 0) {
            return c;
        }
        if (epochSecond >= -31557014167219200L && epochSecond <= 31556889864403199L) {
            return new Instant(epochSecond, nanoOfSecond);
        }
        throw new a("Instant exceeds minimum or maximum instant");
    }

    public static Instant ofEpochSecond(long epochSecond, long nanoAdjustment) {
        // floorDiv and floorMod keep the nanos non-negative: ofEpochSecond(10, -1) gives 9 seconds
        // and 999999999 nanos.
        return p(Math.addExact(epochSecond, Math.floorDiv(nanoAdjustment, 1000000000L)), (int) Math.floorMod(nanoAdjustment, 1000000000L));
    }

    public static Instant ofEpochMilli(long epochMilli) {
        // ofEpochMilli(-1) floors to -1 seconds and 999 ms, so the nanos are 999000000.
        return p(Math.floorDiv(epochMilli, 1000L), ((int) Math.floorMod(epochMilli, 1000L)) * 1000000);
    }

    @Override
    public final boolean d(j$.time.temporal.q field) {
        if (!(field instanceof j$.time.temporal.a)) {
            return field != null && field.M(this);
        }
        if (field == j$.time.temporal.a.INSTANT_SECONDS || field == j$.time.temporal.a.NANO_OF_SECOND
                || field == j$.time.temporal.a.MICRO_OF_SECOND || field == j$.time.temporal.a.MILLI_OF_SECOND) {
            return true;
        }
        return false;
    }

    @Override
    public final int g(j$.time.temporal.q field) {
        if (!(field instanceof j$.time.temporal.a)) {
            return j$.time.temporal.n.super.k(field).a(field.p(this), field);
        }
        int nanos = this.b_2;
        // Ordinals 0, 2, 4 and 28 are the four fields that d accepts. Micros and millis truncate
        // the stored nanos.
        switch (((j$.time.temporal.a) field).ordinal()) {
            case 0:
                return nanos;
            case 2:
                return nanos / 1000;
            case 4:
                return nanos / 1000000;
            case 28: {
                j$.time.temporal.a instantSeconds = j$.time.temporal.a.INSTANT_SECONDS;
                // g returns an int, so the instant-seconds case never returns a value here and
                // ends in the throw below; e returns it as a long.
                instantSeconds.b_2.a(this.a_2, instantSeconds);
            }
            // falls through to the unsupported-field error
            default:
                throw new j$.time.temporal.t(b.a("Unsupported field: ", field));
        }
    }

    @Override
    public final long e(j$.time.temporal.q field) {
        if (!(field instanceof j$.time.temporal.a)) {
            return field.p(this);
        }
        switch (((j$.time.temporal.a) field).ordinal()) {
            case 0:
                return (long) this.b_2;
            case 2:
                return (long) (this.b_2 / 1000);
            case 4:
                return (long) (this.b_2 / 1000000);
            case 28:
                break;
            default:
                throw new j$.time.temporal.t(b.a("Unsupported field: ", field));
        }
        // Only case 28 reaches this line, and it returns the epoch seconds.
        return this.a_2;
    }

    @Override
    public final Instant l(long amountToAdd, j$.time.temporal.s unit) {
        if (!(unit instanceof j$.time.temporal.b)) {
            return (Instant) unit.o(this, amountToAdd);
        }
        switch ((j$.time.temporal.b) unit) {
            case NANOS:
                return x(0, amountToAdd);
            case MICROS:
                // Splits the amount into whole seconds and leftover nanos before calling x. For
                // example, 1500000 micros becomes x(1, 500000000).
                return x(amountToAdd / 1000000, (amountToAdd % 1000000) * 1000);
            case MILLIS:
                return x(amountToAdd / 1000, (amountToAdd % 1000) * 1000000);
            case SECONDS:
                return x(amountToAdd, 0);
            case MINUTES:
                // multiplyExact throws ArithmeticException if the seconds overflow a long.
                return x(Math.multiplyExact(amountToAdd, 60L), 0);
            case HOURS:
                return x(Math.multiplyExact(amountToAdd, 3600L), 0);
            case HALF_DAYS:
                return x(Math.multiplyExact(amountToAdd, 43200L), 0);
            case DAYS:
                return x(Math.multiplyExact(amountToAdd, 86400L), 0);
            default:
                throw new j$.time.temporal.t("Unsupported unit: " + unit);
        }
    }

    @Override
    public final j$.time.temporal.m c(long amountToSubtract, j$.time.temporal.s unit) {
        // Negating Long.MIN_VALUE would overflow, so that case adds Long.MAX_VALUE units and then
        // one more.
        if (amountToSubtract != Long.MIN_VALUE) {
            return l(-amountToSubtract, unit);
        }
        return l(Long.MAX_VALUE, unit).l(1, unit);
    }

    @Override
    public final j$.time.temporal.m h(long j, j$.time.temporal.q field) {
        if (!(field instanceof j$.time.temporal.a)) {
            return (Instant) field.o(this, j);
        }
        j$.time.temporal.a chronoField = (j$.time.temporal.a) field;
        chronoField.P(j);
        int i = chronoField.ordinal();
        if (i == 0) {
            // Each branch returns this when the value already matches.
            if (j != ((long) this.b_2)) {
                return p(this.a_2, (int) j);
            }
            return this;
        } else if (i == 2) {
            // Micros and millis replace the whole nano part. Setting millis to 5 gives 5000000
            // nanos and drops any finer digits.
            int micros = ((int) j) * 1000;
            if (micros != this.b_2) {
                return p(this.a_2, micros);
            }
            return this;
        } else if (i == 4) {
            int millis = ((int) j) * 1000000;
            if (millis != this.b_2) {
                return p(this.a_2, millis);
            }
            return this;
        } else if (i == 28) {
            if (j != this.a_2) {
                return p(j, this.b_2);
            }
            return this;
        } else {
            throw new j$.time.temporal.t(b.a("Unsupported field: ", field));
        }
    }

    @Override
    public final j$.time.temporal.m i(f adjuster) {
        return (Instant) adjuster.b(this);
    }

    @Override
    public final j$.time.temporal.m b(j$.time.temporal.m temporal) {
        // Writes this instant onto another temporal, seconds first and then nanos.
        return temporal.h(this.a_2, j$.time.temporal.a.INSTANT_SECONDS).h((long) this.b_2, j$.time.temporal.a.NANO_OF_SECOND);
    }

    @Override
    public final Object a(j$.time.format.a query) {
        // One query constant yields the NANOS unit and six others yield null. Any other query is
        // evaluated against this instant.
        if (query == j$.time.temporal.r.c) {
            return j$.time.temporal.b.NANOS;
        }
        if (query == j$.time.temporal.r.b || query == j$.time.temporal.r.a || query == j$.time.temporal.r.e
                || query == j$.time.temporal.r.d || query == j$.time.temporal.r.f || query == j$.time.temporal.r.g) {
            return null;
        }
        return query.a(this);
    }

    // Adds seconds and nanoseconds, carrying whole seconds out of the nanosecond part
    public final Instant x(long secondsToAdd, long nanosToAdd) {
        // Adding nothing returns the same object.
        if ((secondsToAdd | nanosToAdd) == 0) {
            return this;
        }
        // nanosToAdd is split into whole seconds and a remainder, which is added to b_2.
        // ofEpochSecond then floors the sum, so b_2=900000000 plus 200000000 nanos gives one more
        // second and 100000000 nanos.
        return ofEpochSecond(Math.addExact(Math.addExact(this.a_2, secondsToAdd), nanosToAdd / 1000000000), ((long) this.b_2) + (nanosToAdd % 1000000000));
    }

    public long getEpochSecond() {
        return this.a_2;
    }

    public int getNano() {
        return this.b_2;
    }

    public OffsetDateTime atOffset(ZoneOffset offset) {
        return OffsetDateTime.p(this, offset);
    }

    public long toEpochMilli() {
        long secs = this.a_2;
        int nanoseconds = this.b_2;
        if (secs < 0 && nanoseconds > 0) {
            // Negative seconds with a fraction shift one second up first. For a_2=-2 and
            // b_2=500000000 this gives -1000 + (500 - 1000) = -1500.
            return Math.addExact(Math.multiplyExact(secs + 1, 1000L), (long) ((nanoseconds / 1000000) - 1000));
        }
        return Math.addExact(Math.multiplyExact(secs, 1000L), (long) (nanoseconds / 1000000));
    }

    @Override
    public final boolean equals(Object otherInstant) {
        if (this == otherInstant) {
            return true;
        }
        if (otherInstant instanceof Instant) {
            Instant other = (Instant) otherInstant;
            if (this.a_2 == other.a_2 && this.b_2 == other.b_2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long seconds = this.a_2;
        // Same hash scheme as Duration: the folded seconds plus nanos times 51.
        return this.b_2 * 51 + ((int) (seconds ^ (seconds >>> 32)));
    }

    @Override
    public final String toString() {
        return DateTimeFormatter.e.a(this);
    }

    @Override
    public final int compareTo(Object otherInstant) {
        Instant other = (Instant) otherInstant;
        int cmp = Long.compare(this.a_2, other.a_2);
        if (cmp != 0) {
            return cmp;
        }
        // Nanos break ties only when the seconds are equal.
        return this.b_2 - other.b_2;
    }

    private Object writeReplace() {
        return new q((byte) 2, this);
    }

    private void readObject(ObjectInputStream in) throws InvalidObjectException {
        // Objects come back only through the writeReplace path, never by default field reads.
        throw new InvalidObjectException("Deserialization via serialization delegate");
    }
}
