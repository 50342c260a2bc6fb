// Stand-in for the host studio's drag and drop handler that reorders the entries of a JList backed
// by a DefaultListModel: the dragged entry is moved to the drop position, then the given callback runs.
package com.solrevex.gui.tools.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Moves list entries of the given type within their list.
 */
public class ExtendedJListTransferHandler<T> extends TransferHandler {

	private final DataFlavor flavor;
	private final int dndAction;
	private final Runnable afterDrop;

	public ExtendedJListTransferHandler(Class<T> type, int dndAction, Runnable afterDrop) {
		this.flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + type.getName(), type.getSimpleName());
		this.dndAction = dndAction;
		this.afterDrop = afterDrop;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return dndAction;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		Object entry = ((JList<?>) c).getSelectedValue();
		if (entry == null) {
			return null;
		}
		return new Transferable() {

			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { flavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor f) {
				return flavor.equals(f);
			}

			@Override
			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(f)) {
					throw new UnsupportedFlavorException(f);
				}
				return entry;
			}
		};
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDrop() && support.isDataFlavorSupported(flavor);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		JList<T> list = (JList<T>) support.getComponent();
		DefaultListModel<T> model = (DefaultListModel<T>) list.getModel();
		try {
			int from = model.indexOf((T) support.getTransferable().getTransferData(flavor));
			int to = ((JList.DropLocation) support.getDropLocation()).getIndex();
			T entry = model.remove(from);
			// the entries after the removed one move up by one
			int target = to > from ? to - 1 : to;
			model.add(target, entry);
			list.setSelectedIndex(target);
		} catch (UnsupportedFlavorException | java.io.IOException e) {
			return false;
		}
		afterDrop.run();
		return true;
	}
}
