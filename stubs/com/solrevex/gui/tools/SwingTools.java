// Stand-in for the host studio's Swing helpers: icons from the classpath, prompts through SwingX,
// a JFileChooser and JOptionPane dialogs with texts from the i18n bundle.
package com.solrevex.gui.tools;

import com.solrevex.tools.I18N;
import org.jdesktop.swingx.prompt.PromptSupport;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

public final class SwingTools {

	private static final String ICON_PATH = "/com/solrevex/resources/icons/";

	private SwingTools() {
	}

	/** @return the icon, or {@code null} when the studio's icon set does not hold it */
	public static ImageIcon createIcon(String path) {
		URL url = SwingTools.class.getResource(ICON_PATH + path);
		return url != null ? new ImageIcon(url) : null;
	}

	/**
	 * The same icon look-up; the flag is the host's hint on how to render it.
	 *
	 * @return the icon, or {@code null} when the studio's icon set does not hold it
	 */
	public static ImageIcon createIcon(String path, boolean hint) {
		return createIcon(path);
	}

	/** Shows the prompt in the field while it is empty. */
	public static void setPrompt(String prompt, JTextComponent field) {
		PromptSupport.setPrompt(prompt, field);
	}

	/**
	 * Lets the user choose a file with the given extensions.
	 *
	 * @return the chosen file, with the first extension added when a file to save has none; {@code null} if cancelled
	 */
	public static File chooseFile(Component parent, String i18nKey, File initialFile, boolean open,
			boolean onlyDirectories, String[] extensions, String[] extensionDescriptions) {
		JFileChooser chooser = new JFileChooser(initialFile);
		chooser.setDialogTitle(I18N.getGUIMessage("gui.dialog." + i18nKey + ".title"));
		chooser.setFileSelectionMode(onlyDirectories ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		for (int i = 0; extensions != null && i < extensions.length; i++) {
			chooser.setFileFilter(new FileNameExtensionFilter(extensionDescriptions[i], extensions[i]));
		}
		int result = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
		if (result != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		if (!open && extensions != null && extensions.length > 0 && !file.getName().contains(".")) {
			file = new File(file.getParentFile(), file.getName() + "." + extensions[0]);
		}
		return file;
	}

	/** Asks the question {@code gui.dialog.confirm.KEY.message}; returns the {@link JOptionPane} answer. */
	public static int showConfirmDialog(String key, int mode, Object... arguments) {
		return JOptionPane.showConfirmDialog(null, I18N.getGUIMessage("gui.dialog.confirm." + key + ".message", arguments),
				I18N.getGUIMessage("gui.dialog.confirm." + key + ".title"), mode);
	}

	/** Shows the error {@code gui.dialog.error.KEY.message} with the exception's message. */
	public static void showSimpleErrorMessage(String key, Throwable error, Object... arguments) {
		JOptionPane.showMessageDialog(null, I18N.getGUIMessage("gui.dialog.error." + key + ".message", arguments),
				I18N.getGUIMessage("gui.dialog.error." + key + ".title"), JOptionPane.ERROR_MESSAGE);
	}

	public static void invokeLater(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	/** Runs on the event dispatch thread and waits for it; runs at once when already there. */
	public static void invokeAndWait(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
