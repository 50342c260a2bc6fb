// Stand-in for the studio's MultiSwingWorker: a SwingWorker started with start().
package com.solrevex.gui.tools;

import javax.swing.SwingWorker;

public abstract class MultiSwingWorker<T, V> extends SwingWorker<T, V> {

    public void start() {
        execute();
    }
}
