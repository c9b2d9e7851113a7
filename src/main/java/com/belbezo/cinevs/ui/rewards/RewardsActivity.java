/*
 * Opens RouletteActivity as soon as this screen is created, then finishes itself at once, so the
 * rewards screen never stays in the back stack.
 */
package com.belbezo.cinevs.ui.rewards;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belbezo.cinevs.ui.roulette.RouletteActivity;

/**
 * Tela de recompensas — redireciona para RouletteActivity.
 */
public class RewardsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, RouletteActivity.class));
        finish();
    }
}
