/*
 * Stand-in for the APK expansion downloader library, which no registry here serves: only the
 * members that the project calls, under the library's names and signatures.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** The requests a client sends to the download service. */
public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    void onClientUpdated(Messenger clientMessenger);
}
