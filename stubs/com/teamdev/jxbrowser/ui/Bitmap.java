// Stand-in for JxBrowser's bitmap of a browser's page: holds the drawn image.
package com.teamdev.jxbrowser.ui;

import java.awt.image.BufferedImage;

public record Bitmap(BufferedImage image) {
}
