// Stand-in for the studio's report interface of something drawn into a report page.
package com.solrevex.report;

import java.awt.Graphics;

public interface Renderable {

    void prepareRendering();

    void finishRendering();

    int getRenderWidth(int preferredWidth);

    int getRenderHeight(int preferredHeight);

    void render(Graphics graphics, int width, int height);
}
