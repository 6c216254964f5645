/*
 * Stand-in for Google Play Games services (play-services-games), which no registry here serves.
 * Only the members that the project calls, under the library's names and signatures.
 */
package com.google.android.gms.games;

public class Player {
    private final String mDisplayName;

    Player(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
