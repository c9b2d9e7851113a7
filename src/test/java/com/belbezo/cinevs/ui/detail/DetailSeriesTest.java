package com.belbezo.cinevs.ui.detail;

import static com.belbezo.cinevs.ui.detail.DetailMovieTest.sheet;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import apphost.AppHost;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

public class DetailSeriesTest extends AppTest {

    /** Series 27 "A Série Noite": two seasons of four episodes (ids 1–8). */
    private DetailSeriesActivity open(long profileId, long id, String type) {
        signedInBeforeStart(1, profileId);
        boot();
        DetailSeriesActivity a = launch(new Intent(AppHost.app(), DetailSeriesActivity.class)
                .putExtra("extra_content_id", id).putExtra("extra_content_type", type));
        waitFor(() -> a.isFinishing() || a.episodeAdapter.getItemCount() > 0);
        return a;
    }

    private JsonArray detail(String name) {
        return backend.store.obj("detail").getAsJsonArray(name);
    }

    @Test
    public void aProblemWithOneEpisodeIsReportedAgainstThatEpisode() {
        DetailSeriesActivity a = open(1, 27, "series");
        a.findViewById(R.id.btnReport).performClick();
        ContentReportBottomSheet sheet = sheet(a, "content_report_sheet");
        ViewGroup scopes = sheet.requireView().findViewById(R.id.containerScopeOptions);
        ViewGroup reasons = sheet.requireView().findViewById(R.id.containerReasonOptions);
        waitFor(() -> reasons.getChildCount() == 7);

        scopes.getChildAt(3).performClick();
        ((ViewGroup) sheet.requireView().findViewById(R.id.containerEpisodeOptions)).getChildAt(1).performClick();
        reasons.getChildAt(0).performClick();
        sheet.requireView().findViewById(R.id.btnSubmitReport).performClick();

        waitFor(() -> detail("reports").size() == 1);
        JsonObject report = detail("reports").get(0).getAsJsonObject();
        assertEquals("episode", report.get("reportable_type").getAsString());
        assertEquals(2, report.get("reportable_id").getAsLong());
        assertEquals("Temporada 1 · episódio 2 · Episódio 2", report.get("description").getAsString());
    }
}
