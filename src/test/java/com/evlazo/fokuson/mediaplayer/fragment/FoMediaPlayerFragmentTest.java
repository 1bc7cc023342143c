/*
 * Drives FoMediaPlayerFragment inside a Robolectric activity against a local HTTP server that
 * serves one HLS playlist with two subtitle tracks and two segments. Each setup clears the static
 * SDK player field, attaches the fragment, registers a proxy callback that records each callback
 * name in order and the last arguments per name, then creates the surface. The tests play URLs on
 * that server, wait for recorded events while turning the main looper, and check state through the
 * fragment's getters or by reading private fields of the SDK player through reflection. They cover
 * playback, pausing and stopping, seeking, subtitles, video area and zoom, DRM setup, failed loads
 * and the info that an unattached fragment gives.
 */
package com.evlazo.fokuson.mediaplayer.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.evlazo.fokuson.mediaplayer.*;
import com.evlazo.fokuson.mediaplayer.service.PlayerService;
import com.sun.net.httpserver.HttpServer;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FoMediaPlayerFragmentTest {

    /**
     * Segments of 10.0 and 5.5 seconds give a total of 15.5 s, the 15500 ms the duration test
     * expects; the two subtitle entries become tracks 0 and 1 in file order.
     */
    private static final byte[] PLAYLIST = ("#EXTM3U\n"
            + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"English\",LANGUAGE=\"en\",URI=\"en.m3u8\"\n"
            + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"Deutsch\",LANGUAGE=\"de\",URI=\"de.m3u8\"\n"
            + "#EXTINF:10.0,\na.ts\n#EXTINF:5.5,\nb.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private Activity activity;
    private FoMediaPlayerFragment fragment;
    private final List<String> events = new ArrayList<>();
    /**
     * Keeps only the latest arguments for each callback name, so a repeated callback overwrites
     * earlier ones.
     */
    private final Map<String, Object[]> args = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Binds to the loopback address on port 0 so the system picks a free port, which play()
        // then reads back from the server.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/live.m3u8");
            // Any path other than /live.m3u8 gets a 404, and a length of -1 tells HttpServer to
            // send no body; missing.m3u8 relies on this.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PLAYLIST.length : -1);
            if (found) exchange.getResponseBody().write(PLAYLIST);
            exchange.close();
        });
        server.start();

        // Each test starts without the shared player, as a fresh process would.
        sdkPlayerField().set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(4711);
        activity.setContentView(container);
        FoMediaPlayerProperties properties = new FoMediaPlayerProperties();
        properties.setFoPlayerVersion("FO-2");
        fragment = FoMediaPlayerFragment.newInstance(properties);
        activity.getFragmentManager().beginTransaction().add(4711, fragment).commit();
        activity.getFragmentManager().executePendingTransactions();
        // A dynamic proxy implements every FoMediaPlayerCallback method at once, so each callback
        // the fragment makes is logged without writing each method.
        fragment.registerFoMediaPlayerCallbackListener((FoMediaPlayerCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FoMediaPlayerCallback.class}, (p, m, a) -> {
                    events.add(m.getName());
                    args.put(m.getName(), a);
                    return null;
                }));
        // Creating the surface is what starts player setup here; exactly one onPlayerInitialized
        // must follow, and the list is cleared so tests see only their own events.
        fragment.surfaceCreated(((SurfaceView) fragment.getView().findViewById(R.id.svMain)).getHolder());
        assertEquals(Collections.singletonList("onPlayerInitialized"), events);
        events.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void playsAPlaylistFromTheServer() throws Exception {
        playAndWait("/live.m3u8");

        assertEquals(Arrays.asList("onPlaybackStarted", "onPlayerBuffering", "onSubtitlesUpdated",
                "onPlayerBufferingEnded", "onStreamOpened"), events);
        assertTrue(fragment.isPlaying());
        // 10.0 s plus 5.5 s from the playlist gives 15500 ms.
        assertEquals(15500, fragment.getDuration());
        long position = fragment.getPosition();
        Thread.sleep(30);
        // A position that grows over 30 ms shows playback is running and not only flagged as
        // playing.
        assertTrue(fragment.getPosition() > position);
    }

    @Test
    public void pausesResumesAndStops() throws Exception {
        playAndWait("/live.m3u8");

        assertTrue(fragment.pause());
        assertTrue(fragment.isPaused());
        fragment.resume();
        assertTrue(fragment.isPlaying());
        events.clear();
        fragment.stop();
        assertEquals(Collections.singletonList("onPlaybackStopped"), events);
        assertFalse(fragment.isPlaying());
    }

    @Test
    public void seekWaitsForTheOpenThenAppliesAtOnce() throws Exception {
        play("/live.m3u8");
        // The seek is issued before the stream has opened; once open, the position must be in the
        // 7000 to 7999 ms window, so the stored seek was applied.
        fragment.setPosition(7000);
        await(() -> events.contains("onStreamOpened"));
        assertTrue(fragment.getPosition() >= 7000 && fragment.getPosition() < 8000);

        // With the stream already open, the seek must take effect at once, without waiting for any
        // event.
        fragment.setPosition(2000);
        assertTrue(fragment.getPosition() >= 2000 && fragment.getPosition() < 3000);
    }

    @Test
    public void subtitlesComeFromThePlaylistAndCanBeChosen() throws Exception {
        playAndWait("/live.m3u8");

        List<FoMediaPlayerSubtitle> tracks = Arrays.asList(new FoMediaPlayerSubtitle(0, "en", false),
                new FoMediaPlayerSubtitle(1, "de", false));
        assertEquals(tracks, args.get("onSubtitlesUpdated")[0]);
        // The second callback argument is the selected index, -1 here, the same value
        // mCommittedSubtitle takes below once subtitles are turned off.
        assertEquals(-1, args.get("onSubtitlesUpdated")[1]);
        assertEquals(tracks, fragment.getSubtitles());

        assertTrue(fragment.setSubtitles(tracks.get(1)));
        assertEquals(1, sdk("mCommittedSubtitle"));
        fragment.enableSubtitles(false);
        // Turning subtitles off is expected to reset the committed index from 1 to -1.
        assertEquals(-1, sdk("mCommittedSubtitle"));

        File srt = new File(activity.getCacheDir(), "fr.srt");
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nSalut\n".getBytes(StandardCharsets.UTF_8));
        fragment.setExternalSubtitlePath(srt.getPath());
        // Loading the external file is awaited, since it adds a third track only later; that
        // track's description is expected to be fr, the base of the file name.
        await(() -> fragment.getSubtitles().size() == 3);
        assertEquals("fr", fragment.getSubtitles().get(2).getDescription());
    }

    @Test
    public void videoAreaAndTvFormatReachThePlayer() throws Exception {
        fragment.setVideo(10, 20, 640, 360);
        assertEquals(640, sdk("mViewWidth"));
        assertEquals(360, sdk("mViewHeight"));

        fragment.setTvFormat(FoMediaPlayerTVFormat.STRETCHED);
        assertEquals(VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_FITWINDOW, sdk("mZoomMode"));
        // The zoom rectangle uses the same x and y with the size added: left 10, top 20, right 10
        // + 640 = 650, bottom 20 + 360 = 380.
        assertEquals(new Rect(10, 20, 650, 380), sdk("mZoomRect"));

        fragment.fullscreen();
        // Full screen is expected to size the view to exactly what PlayerService reports for the
        // activity's screen.
        int[] screen = new PlayerService().getScreenSize(activity);
        assertEquals(screen[0], sdk("mViewWidth"));
        assertEquals(screen[1], sdk("mViewHeight"));
    }

    @Test
    public void drmIsSetOnTheFirstPlayThatFindsThePlayer() throws Exception {
        // As on a device whose DRM library loads: here it never does.
        Field drmEnabled = FoMediaPlayerFragment.class.getDeclaredField("m_benableDRM");
        drmEnabled.setAccessible(true);
        // The static flag's value is saved so the finally block can restore it for later tests.
        Object loaded = drmEnabled.get(null);
        drmEnabled.set(null, true);
        try {
            sdkPlayerField().set(null, null);
            // This play runs while the shared player is absent; the surface is then created and a
            // second play waits for the open, after which the DRM library name must be set on the
            // player.
            play("/live.m3u8");
            fragment.surfaceCreated(((SurfaceView) fragment.getView().findViewById(R.id.svMain)).getHolder());
            playAndWait("/live.m3u8");
            assertNotNull(sdk("mDRMLibraryName"));
        } finally {
            drmEnabled.set(null, loaded);
        }
    }

    @Test
    public void unreadableUrlEndsInErrorAndStop() throws Exception {
        play("/missing.m3u8");
        await(() -> events.contains("onPlayerBufferingEnded"));

        // A 404 still yields started and buffering events, then stopped, error and
        // buffering-ended, in this order.
        assertEquals(Arrays.asList("onPlaybackStarted", "onPlayerBuffering", "onPlaybackStopped",
                "onPlayerError", "onPlayerBufferingEnded"), events);
        assertFalse(fragment.isPlaying());
    }

    @Test
    public void debugSettingsInfoAnswers() throws Exception {
        // As DebugSettingFragment asks: a fragment that was never attached.
        FoMediaPlayer info = FoMediaPlayerFragment.newInstance(new FoMediaPlayerProperties());
        String sharedPlayerId = info.getDrmUniqueIdentifier(activity);
        sdkPlayerField().set(null, null);
        // Clearing the shared player must not change the DRM identifier, so one made for a player
        // built just for this call must equal the one from the shared player.
        String temporaryPlayerId = info.getDrmUniqueIdentifier(activity);

        assertNotNull(sharedPlayerId);
        assertEquals(sharedPlayerId, temporaryPlayerId);
        assertFalse(info.getPlayerVersion().isEmpty());
        // Properties that set no version give this default, while the fragment made in setUp keeps
        // its FO-2.
        assertEquals("ANDROID_VO_1.0.0", info.getFoPlayerVersion());
        assertEquals("FO-2", fragment.getFoPlayerVersion());
    }

    private void play(String path) throws InterruptedException {
        Thread.sleep(60); // the fragment drops a play within 50 ms of the one before
        // The URL is built from the loopback address and the port the server actually bound.
        fragment.play("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + path);
    }

    private void playAndWait(String path) throws InterruptedException {
        play(path);
        await(() -> events.contains("onStreamOpened"));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 5 seconds, failing with "timed out"; each pass turns the main looper so
        // callbacks posted to it can run and record events.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Reads m_sdkPlayer with a null owner, so it is a static field, shared by every fragment
     * instance.
     */
    private static Field sdkPlayerField() throws NoSuchFieldException {
        Field field = FoMediaPlayerFragment.class.getDeclaredField("m_sdkPlayer");
        field.setAccessible(true);
        return field;
    }

    private static Object sdk(String name) throws Exception {
        // Takes the current shared player, so it must be called only after a player exists.
        Object player = sdkPlayerField().get(null);
        Field field = player.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(player);
    }
}
