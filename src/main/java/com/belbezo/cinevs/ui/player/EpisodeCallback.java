/*
 * Serves two roles picked at construction. With a PlayerActivity in next and an episode id in
 * bits, it is an API callback that, while the activity is alive, posts that episode marked as
 * watched. Built with the no-arg constructor, it is one 64-bit bucket of a growable bit list:
 * overall bit i lives in bucket i/64 at position i%64, and next links the following bucket. Every
 * list method recurses down the chain, subtracting 64 per hop. Insert and remove shift bits inside
 * a bucket and carry the top or bottom bit across to the neighbouring bucket.
 */
package com.belbezo.cinevs.ui.player;

import androidx.annotation.NonNull;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.events.EpisodeUpdateEvent;
import com.belbezo.cinevs.models.Episode;

/**
 * Shared implementation whose role is chosen by {@link #classId}: it marks an episode
 * as watched once the API call succeeds, or works as a
 * chained 64-bit bit set where {@link #next} holds the following bucket.
 */
public final class EpisodeCallback implements ApiCallback {
    public final int classId;
    /**
     * In list mode, holds this bucket's 64 bits with position 0 as the least significant bit; in
     * callback mode, holds the episode id.
     */
    public long bits;
    /**
     * In callback mode this is the PlayerActivity; in list mode it is the next bucket, or null at
     * the end of the chain.
     */
    public Object next;

    /**
     * classId 1 makes toString print the chain in binary.
     */
    public EpisodeCallback(){
        classId=1;
        bits=0;
    }
    /**
     * Callback-mode constructor: target must be a PlayerActivity, because every callback method
     * casts next to it.
     */
    public EpisodeCallback(Object target,long value,int classId){
        this.classId=classId;
        this.next=target;
        this.bits=value;

    }

    @Override
    public void onSuccess(Object body) {
        // Drops the result once the activity is no longer alive, so no event is posted for a
        // finished screen.
        if (!((PlayerActivity) next).isActivityAlive()) return;
        Episode updated=new Episode();
        updated.id=this.bits;
        updated.isWatched=true;
        EpisodeUpdateEvent.event.postValue(updated);
    }

    @Override
    public void onError(int statusCode, String message) {
        ((PlayerActivity) this.next).isActivityAlive();
    }

    @Override
    public void onFailure(Throwable t) {
        ((PlayerActivity) this.next).isActivityAlive();
    }

    public void clear(int index) {
        // A missing next bucket means the bit is already clear, so the chain is not grown here.
        if (index>=64){
            if (this.next != null) {
                ((EpisodeCallback) next).clear(index-64);
            }
        }else{
            this.bits&=~(1l<<index);
        }
    }

    public int countOnesBefore(int index) {
        if (this.next==null) {
            // Example: bits 0b101101 and index 5 give 0b101101 & 0b11111 = 0b01101, so the result
            // is 3.
            return index >= 64
                    ? Long.bitCount(bits)
                    : Long.bitCount(bits & ((1l << index) - 1l));
        }
        else if (index<64){
            return Long.bitCount(bits&((1l << index) - 1l));
        }
        else{
           // Counts the whole of this bucket, then adds the set bits before index-64 in the rest
           // of the chain.
           return ((EpisodeCallback) next).countOnesBefore(index-64)+Long.bitCount(bits);
        }
    }

    public void ensureNext() {
        if (this.next==null){
            next=new EpisodeCallback();
        }
    }

    public boolean get(int index) {
        if (index >= 64) {
            // Reading past the end creates empty buckets as a side effect, so get can lengthen the
            // chain.
            ensureNext();
            return ((EpisodeCallback) next).get(index - 64);
        } else {
            return (bits& (1l << index)) != 0;
        }
    }

    public void insert(int index, boolean value) {
        if (index >= 64) {
            ensureNext();
            ((EpisodeCallback) next).insert(index - 64, value);
        } else {
            // Captured before the shift, which pushes bit 63 out of this bucket.
            boolean lastBit = (bits & (1l <<  63)) != 0;
            long mask = (1l << index) - 1;
            // Keeps the bits below index and moves the others up one place. Example: index 2 and
            // bits 0b1011 give mask 0b11, so (0b1000 << 1) | 0b11 = 0b10011, and bit 2 is then set
            // or cleared.
            bits = ((bits & ~mask) << 1) | (bits & mask);
            if (value) {
                set(index);
            } else {
                clear(index);
            }

            // Propagate the carry into the next bucket
            if (lastBit || next != null) {
                // Also reached when lastBit is false but a next bucket exists, so a 0 is pushed in
                // and every later bit still moves up one place.
                ensureNext();
                ((EpisodeCallback) next).insert(0, lastBit);
            }
        }
    }

    public boolean remove(int index) {
        if (index >= 64) {
            ensureNext();
            return ((EpisodeCallback) next).remove(index - 64);
        } else {
            long mask = (1l << index);
            boolean value = (bits & mask) != 0;
            bits &= ~mask;
            mask = (1l << index) - 1;
            // Bit 0 of the upper part is always zero here: the bits below index are masked out,
            // and the removed bit was just cleared. The rotate therefore acts as a one-place right
            // shift. Example: index 1 and bits 0b1110 leave 0b1100, which becomes 0b110.
            bits = (bits & mask) | (Long.rotateRight(bits & ~mask, 1));
            if (next != null) {
                // Pulls the next bucket's bit 0 into position 63, then removes it there, which
                // cascades down the chain. Buckets are never unlinked.
                if (((EpisodeCallback) next).get(0)) {
                    set(63);
                }
                ((EpisodeCallback) next).remove(0);
            }
            return value;
        }
    }

    /**
     * Zeroes every bucket but keeps the chain's length.
     */
    public void reset() {
        bits = 0;
        if (next != null) {
            ((EpisodeCallback) next).reset();
        }
    }

    public void set(int index) {
        if (index >= 64) {
            ensureNext();
            ((EpisodeCallback) next).set(index - 64);
        } else {
            bits |= (1l << index);
        }
    }

    @Override
    public String toString() {
        switch (this.classId){
            case 1:
                // Prints the highest bucket first, joined by "xx". toBinaryString drops leading
                // zeros, so the bucket widths in the output vary.
                return next==null?Long.toBinaryString(bits):next.toString() + "xx" + Long.toBinaryString(bits);

            default:
                return super.toString();
        }
    }
}
