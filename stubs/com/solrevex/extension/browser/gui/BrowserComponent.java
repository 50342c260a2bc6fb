// Stand-in for the studio browser extension's Swing component of a browser: after each page load it shows the
// browser's bitmap, taken at the component's size.
package com.solrevex.extension.browser.gui;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.view.swing.graphics.BitmapImage;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public final class BrowserComponent {

    private final Browser browser;
    private final View view = new View();
    private final Subscription loaded;

    BrowserComponent(Browser browser) {
        this.browser = browser;
        this.loaded = browser.navigation().on(FrameLoadFinished.class, e -> new Thread(view::draw).start());
    }

    public JComponent getComponent() {
        return view;
    }

    public void close() {
        loaded.unsubscribe();
        browser.close();
    }

    /** Shows the browser's bitmap. */
    public final class View extends JComponent {

        private volatile Image image;

        public Browser getBrowser() {
            return browser;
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
