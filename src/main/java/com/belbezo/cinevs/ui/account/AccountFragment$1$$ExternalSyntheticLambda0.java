/*
 * Orders profiles so that the active profile comes first, by comparing each profile's id with the
 * id of the profile given at construction. Every branch of the classId switch runs the same code,
 * so classId does not change the result.
 */
package com.belbezo.cinevs.ui.account;

import com.belbezo.cinevs.models.Profile;

import java.util.Comparator;

public final class AccountFragment$1$$ExternalSyntheticLambda0 implements Comparator {
    public final int classId;
    public final Profile activeProfile;

    public AccountFragment$1$$ExternalSyntheticLambda0(Profile profile, int i) {
        this.classId = i;
        this.activeProfile = profile;
    }

    // Coloca o perfil ativo em primeiro lugar
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.classId) {
            case 0: {
                Profile first = (Profile) obj;
                Profile second = (Profile) obj2;
                // Example with active id 7: (7, 3) gives -1 and (3, 7) gives 1. (3, 5) gives 0, so
                // a stable sort such as List.sort keeps the other profiles in their existing
                // order.
                long activeId = this.activeProfile.id;
                if (first.id == activeId) {
                    return -1;
                }
                return second.id == activeId ? 1 : 0;
            }
            case 1: {
                Profile first = (Profile) obj;
                Profile second = (Profile) obj2;
                long activeId = this.activeProfile.id;
                if (first.id == activeId) {
                    return -1;
                }
                return second.id == activeId ? 1 : 0;
            }
            default: {
                Profile first = (Profile) obj;
                Profile second = (Profile) obj2;
                long activeId = this.activeProfile.id;
                if (first.id == activeId) {
                    return -1;
                }
                return second.id == activeId ? 1 : 0;
            }
        }
    }
}
