/*
 * Empty type naming the spin-complete listener held by the wheel view.
 */
package com.belbezo.cinevs.ui.roulette;

public interface RouletteWheelView$OnSpinCompleteListener {
}
