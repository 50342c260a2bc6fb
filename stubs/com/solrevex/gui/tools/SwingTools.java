// Stand-in for the host studio's Swing helpers: icons (the studio's icon set is not here, so a missing icon
// is drawn as the initials of its file name), prompts through SwingX, a JFileChooser and JOptionPane dialogs
// with texts from the i18n bundle.
package com.solrevex.gui.tools;

import com.solrevex.tools.I18N;
import org.jdesktop.swingx.prompt.PromptSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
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

	/**
	 * @param path
	 *            the size folder and file name, e.g. {@code 16/arrow_up.png}
	 * @return the icon from the classpath, else the initials of the file name's words ("AU") in a box of that size,
	 *         orange for the {@code _orange} (hovered) variants
	 */
	public static ImageIcon createIcon(String path) {
		URL url = SwingTools.class.getResource(ICON_PATH + path);
		if (url != null) {
			return new ImageIcon(url);
		}
		int size = Integer.parseInt(path.substring(0, path.indexOf('/')));
		String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
		StringBuilder initials = new StringBuilder();
		for (String word : name.split("[_\\-]")) {
			if (!word.isEmpty() && !"orange".equals(word)) {
				initials.append(Character.toUpperCase(word.charAt(0)));
			}
		}
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(name.endsWith("_orange") ? new Color(230, 120, 20) : Color.DARK_GRAY);
		g.drawRect(0, 0, size - 1, size - 1);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size / 2));
		FontMetrics metrics = g.getFontMetrics();
		g.drawString(initials.toString(), (size - metrics.stringWidth(initials.toString())) / 2,
				(size + metrics.getAscent() - metrics.getDescent()) / 2);
		g.dispose();
		return new ImageIcon(image);
	}

	/** The same icon look-up; the flag is the host's hint on how to render it. */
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
