/*
 * Brings a Robolectric application into the state a device would leave it in before app code runs,
 * then launches activities and routes service starts. prepare must run first: it registers the
 * manifest's providers, fixes media durations, resolves the sample data path, sets a device id and
 * builds the shared MediaPlayerService controller. launch and deliver both rely on that controller
 * being set. deliver drains queued service-start intents into that one service and then idles the
 * main looper, so callers see the effects of taps and starts.
 */
package com.selmevel.relaxingnaturesounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's part of starting the app under Robolectric: what a device would do and Robolectric
 * does not. It tells the media player about the app's sounds, points the Firestore and Storage
 * stand-ins at the sample data in stubs/, creates the manifest's content providers as a device does
 * before the app runs, creates the playback service when the app starts or binds
 * it, and hands it the intents the app starts it with.
 */
public final class AppHost {

    /**
     * Set by prepare and used by deliver, which dereferences it, so deliver must not run before
     * prepare.
     */
    public static ServiceController<MediaPlayerService> service;

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets up the host; call before launching anything. */
    @SuppressWarnings("unchecked")
    public static void prepare() throws Exception {
        // GET_PROVIDERS fills info.providers with the manifest's providers; each is created by
        // class name under its authority, so resolver calls reach the app's own provider.
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(
                    (Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
        // Every data source reports a 3000 ms duration and no preparation delay, so the player
        // prepares for any sound path without reading a file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        if (System.getProperty("firestore.data") == null) {
            // The sample data names its files relative to the project folder; pictures load
            // through URIs, which need the whole path.
            String json = new String(Files.readAllBytes(Paths.get("stubs/data/firestore.json")),
                    StandardCharsets.UTF_8).replace("\"file:stubs/",
                    "\"file://" + new File("stubs").getAbsolutePath() + "/");
            // The rewritten JSON goes to a temp file removed when the JVM exits, and the property
            // then points the data layer at it.
            File data = File.createTempFile("firestore", ".json");
            data.deleteOnExit();
            Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
            System.setProperty("firestore.data", data.getAbsolutePath());
        }
        // a device has an id of its own; the download counter sends it
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c0ffee0a1b2");
        // Created once here; its binder is registered for the service component, so the app's
        // bindService receives the binder of the same instance deliver sends start commands to.
        service = Robolectric.buildService(MediaPlayerService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MediaPlayerService.class),
                service.get().onBind(new Intent(app(), MediaPlayerService.class)));
    }

    /** Launches the app's launcher activity as the manifest names it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        // The activity class comes from the manifest's launcher entry; a caller's type argument T
        // must match it or the cast fails where the result is used.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<T> launcher = (Class<T>) Class.forName(launch.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible; deliver then handles the
        // service starts made during those steps.
        ActivityController<T> controller = Robolectric.buildActivity(launcher, launch).setup();
        deliver();
        return controller;
    }

    /** Hands started service intents to the service and runs what is due on the main thread. */
    public static void deliver() {
        Intent started;
        // Loops until no started service is queued; intents for other components are taken off the
        // queue and dropped.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && MediaPlayerService.class.getName().equals(started.getComponent().getClassName())) {
                // Each start runs onStartCommand with flags 0 and start id 1 on the one shared
                // controller.
                service.withIntent(started).startCommand(0, 1);
            }
        }
        // Runs main-thread work the commands posted; a service start made by that work waits for
        // the next deliver call.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
