package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image into an ImageView: an http(s) URL is fetched, anything else is read as a local
 * file path. Decoding runs on a background thread and the bitmap is set on the view's thread. A
 * null or empty URL does nothing. The view's tag holds the last requested URL, so a recycled view
 * keeps only the image it last asked for.
 */
public final class ImageLoader {
  private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
    Thread thread = new Thread(runnable, "image-loader");
    thread.setDaemon(true);
    return thread;
  });

  private ImageLoader() {
  }

  public static void load(Context context, String url, ImageView view) {
    if (url == null || url.isEmpty()) {
      return;
    }
    view.setTag(url);
    EXECUTOR.execute(() -> {
      Bitmap bitmap = null;
      try {
        if (url.startsWith("http")) {
          HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
          try (InputStream in = connection.getInputStream()) {
            bitmap = BitmapFactory.decodeStream(in);
          } finally {
            connection.disconnect();
          }
        } else {
          bitmap = BitmapFactory.decodeFile(url);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      Bitmap result = bitmap;
      if (result != null) {
        view.post(() -> {
          if (url.equals(view.getTag())) {
            view.setImageBitmap(result);
          }
        });
      }
    });
  }
}
