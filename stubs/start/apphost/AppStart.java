// The start command (README): boots CineVsApp under Robolectric against the backend stand-in, opens the
// launcher screen (or -Dactivity=<class> with -Dextras=name[:long|:int|:bool]=value;...), then follows each
// screen the app opens, printing its visible text and writing target/screens/NN-Name.png.
// -Dsetting.<key>=<value> changes a setting the backend stand-in serves; -Dsession=<userId>:<profileId> starts
// signed in with that profile chosen.
package apphost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = AppHost.backend();
        System.out.println("backend stand-in at " + backend.baseUrl());
        // -Dsetting.<key>=<value> overrides a server setting (e.g. maintenance_active=true).
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("setting.")) {
                backend.store.obj("settings").addProperty(name.substring(8), System.getProperty(name));
            }
        }
        AppHost.prepare(backend.baseUrl());
        // -Dsession=<userId>:<profileId>: start signed in with that profile chosen, as after login.
        String[] session = System.getProperty("session", "").split(":");
        if (session.length == 2) {
            com.google.gson.JsonObject t = backend.store.issueTokens(Long.parseLong(session[0]));
            AppHost.writePrefs("cinevs_auth_prefs", java.util.Map.of("access_token", t.get("token").getAsString(),
                    "refresh_token", t.get("refresh_token").getAsString()));
            AppHost.writePrefs("cinevs_user_prefs", java.util.Map.of("user_json",
                    backend.store.userView(Long.parseLong(session[0])).toString(), "active_profile_id", Long.parseLong(session[1])));
        }
        Application app = AppHost.app();

        String activity = System.getProperty("activity", "");
        Intent intent;
        if (activity.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(app, Class.forName(activity.startsWith(".") ? AppHost.PACKAGE + activity : activity));
            addExtras(intent, System.getProperty("extras", ""));
        }
        int maxScreens = Integer.getInteger("screens", 6);
        Activity screen = AppHost.launch(intent);
        for (int n = 1; screen != null && n <= maxScreens; n++) {
            AppHost.waitFor(() -> false, Long.getLong("settle", 2500));
            String name = String.format("%02d-%s", n, screen.getClass().getSimpleName());
            File png = AppHost.screenshot(screen, name);
            System.out.println("\n=== " + name + " (" + png.getPath() + ")");
            System.out.println(AppHost.visibleText(screen));
            Intent next = AppHost.nextStarted(500);
            // A request to the system (a permission, a link to open) is printed; its screen isn't the app's.
            if (next != null && next.getComponent() == null) System.out.println("\n(the app asks the system: " + next.getAction() + " " + next.getDataString() + ")");
            screen = next == null || next.getComponent() == null ? null : AppHost.launch(next);
        }
        System.out.println("\nrequests to the backend stand-in:");
        backend.requests.forEach(r -> System.out.println("  " + r));
    }

    private static void addExtras(Intent intent, String spec) {
        for (String item : spec.split(";")) {
            int eq = item.indexOf('=');
            if (eq <= 0) continue;
            String key = item.substring(0, eq), value = item.substring(eq + 1), type = "string";
            int colon = key.indexOf(':');
            if (colon > 0) {
                type = key.substring(colon + 1);
                key = key.substring(0, colon);
            }
            switch (type) {
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value);
            }
        }
    }
}
