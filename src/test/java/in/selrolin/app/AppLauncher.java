package in.selrolin.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does, against the Firestore stand-in with a stored app config and the
 * thumbnail stand-in with a picture for the first YouTube video, saves a screenshot of the first screen to
 * target/home-screen.png and prints what it shows. Not part of the test run: start it with
 * `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestSupport.server();
        TestSupport.putDocument("app_config/global", "{\"adConfig\":{\"mapValue\":{\"fields\":{"
                + "\"active\":{\"booleanValue\":true},\"title\":{\"stringValue\":\"🏍️ TVS बाइक असेंबली: नया बैच\"},"
                + "\"desc\":{\"stringValue\":\"पलामू गुरुकुल में 20 नवंबर से फ्री ट्रेनिंग\"},"
                + "\"ctaText\":{\"stringValue\":\"अभी आवेदन करें →\"}}}}}");
        TestSupport.thumbs().store("HPn14YGfP9c", TestSupport.jpeg(480, 360, 0xB71C1C));
        MainActivity activity = TestSupport.start();
        ImageView thumb = activity.findViewById(R.id.ivYtMainThumb);
        TestSupport.waitFor(() -> activity.findViewById(R.id.cardAppLiveAdBanner).getVisibility() == View.VISIBLE
                && thumb.getDrawable() != null);

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Role badge: " + text(activity, R.id.tvRoleBadgeIcon) + text(activity, R.id.tvRoleBadgeText));
        System.out.println("Ad banner: " + text(activity, R.id.tvAppAdTitle));
        System.out.println("YouTube thumbnail: " + thumb.getDrawable().getIntrinsicWidth() + "x" + thumb.getDrawable().getIntrinsicHeight());
        RecyclerView jobs = activity.findViewById(R.id.rvHomeRecommendedJobs);
        for (int i = 0; i < jobs.getChildCount(); i++) {
            System.out.println("Job: " + ((TextView) jobs.getChildAt(i).findViewById(R.id.tvTradeTitle)).getText());
        }
        System.out.println("Screenshot: target/home-screen.png");
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
