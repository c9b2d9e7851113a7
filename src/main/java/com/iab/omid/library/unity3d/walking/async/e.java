package com.iab.omid.library.unity3d.walking.async;

import android.text.TextUtils;

import com.iab.omid.library.unity3d.internal.c;
import com.iab.omid.library.unity3d.internal.g;
import com.iab.omid.library.unity3d.publisher.AdSessionStatePublisher;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.text.MatcherMatchResult;

import org.json.JSONObject;

/**
 * $r8$classId picks the behaviour. 0 always publishes d; any other value publishes only when d
 * differs from the JSON stored in b.
 */
public final class e extends b {
    public final int $r8$classId;
    public final HashSet c_2;
    public final JSONObject d;
    public final long e;

    public e(MatcherMatchResult result, HashSet ids, JSONObject json, long timestamp, int classId) {
        super(result);
        this.$r8$classId = classId;
        // Copies ids so that later changes to the caller's set do not change which sessions get
        // updated.
        this.c_2 = new HashSet(ids);
        this.d = json;
        this.e = timestamp;
    }

    @Override
    public final void a(String str) {
        switch (this.$r8$classId) {
            case 0: {
                c registry = c.c;
                if (registry != null) {
                    for (Iterator it = Collections.unmodifiableCollection(registry.a).iterator(); it.hasNext(); ) {
                        com.iab.omid.library.unity3d.adsession.a session = (com.iab.omid.library.unity3d.adsession.a) it.next();
                        if (this.c_2.contains(session.h_2)) {
                            AdSessionStatePublisher publisher = session.e_2;
                            // Sets state 3 once per publisher. It skips a publisher already at 3,
                            // or one whose f_2 is later than e.
                            if (this.e >= publisher.f_2 && publisher.e_2 != 3) {
                                publisher.e_2 = 3;
                                g bridge = g.a;
                                bridge.a(publisher.getWebView(), "setNativeViewHierarchy", str, publisher.a);
                            }
                        }
                    }
                }
                // The base step runs even when no session matched.
                super.a(str);
                return;
            }
            default:
                // A null or empty string means doInBackground found no change, so nothing is sent.
                if (!TextUtils.isEmpty(str)) {
                    c registry = c.c;
                    if (registry != null) {
                        Iterator it = Collections.unmodifiableCollection(registry.a).iterator();
                        while (it.hasNext()) {
                            com.iab.omid.library.unity3d.adsession.a session = (com.iab.omid.library.unity3d.adsession.a) it.next();
                            if (this.c_2.contains(session.h_2)) {
                                AdSessionStatePublisher publisher = session.e_2;
                                // Unlike case 0, this resends while state is already 2, as long as
                                // e is not earlier than f_2.
                                if (this.e >= publisher.f_2) {
                                    publisher.e_2 = 2;
                                    g bridge = g.a;
                                    bridge.a(publisher.getWebView(), "setNativeViewHierarchy", str, publisher.a);
                                }
                            }
                        }
                    }
                }
                super.a(str);
                return;
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.$r8$classId) {
            case 0:
                return this.d.toString();
            default:
                MatcherMatchResult result = this.b;
                JSONObject json = this.d;
                // Skip the update when the JSON did not change since the last run
                if (com.iab.omid.library.unity3d.utils.c.h(json, (JSONObject) result.matcher)) {
                    return null;
                }
                result.matcher = json;
                return json.toString();
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                a((String) obj);
                return;
            default:
                a((String) obj);
                return;
        }
    }
}
