package hu.ixvinor.engine;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Plays Android's part for the start and the tests, and reads what the engine stand-in logged. */
final class AndroidHost {
    /** The downloader service that the last launch created, or null. */
    static EObbDownloaderService downloader;

    /**
     * Launches GL2JNIActivity through create, start, resume and window focus. A given obb is first
     * written to the expansion file's place; a started downloader service is created, and its
     * binding served, before onStart.
     */
    static ActivityController<GL2JNIActivity> launch(byte[] obb) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GL2JNIActivity> controller = Robolectric.buildActivity(GL2JNIActivity.class);
        if (obb != null) {
            GL2JNIActivity.mActivity = controller.get();
            File target = new File(new EObbStorageManager().getPath());
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), obb);
            ShadowLog.clear();
        }
        controller.create();
        Intent service = shadowOf(app).getNextStartedService();
        downloader = null;
        if (service != null) {
            downloader = Robolectric.buildService(EObbDownloaderService.class, service).create().startCommand(0, 1).get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                    downloader.onBind(service));
        }
        return controller.start().resume().visible().windowFocusChanged(true);
    }

    /** Answers the sign-in screen that the activity started, with the account's name or none. */
    static void answerSignIn(GL2JNIActivity activity, int resultCode, String account) {
        Intent answer = new Intent();
        if (account != null)
            answer.putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, answer);
        idle();
    }

    /** What the engine stand-in logged since the last clear, one line a call. */
    static List<String> engine() {
        idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("andro"))
            lines.add(item.msg);
        return lines;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
