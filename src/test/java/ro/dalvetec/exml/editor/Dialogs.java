package ro.dalvetec.exml.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Answers the next modal dialog the program shows, as a user would: a thread waits for the dialog
 * and acts on it on the event thread.
 */
public class Dialogs {

  /**
   * Presses the button with that text in the next dialog.
   */
  public static Thread press(String buttonText) {
    return answer(dialog -> press(dialog, buttonText));
  }

  /**
   * Presses the button with that text in the dialog.
   */
  public static void press(JDialog dialog, String buttonText) {
    find(dialog, AbstractButton.class, buttonText).doClick();
  }

  /**
   * Acts on the next dialog that shows.
   */
  public static Thread answer(Consumer<JDialog> action) {
    return answer(null, action);
  }

  /**
   * Acts on the next dialog of that title (of any title when it is null) that shows.
   */
  public static Thread answer(String title, Consumer<JDialog> action) {
    Thread thread = new Thread(() -> {
      long end = System.currentTimeMillis() + 10000;
      while (System.currentTimeMillis() < end) {
        for (Window window : Window.getWindows()) {
          if (window instanceof JDialog && window.isShowing()
              && (title == null || title.equals(((JDialog) window).getTitle()))) {
            // show() posts the dialog's shown event under this lock, and that event resets a
            // JOptionPane's value: the answer is queued after it.
            synchronized (window.getTreeLock()) {
            }
            try {
              SwingUtilities.invokeAndWait(() -> action.accept((JDialog) window));
            } catch (Exception e) {
              throw new IllegalStateException(e);
            }
            return;
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  /**
   * Runs the call on the event thread, as a user's action runs, so that a dialog it shows is
   * answered from inside that dialog's own event loop. What it throws is thrown here.
   */
  public static <T> T onEventThread(Callable<T> call) throws Exception {
    Object[] result = new Object[2];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = call.call();
      } catch (Throwable e) {
        result[1] = e;
      }
    });
    if (result[1] instanceof Error) {
      throw (Error) result[1];
    } else if (result[1] != null) {
      throw (Exception) result[1];
    }
    return (T) result[0];
  }

  /**
   * A step that gives nothing back.
   */
  public interface Step {
    void run() throws Exception;
  }

  /**
   * Runs the step on the event thread; what it throws is thrown here.
   */
  public static void onEventThread(Step step) throws Exception {
    onEventThread(() -> {
      step.run();
      return null;
    });
  }

  /**
   * @return The first component of that type (with that text, for a button) in the container.
   */
  public static <T> T find(Container container, Class<T> type, String text) {
    for (Component c : container.getComponents()) {
      if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
        return type.cast(c);
      }
      if (c instanceof Container) {
        T found = find((Container) c, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
