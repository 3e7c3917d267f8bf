package com.zallalor.valbenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import app.dvr.util.ActivityStack;

import com.zallalor.binddvr.IAdasService;
import com.zallalor.binddvr.IDvrService;
import com.zallalor.dvr.service.AdasService;
import com.zallalor.dvr.service.DvrService;
import com.zallalor.dvr.service.ProxyService;
import com.zallalor.valbenex.ui.GuideActivity;
import com.zallalor.valbenex.service.MainService;
import com.zallalor.valbenex.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Does what Android and the head unit do when the app starts, inside Robolectric's one process:
 * the TF card of the stand-in DVR is mounted, the :dvr and :adas services are created and bound
 * when the main process's clients ask for them, the services MainApplication started are created,
 * and the launcher's intent opens GuideActivity, which opens MainActivity.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();
    public File card;
    public MainActivity main;
    public ActivityController<MainActivity> mainController;

    /** The stand-in DVR's card: a mounted volume holding the marker file and one recording. */
    public Host mount(File volume) throws IOException {
        card = volume;
        write(new File(volume, "akfile"), "idvr-2.1\n".getBytes());
        write(new File(volume, "MOVI0001.avi"), new byte[1024]);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("tf", volume, "TF", Process.myUserHandle(), "mounted").setIsRemovable(true).build());
        return this;
    }

    /** The :dvr and :adas processes: their services answer the clients' bind intents. */
    public Host bindRemoteServices() {
        bind(DvrService.class, IDvrService.class.getName());
        bind(AdasService.class, IAdasService.class.getName());
        return this;
    }

    void bind(Class<? extends Service> type, String action) {
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtra("service_package_name", app.getPackageName());
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
        services.add(controller);
        IBinder binder = controller.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /** Creates and starts every service the app asked for with an explicit intent, as Android would. */
    @SuppressWarnings("unchecked")
    public Host startRequestedServices() throws ClassNotFoundException {
        List<Intent> requested = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) requested.add(intent);
        // Robolectric keeps static fields from test to test: what earlier tests left there is
        // dropped, and a start throttled or skipped because of them is asked again, as in a new
        // process.
        ActivityStack.activities.clear();
        ProxyService.running = false;
        ProxyService.primaryDelegate = null;
        ProxyService.primaryCore = null;
        if (requested.stream().noneMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(MainService.class.getName()))) {
            MainService.lastStartTime = 0;
            MainService.startServiceIfNeeded(app);
            requested.add(shadowOf(app).getNextStartedService());
        }
        for (Intent intent : requested) {
            ComponentName component = intent.getComponent();
            if (component == null) continue;
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            services.add(controller);
        }
        return this;
    }

    /** The launcher's tap: GuideActivity starts, forwards to MainActivity and finishes. */
    public Host launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, GuideActivity.class);
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup();
        Intent next = shadowOf(guide.get()).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainController.get();
        return this;
    }

    /** Runs the main looper (and lets the device's threads work) until the condition holds. */
    public boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, 200);
    }

    /** Lets the app and the device run for about that many tenths of a second of app time. */
    public void idle(int tenths) throws InterruptedException {
        await(() -> false, tenths);
    }

    public boolean await(BooleanSupplier condition, int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /** Mounted card, bound services, started services, launched screen, device connected. */
    public static Host start(File volume) throws Exception {
        Host host = new Host().mount(volume).bindRemoteServices().startRequestedServices().launch();
        host.await(() -> host.main.initialized && ProxyService.getDelegate().isEnabled()
                && ProxyService.getDelegate().getStatus() != null && ProxyService.getDelegate().getStatus().isSync());
        host.await(() -> host.main.imageStatus.getVisibility() == android.view.View.VISIBLE && host.main.imageStatus.getBackground() != null);
        return host;
    }

    /** The app's process ends: screens and services are destroyed; the next test starts afresh. */
    public void stop() {
        if (mainController != null) mainController.pause().stop().destroy();
        for (ServiceController<? extends Service> controller : services) controller.destroy();
        MainService.lastStartTime = 0;
    }

    static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

}
