package com.syvafen.znj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.syvafen.qingningfm.service.music.MediaPlayerManager;
import com.syvafen.qingningfm.service.music.MediaPlayerQingningService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens screens as the app does: the intent that the screen before sent. */
public final class Screens {

    private Screens() {
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name its component explicitly; an implicit one fails here with a
        // NullPointerException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // This runs what the screen posted while starting, so callers see the loaded state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Robolectric binds no service by itself: the radio player service is created and its binder
     * handed to the screens that bind it, as Android would. Returns it, for the intents that the
     * app starts it with.
     */
    public static MediaPlayerQingningService bindPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        // The action and package must equal those the app binds with, or no binder is handed over.
        Intent intent = new Intent(MediaPlayerManager.SERVICE_ACTION).setPackage(app.getPackageName());
        MediaPlayerQingningService service = Robolectric.buildService(MediaPlayerQingningService.class, intent)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MediaPlayerQingningService.class), service.onBind(intent));
        return service;
    }

    /** The screen the app started last, opened; null when it started none. */
    public static Activity next() throws ClassNotFoundException {
        // Each call takes the intent off the queue, so repeated calls walk through the started
        // screens in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }
}
