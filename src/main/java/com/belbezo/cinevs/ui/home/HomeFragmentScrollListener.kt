/*
 * Tracks how far the list has been scrolled vertically and ties the toolbar background and the top
 * gradient to it.
 */
package com.belbezo.cinevs.ui.home

import androidx.recyclerview.widget.RecyclerView

internal class HomeFragmentScrollListener(private val outer: HomeFragment) : RecyclerView.OnScrollListener() {
    var totalScrolled = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        this.totalScrolled += dy
        if (this.totalScrolled < 0) {
            this.totalScrolled = 0
        }
        // The full effect is reached at 400 px. At 200 px the fraction is 0.5, giving a black
        // toolbar with alpha 102 and a gradient alpha of 0.5.
        val fraction = Math.min(this.totalScrolled.toFloat() / 400.0f, 1.0f)
        val i = (204.0f * fraction).toInt()
        this.outer.homeToolbar?.setBackgroundColor(i shl 24)
        this.outer.gradientTop?.setAlpha(1.0f - fraction)
    }
}
