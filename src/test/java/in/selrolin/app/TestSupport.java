package in.selrolin.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.FirestoreStub;
import stub.ThumbnailStub;

/** Shared steps of the tests: the stand-ins on the ports the build points the app at, and starting the app. */
final class TestSupport {
    static final String BASE = System.getProperty("firestore.base");
    private static FirestoreStub server;
    private static ThumbnailStub thumbs;

    private TestSupport() {}

    /** The stand-in server, started once and emptied for each caller. */
    static FirestoreStub server() throws Exception {
        if (server == null) server = FirestoreStub.start(Integer.parseInt(BASE.replaceAll(".*:(\\d+)/v1/.*", "$1")));
        server.clear();
        return server;
    }

    /** Stops the stand-in, so the app's calls fail as without a network; server() starts it again, empty. */
    static void serverDown() {
        server.stop();
        server = null;
    }

    /** The thumbnail host's stand-in, started once and emptied for each caller. */
    static ThumbnailStub thumbs() throws Exception {
        if (thumbs == null) thumbs = ThumbnailStub.start(Integer.parseInt(System.getProperty("yt.thumb.base").replaceAll(".*:(\\d+)/.*", "$1")));
        thumbs.clear();
        return thumbs;
    }

    /** A JPEG picture of one colour, width x height pixels. */
    static byte[] jpeg(int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Sends a document to the stand-in through its REST API (PATCH creates it when absent). */
    static void putDocument(String path, String fieldsJson) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(("{\"fields\":" + fieldsJson + "}").getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) throw new IllegalStateException("stub answered " + conn.getResponseCode());
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Marks the first-run sheet as seen, so a start shows the home screen alone. */
    static void skipOnboarding() {
        context().getSharedPreferences("KaamDhandaAuth", Context.MODE_PRIVATE).edit().putBoolean("onboarding_done", true).commit();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads reach the server. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 5 s");
    }
}
