/*
 * Stand-in for the APK expansion downloader library, which no registry here serves: only the
 * members that the project calls, under the library's names and signatures.
 */
package com.google.android.vending.expansion.downloader;

/** Progress of the whole download: byte counts, time remaining in ms and speed in bytes per ms. */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
