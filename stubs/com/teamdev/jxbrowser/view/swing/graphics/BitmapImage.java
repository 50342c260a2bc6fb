// Stand-in for JxBrowser's conversion of a bitmap to an AWT image.
package com.teamdev.jxbrowser.view.swing.graphics;

import com.teamdev.jxbrowser.ui.Bitmap;

import java.awt.Image;

public final class BitmapImage {

    private BitmapImage() {
    }

    public static Image toToolkit(Bitmap bitmap) {
        return bitmap.image();
    }
}
