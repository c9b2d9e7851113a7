package com.belbezo.cinevs.ui.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import apphost.AppHost;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.SignedInTest;
import com.belbezo.cinevs.ui.home.HomeFragment;
import com.belbezo.cinevs.ui.rewards.RewardsActivity;

import org.junit.Test;

/**
 * The roulette's addresses are strings the code hides (ExceptionsKt.d), which stay empty: the calls
 * reach the API root, which the server doesn't serve, and the screens take their error paths.
 */
public class RouletteTest extends SignedInTest {

    @Test
    public void theRouletteCannotLoadItsInfoSoItShowsTheServersErrorAndHomeNoRewardsButton() {
        startSignedIn();
        launch(new Intent(AppHost.app(), RewardsActivity.class));
        Intent next = nextScreen();
        assertEquals(RouletteActivity.class.getName(), next.getComponent().getClassName());
        RouletteActivity roulette = launch(next);

        assertTrue(waitFor(() -> roulette.progressLoading.getVisibility() == View.GONE));
        assertEquals(View.GONE, roulette.layoutContent.getVisibility());
        assertEquals("Rota não encontrada: GET ", toast());
        assertTrue(backend.requests.contains("GET /api/"));

        backend.requests.clear();
        View rewards = tab(new HomeFragment()).findViewById(R.id.fabRoulette);
        assertTrue(waitFor(() -> backend.requests.contains("GET /api/")));
        AppHost.waitFor(() -> false, 1000);
        assertEquals(View.GONE, rewards.getVisibility());
    }
}
