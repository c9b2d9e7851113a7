/*
 * A touch listener that reads SearchView.$r8$clinit and then returns true, so every touch it
 * receives is reported as consumed.
 */
package com.belbezo.cinevs.ui.main;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

public final class MainActivity$$ExternalSyntheticLambda14 implements View.OnTouchListener {
    public final int classId;

    public MainActivity$$ExternalSyntheticLambda14(int classId) {
        this.classId = classId;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = SearchView.$r8$clinit;
        return true;
    }
}
