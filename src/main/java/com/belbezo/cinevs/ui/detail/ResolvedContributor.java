/*
 * Immutable holder for one contributor's label, name, avatar URL and profile id. Note that the
 * constructor takes profileId before avatarUrl.
 */
package com.belbezo.cinevs.ui.detail;

public final class ResolvedContributor {
    public final String label;
    public final String name;
    public final String avatarUrl;
    public final long profileId;

    public ResolvedContributor(String label, String name, long profileId, String avatarUrl) {
        this.label = label;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.profileId = profileId;
    }
}
