package com.hikvision.at;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.at.dvr.fi.LaunchActivity;
import com.hikvision.at.dvr.fi.R;
import com.hikvision.at.dvr.fi.general.ConnectionActivity;
import com.hikvision.at.dvr.fi.general.DvrCreationActivity;
import com.hikvision.at.dvr.fi.general.DvrPickerActivity;
import com.hikvision.at.dvr.fi.general.EntryActivity;
import com.hikvision.automobile.activity.LoginActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.MainRemoteActivity;
import com.hikvision.automobile.fragment.CameraConnectedFragment;
import com.igexin.sdk.PushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.camera.DashCamera;
import standin.maps.GeocodingServer;
import standin.platform.PlatformServer;

/**
 * Test support that plays the host's part only: the stand-ins for the camera and the platforms,
 * Android (permissions, Wi-Fi, network requests, starting the activities the app asks for) and
 * the user (clicks, typing). It configures none of the app's own classes.
 */
public final class Host {

    /**
     * The camera's Wi-Fi name: a prefix the app takes for a camera hotspot.
     */
    public static final String CAMERA_SSID = "HIKVISION_C6";
    public static final String CAMERA_SERIAL = "000000001";
    public static final String PHONE_ID = "9774d56d682e549c";
    public static final String PHONE_MAC = "a4:50:46:12:34:56";

    private static final long TIMEOUT_MILLIS = 30000;

    public static DashCamera camera;
    public static PlatformServer platform;
    public static File card;

    private static ComponentName sPushService;

    private static final Set<ConnectivityManager.NetworkCallback> sAnswered =
            Collections.newSetFromMap(new IdentityHashMap<ConnectivityManager.NetworkCallback, Boolean>());

    private Host() {
    }

    /**
     * From the test class's static block, before any app class reads a setting: starts the
     * stand-in camera (old firmware unless newProtocol) on a card with two recordings, an event
     * and two photos, the platforms and Google's geocoding, on free ports, and points the settings
     * at them.
     */
    public static void startStandIns(boolean newProtocol) {
        try {
            card = Files.createTempDirectory("card").toFile();
            record("NORMAL", "20240102_080000.MP4");
            record("NORMAL", "20240102_080100.MP4");
            record("EVENT", "20240102_080200.MP4");
            photo("20240102_080030.JPG", Color.BLUE);
            photo("20240102_080130.JPG", Color.ORANGE);
            camera = new DashCamera(card, newProtocol);
            camera.start(0, 0);
            platform = PlatformServer.start();
            GeocodingServer.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("camera.host", "127.0.0.1");
        System.setProperty("camera.port", String.valueOf(camera.getCommandPort()));
        System.setProperty("camera.http.host", "127.0.0.1:" + camera.getHttpPort());
        System.setProperty("camera.rtsp.host", "127.0.0.1:" + camera.getRtspPort());
    }

    /**
     * Puts a recording of one minute on the camera's card: MPEG-PS packs 40 ms apart, each a pack
     * header with its clock (SCR, 90 kHz) and an empty payload.
     */
    public static File record(String folder, String name) throws IOException {
        File file = new File(new File(card, folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (long scr = 0; scr <= 60 * 90000L; scr += 3600) {
                out.write(new byte[]{0, 0, 1, (byte) 0xBA, (byte) (0x44 | (scr >> 27 & 0x38) | (scr >> 28 & 0x03)),
                        (byte) (scr >> 20), (byte) ((scr >> 12 & 0xF8) | 0x04 | (scr >> 13 & 0x03)), (byte) (scr >> 5),
                        (byte) ((scr << 3 & 0xF8) | 0x04), 1, 1, 1, (byte) 0xF8});
                out.write(new byte[128]);
            }
        }
        return file;
    }

    /**
     * Puts a small JPEG of one colour on the camera's card.
     */
    public static File photo(String name, Color color) throws IOException {
        File file = new File(new File(card, "PHOTO"), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), jpeg(64, 36, color));
        return file;
    }

    /**
     * A JPEG picture of one colour, as a camera's photo or thumbnail.
     */
    public static byte[] jpeg(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Puts a small JPEG, as the phone's camera took it, in the phone's DCIM folder.
     */
    public static File phonePicture(String name) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The phone as the user set it up: its Android id, and what the user grants: every permission
     * of the manifest, drawing over apps and changing system settings.
     */
    public static void grantAll() {
        Application app = app();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, PHONE_ID);
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(23 /* OP_WRITE_SETTINGS */, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * The phone joins a Wi-Fi network: its connection info, an active Wi-Fi network and the
     * system's broadcast.
     */
    public static void joinWifi(String ssid) {
        Application app = app();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setMacAddress(PHONE_MAC);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    /**
     * Android joins the network once the app has added and enabled it with this password.
     */
    public static void joinWhenEnabled(final String ssid, final String password) {
        final WifiManager manager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        waitFor("the app enabling " + ssid, () -> {
            Pair<Integer, Boolean> enabled = shadowOf(manager).getLastEnabledNetwork();
            for (WifiConfiguration config : manager.getConfiguredNetworks()) {
                if (("\"" + ssid + "\"").equals(config.SSID) && ("\"" + password + "\"").equals(config.preSharedKey)
                        && enabled != null && enabled.first == config.networkId) {
                    return true;
                }
            }
            return false;
        });
        joinWifi(ssid);
    }

    /**
     * Android answers each network request the app made: the network is there.
     */
    public static void answerNetworkRequests() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (sAnswered.add(callback)) {
                callback.onAvailable(ShadowNetwork.newInstance(sAnswered.size()));
            }
        }
    }

    /**
     * Runs the main looper and answers network requests, with short waits for the app's network
     * threads, until the condition holds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > deadline) {
                    fail("Not seen within " + TIMEOUT_MILLIS + " ms: " + what);
                }
                step();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the app run for a while.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /**
     * The phone's clock goes on with the real one, so what the app posts for later runs.
     */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        answerNetworkRequests();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app from the launcher, as the home screen does, and returns its first screen.
     * The phone's shared storage holds its public folders (DCIM...), as on a phone.
     */
    public static Activity launch() {
        // As on a device, the shared folders (DCIM, Pictures, Movies) lie in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), LaunchActivity.class);
        Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        return next(Activity.class);
    }

    /**
     * Waits for the app to start an activity of the type (the ones it started before are passed
     * over) and brings it up from the app's Intent.
     */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = started(type);
        try {
            Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(started, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return type.cast(activity);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the app to start an activity of the type (the ones it started before are passed
     * over) and returns the Intent it started it with, resolved to its component.
     */
    public static Intent started(Class<? extends Activity> type) {
        final Intent[] found = new Intent[1];
        waitFor("an activity " + type.getSimpleName(), () -> {
            for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
                // Android resolves an Intent without a component to the activity that takes it.
                ComponentName component = intent.getComponent() != null ? intent.getComponent()
                        : intent.resolveActivity(app().getPackageManager());
                if (component != null && type.isAssignableFrom(Class.forName(component.getClassName()))) {
                    found[0] = new Intent(intent).setComponent(component);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The push server reaches the phone: Android starts the push SDK's service, which the app
     * started, with the extras (the client id it assigns, or a message), then runs the services
     * that one starts.
     */
    public static void push(Intent extras) {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (PushService.class.isAssignableFrom(serviceOf(intent))) {
                sPushService = intent.getComponent();
            }
        }
        assertNotNull("The app started no push service", sPushService);
        startService(new Intent().setComponent(sPushService).putExtras(extras));
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            startService(intent);
        }
    }

    /**
     * The push server sends the message (its payload); returns the notice the phone shows under
     * the tag.
     */
    public static Notification pushed(String payload, String tag) {
        push(new Intent().putExtra(PushService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8)));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(tag, 1);
        assertNotNull("No notice " + tag, notification);
        return notification;
    }

    private static Class<? extends Service> serviceOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void startService(Intent intent) {
        final Service service = Robolectric.buildService(serviceOf(intent), intent).create().startCommand(0, 1).get();
        if (service instanceof IntentService) {
            waitFor("the end of " + service.getClass().getSimpleName(), () -> shadowOf(service).isStoppedBySelf());
        }
    }

    /**
     * Hands the result the finished activity set back to the activity that started it.
     */
    public static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user taps a view of the screen.
     */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("No view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen shows a frame of the activity: its views draw themselves.
     */
    public static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user types into a field of the screen.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The user taps a view of a list row.
     */
    public static void clickRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("No row " + position, holder);
        holder.itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user adds the camera: from the launcher, with no camera saved, the phone joins the
     * camera's Wi-Fi on the connection screen and the user picks the car's series. Returns the
     * DVR picker, which lists the camera.
     */
    public static DvrPickerActivity addDvr() {
        grantAll();
        DvrPickerActivity picker = (DvrPickerActivity) launch();
        ConnectionActivity connection = next(ConnectionActivity.class);
        joinWifi(CAMERA_SSID);
        DvrCreationActivity creation = next(DvrCreationActivity.class);
        clickRow((RecyclerView) creation.findViewById(R.id.recycler_view), 1, R.id.item);
        returnResult(creation, connection);
        returnResult(connection, picker);
        return picker;
    }

    /**
     * The user adds the camera, taps it and chooses the direct connection; returns the main
     * screen once it shows the connected camera.
     */
    public static MainActivity connectDirect() {
        DvrPickerActivity picker = addDvr();
        clickRow((RecyclerView) picker.findViewById(R.id.recycler_view), 1, R.id.item);
        EntryActivity entry = next(EntryActivity.class);
        click(entry, R.id.layout_direct_conneciton);
        final MainActivity main = next(MainActivity.class);
        waitFor("the connected camera", () -> fragment(main, CameraConnectedFragment.class) != null);
        return main;
    }

    /**
     * connectDirect, then waits until the app has read what the camera offers: at the end of that
     * it tells the camera the phone's time zone and closes its connecting dialog.
     */
    public static MainActivity connectDirectAndRead() {
        final String zone = camera.timeZone();
        final MainActivity main = connectDirect();
        waitFor("the camera read", () -> !zone.equals(camera.timeZone()) && !shows(main.getString(R.string.connect_to_device)));
        return main;
    }

    /**
     * On a phone set to zh-CN (the remote entry shows only there), the user adds the camera,
     * taps it and chooses the remote connection; returns the sign-in screen.
     */
    public static LoginActivity openRemote() {
        RuntimeEnvironment.setQualifiers("zh-rCN");
        chooseRemote(addDvr());
        return next(LoginActivity.class);
    }

    /**
     * The user taps the saved camera in the DVR picker and chooses the remote connection.
     */
    public static void chooseRemote(DvrPickerActivity picker) {
        clickRow((RecyclerView) picker.findViewById(R.id.recycler_view), 1, R.id.item);
        EntryActivity entry = next(EntryActivity.class);
        click(entry, R.id.layout_remote_conneciton);
    }

    /**
     * A user who registered before (with another phone) signs in through the remote entry;
     * returns the remote main screen.
     */
    public static MainRemoteActivity signIn(String phoneNo, String password) {
        platform.user(phoneNo, password);
        LoginActivity login = openRemote();
        type(login, R.id.et_mobile, phoneNo);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return next(MainRemoteActivity.class);
    }

    /**
     * The user drags a finger dy pixels down the view (up when negative) and lets go.
     */
    public static void drag(View view, float dy) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user signs in with the camera bound to their account on the platform; returns the
     * remote main screen once it shows the camera. The camera is the platform's, to give it
     * photos, videos, a track and a SIM card.
     */
    public static MainRemoteActivity signInWithCamera(String phoneNo, String password) {
        platform.device(CAMERA_SERIAL, "C6", "ABCDEF").bindTo(phoneNo);
        final MainRemoteActivity main = signIn(phoneNo, password);
        // Its name on the platform is its model until the user renames it.
        waitFor("the camera", () -> "C6".equals(((TextView) main.findViewById(
                com.hikvision.automobile.R.id.tv_camera_title)).getText().toString()));
        return main;
    }

    /**
     * The attached fragment of the type, in the activity or any fragment's children.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Whether the app shows the text to the user now: in its latest toast, or in a view it put
     * over the screen (its bubble toasts and dialogs' windows).
     */
    public static boolean shows(String text) {
        if (text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))) {
            return true;
        }
        WindowManager manager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (withText(view, text) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user pages the first-run guide to its last page and taps its enter button.
     */
    public static void enterFromGuide(Activity guide) {
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            View enter = pages.getChildAt(i).findViewById(R.id.btn_enter);
            if (enter != null && pages.getCurrentItem() == pages.getAdapter().getCount() - 1) {
                enter.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("No enter button on the guide's last page");
    }

    /**
     * The user taps the text the app shows (on its screen or over it, as a dialog's button).
     */
    public static void clickText(String text) {
        WindowManager manager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View found = withText(views.get(i), text);
            if (found != null && found.isShown()) {
                found.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("No text on the screen: " + text);
    }

    /**
     * The phone's GPS has a fix at this place.
     */
    public static void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * An app of the package is installed that takes what is shared with it (ACTION_SEND).
     */
    public static void installShareApp(String packageName) {
        ComponentName activity = new ComponentName(packageName, packageName + ".ShareActivity");
        ShadowPackageManager manager = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        manager.installPackage(info);
        manager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        manager.addIntentFilterForActivity(activity, filter);
    }

    /**
     * The other app the screen started for a result (by action) finishes with this result code.
     */
    public static Intent answer(Activity caller, String action, int resultCode) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(started.intent.getAction())) {
                shadowOf(caller).receiveResult(started.intent, resultCode, null);
                shadowOf(Looper.getMainLooper()).idle();
                return started.intent;
            }
        }
        fail("Not started: " + action);
        return null;
    }

    /**
     * Time passes on the phone (the app's delayed work falls due).
     */
    public static void passes(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * The user taps a tab of the screen's tab bar.
     */
    public static void tab(Activity activity, int tabBarId, int index) {
        ((View) ((TabLayout) activity.findViewById(tabBarId)).getTabAt(index).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user taps a view of a fragment's part of the screen (a tab's page, a dialog).
     */
    public static void click(Fragment fragment, int id) {
        assertNotNull("No " + fragment.getClass().getSimpleName(), fragment);
        View view = fragment.getView().findViewById(id);
        assertNotNull("No view " + fragment.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits for the app to start a service of the type and runs it with the app's Intent.
     */
    public static <T extends Service> T service(Class<T> type) {
        final Intent[] found = new Intent[1];
        waitFor("a service " + type.getSimpleName(), () -> {
            for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        T service = Robolectric.buildService(type, found[0]).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Plays the package installer: waits for the app to open it with a package, and as the
     * installer does, reads the package from the Uri it was given only when the app declares it
     * may ask for installs. Returns the package's bytes.
     */
    public static byte[] install() {
        final Intent[] found = new Intent[1];
        waitFor("the installer", () -> {
            for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())
                        && "application/vnd.android.package-archive".equals(intent.getType())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (!Arrays.asList(info.requestedPermissions).contains("android.permission.REQUEST_INSTALL_PACKAGES")) {
                fail("The installer refuses: the app does not declare REQUEST_INSTALL_PACKAGES");
            }
            Uri uri = found[0].getData();
            try (InputStream in = app().getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            }
        } catch (PackageManager.NameNotFoundException | IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A view of the app's windows over the screen (pop-ups, dialogs) by its id, or null.
     */
    public static View window(int id) {
        WindowManager manager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /**
     * The user taps the confirming button of the dialog the app shows.
     */
    public static void confirm() {
        waitFor("a dialog", () -> window(R.id.dialog_confirm) != null);
        window(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the app to open the system's share sheet and returns what it shares.
     */
    public static Intent nextShare() {
        final Intent[] found = new Intent[1];
        waitFor("the share sheet", () -> {
            for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                    found[0] = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
