/*
 * Stand-in for Google Play Games services (play-services-games), which no registry here serves.
 * Only the members that the project calls, under the library's names and signatures.
 */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final String mUniqueName;
    private final SnapshotContents mContents;

    public Snapshot(String uniqueName, byte[] data) {
        mUniqueName = uniqueName;
        mContents = new SnapshotContents(data);
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }
}
