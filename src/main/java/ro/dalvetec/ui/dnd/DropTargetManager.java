/*
 * Routes transfers on a component through a wrapping transfer handler: a drop goes to the first
 * listener that accepts its flavors, and anything else, including pastes, copies and drag sources,
 * goes to the handler the component had when install was called.
 */
package ro.dalvetec.ui.dnd;

import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.TransferHandler;

/**
 * Hands the drops on the components it is installed on to its drop listeners. What no listener
 * takes, and all clipboard transfers, go to the component's own transfer handler.
 */
public class DropTargetManager {

  /**
   * Listeners are asked in the order they were added, and the first that accepts a drop takes it.
   */
  private final List listeners = new ArrayList();

  public void addListener(DropListener listener) {
    listeners.add(listener);
  }

  public List getListeners() {
    return listeners;
  }

  public void install(final JComponent component) {
    // Kept so the wrapper can fall back to it; it may be null.
    final TransferHandler own = component.getTransferHandler();
    component.setTransferHandler(new TransferHandler() {
      @Override
      public boolean canImport(TransferSupport support) {
        return findListener(support) != null || (own != null && own.canImport(support));
      }

      @Override
      public boolean importData(TransferSupport support) {
        DropListener listener = findListener(support);
        if (listener != null) {
          // findListener returns a listener only for drops, so a drop location exists here.
          return listener.importData(support.getTransferable(),
              support.getDropLocation().getDropPoint(),
              component instanceof JTextArea ? (JTextArea) component : null);
        }
        return own != null && own.importData(support);
      }

      @Override
      public int getSourceActions(JComponent c) {
        // Without a handler of its own, the component offers nothing to drag or copy.
        return own != null ? own.getSourceActions(c) : NONE;
      }

      @Override
      public void exportToClipboard(JComponent c, Clipboard clipboard, int action) {
        if (own != null) {
          own.exportToClipboard(c, clipboard, action);
        }
      }
    });
  }

  private DropListener findListener(TransferHandler.TransferSupport support) {
    if (support.isDrop()) {
      for (Object listener : listeners) {
        if (((DropListener) listener).canImport(support.getDataFlavors())) {
          return (DropListener) listener;
        }
      }
    }
    return null;
  }
}
