// Stand-in for JxBrowser's Browser. A renderer, so a plain stand-in: it keeps the page it is given (with the
// scripts executed on it appended), its callbacks, subscriptions and Java objects, and fires navigation started,
// then frame load finished. Its bitmap is the page drawn by Debian's chromium in headless screenshot mode at the
// browser's size when chromium is on the PATH, else a blank image of that size.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.event.Observable;
import com.teamdev.jxbrowser.navigation.callback.StartNavigationCallback;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.teamdev.jxbrowser.ui.Bitmap;
import org.apache.commons.io.FileUtils;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class Browser extends Observable {

    private final Observable navigation = new Observable();
    private final Observable engine = new Observable();
    private final Map<String, Object> javaObjects = new ConcurrentHashMap<>();
    private final Frame frame = new Frame();
    private volatile String html = "";
    private volatile boolean scrollbarsHidden;
    private volatile int width = 800;
    private volatile int height = 600;
    private final List<Runnable> pageListeners = new CopyOnWriteArrayList<>();

    public Observable navigation() {
        return navigation;
    }

    public Observable engine() {
        return engine;
    }

    public Optional<Frame> mainFrame() {
        return Optional.of(frame);
    }

    public Settings settings() {
        return new Settings();
    }

    public Display display() {
        return new Display();
    }

    /** The Java objects a page may reach by name. */
    public Map<String, Object> javaObjects() {
        return javaObjects;
    }

    /** Runs the listener after each change of the page: a load or a script added to it. */
    public void onPageChanged(Runnable listener) {
        pageListeners.add(listener);
    }

    /** The page the browser holds. */
    public String html() {
        return html;
    }

    /** Loads a page held in memory under the given url, if the start navigation callback lets it. */
    public void loadHtml(String url, String page) {
        StartNavigationCallback start = navigation.callback(StartNavigationCallback.class);
        if (start != null && start.on(new StartNavigationCallback.Params(url)) == StartNavigationCallback.Response.IGNORE) {
            return;
        }
        navigation.fire(new NavigationStarted(url));
        html = page;
        navigation.fire(new FrameLoadFinished(url));
        pageListeners.forEach(Runnable::run);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap bitmap() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Path dir = null;
        try {
            dir = Files.createTempDirectory("browser");
            Path page = Files.writeString(dir.resolve("page.html"), html);
            Path shot = dir.resolve("shot.png");
            List<String> command = new ArrayList<>(List.of("chromium", "--headless", "--no-sandbox", "--disable-gpu",
                    "--disable-background-networking", "--disable-component-update", "--disable-sync", "--no-first-run",
                    "--user-data-dir=" + dir.resolve("profile"), "--virtual-time-budget=5000",
                    "--window-size=" + width + "," + height, "--screenshot=" + shot, page.toUri().toString()));
            if (scrollbarsHidden) {
                command.add(1, "--hide-scrollbars");
            }
            Process chromium = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (chromium.waitFor(60, TimeUnit.SECONDS) && Files.exists(shot)) {
                image = ImageIO.read(shot.toFile());
            } else {
                chromium.destroyForcibly();
            }
        } catch (IOException e) {
            // no chromium on the PATH: the bitmap stays blank
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (dir != null) {
                FileUtils.deleteQuietly(dir.toFile());
            }
        }
        return new Bitmap(image);
    }

    public void close() {
        clear();
        navigation.clear();
        engine.clear();
        javaObjects.clear();
        pageListeners.clear();
    }

    /** The page's main frame. */
    public final class Frame {

        /**
         * Adds the script to the page the browser holds, to run once the page has loaded, as on a loaded page; the
         * stand-in runs no script, so the result is null.
         */
        public <T> T executeJavaScript(String script) {
            html = html + "<script>window.addEventListener('load', function () { setTimeout(function () {" + script
                    + "}, 0); });</script>";
            pageListeners.forEach(Runnable::run);
            return null;
        }
    }

    public final class Settings {

        public void hideScrollbars() {
            scrollbarsHidden = true;
        }
    }

    public static final class Display {

        public double scaleFactor() {
            return 1;
        }
    }
}
