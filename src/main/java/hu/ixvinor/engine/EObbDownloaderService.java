/*
 * Configures the downloader library's base service with the licensing public key, the salt and the
 * alarm receiver class name. Each method only returns one of these constants.
 */
package hu.ixvinor.engine;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class EObbDownloaderService extends DownloaderService {

    // You must use the public key belonging to your publisher account
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    // You should also modify this salt
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    @Override
    public String getPublicKey() {
        return getStaticPublicKey();
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return EObbAlarmReceiver.class.getName();
    }
    
    /**
     * Static accessor that lets code without a service instance read the same key that
     * getPublicKey returns.
     */
    public static String getStaticPublicKey() {
        return BASE64_PUBLIC_KEY;
    }
}
