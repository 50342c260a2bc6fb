// Stand-in for the studio browser extension's Swing component of a browser: after each change of the page and
// each resize it shows the browser's bitmap, taken at the component's size.
package com.solrevex.extension.browser.gui;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.view.swing.graphics.BitmapImage;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

public final class BrowserComponent {

    private final Browser browser;
    private final View view = new View();
    BrowserComponent(Browser browser) {
        this.browser = browser;
        browser.onPageChanged(view::requestDraw);
        view.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                view.requestDraw();
            }
        });
    }

    public JComponent getComponent() {
        return view;
    }

    public void close() {
        browser.close();
    }

    /** Shows the browser's bitmap. */
    public final class View extends JComponent {

        private volatile Image image;
        private final AtomicBoolean drawRequested = new AtomicBoolean();

        public Browser getBrowser() {
            return browser;
        }

        /** Draws on a thread of its own; requests made before that draw starts are served by it. */
        private void requestDraw() {
            if (drawRequested.compareAndSet(false, true)) {
                new Thread(() -> {
                    drawRequested.set(false);
                    draw();
                }).start();
            }
        }

        private void draw() {
            if (getWidth() > 0 && getHeight() > 0) {
                browser.resize(getWidth(), getHeight());
            }
            image = BitmapImage.toToolkit(browser.bitmap());
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (image != null) {
                g.drawImage(image, 0, 0, this);
            }
        }
    }
}
