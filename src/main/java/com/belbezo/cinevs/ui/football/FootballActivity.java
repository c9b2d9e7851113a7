/*
 * Hosts the football screen: start launches it from any Context, and onCreate inflates
 * activity_football and adds a new FootballFragment to fragmentContainer only on a fresh launch,
 * since after recreation the fragment manager restores the existing fragment.
 */
package com.belbezo.cinevs.ui.football;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.base.BaseActivity;

public class FootballActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, FootballActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, FootballFragment.newInstance())
                    .commit();
        }
    }
}
