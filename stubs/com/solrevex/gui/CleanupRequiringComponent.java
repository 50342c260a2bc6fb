// Stand-in for the studio's interface of components that free resources when their view closes.
package com.solrevex.gui;

public interface CleanupRequiringComponent {

	void cleanUp();
}
