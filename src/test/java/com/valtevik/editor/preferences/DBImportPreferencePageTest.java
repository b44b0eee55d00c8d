/*
 * Drives the database import preference page in a real SWT shell. Each test stores a date-time
 * format type and a date pattern through Preferences, then builds the page on a new shell. It
 * works the widgets the way a user would: it sets a control, then fires that control's
 * SWT.Selection event by hand. Controls are found by walking the widget tree from the shell,
 * either by button text or by type, and the shell is disposed after each test.
 */
package com.valtevik.editor.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.exml.formats.DateFormatInfo;
import ro.dalvetec.exml.options.OptionsManager;
import ro.dalvetec.options.OptionsStorage;

public class DBImportPreferencePageTest {

  private Shell shell;

  private DBImportPreferencePage page;


  /**
   * Type 1 and yyyy-MM-dd are stored before the page is built, so the page starts from them; the
   * tests treat Schema specific date format as the starting choice and clear it before picking
   * another.
   */
  @Before
  public void openPageOnDefaults() {
    Preferences.setInt("import.datetime.format.type", 1);
    Preferences.setString("import.date.pattern", "yyyy-MM-dd");
    openPage();
  }

  private void openPage() {
    shell = new Shell(Display.getDefault());
    page = new DBImportPreferencePage();
    page.createControl(shell);
  }

  @After
  public void closeShell() {
    shell.dispose();
  }

  @Test
  public void okStoresEveryValueAndThePageShowsThemAgain() {
    click(button("Create empty elements for null values"), false);
    click(button("Custom format"), true);
    click(button("Schema specific date format"), false);
    Text[] date = texts(1);
    date[0].setText("dd.MM.yyyy");
    // The values must reach disk, not just memory: the assertions read a fresh OptionsStorage over
    // options.properties in the options home.
    page.performOk();

    OptionsStorage persisted = new OptionsStorage(new File(OptionsManager.getHome(), "options.properties"));
    assertEquals(2, persisted.getInt("import.datetime.format.type", -1));
    assertEquals("dd.MM.yyyy", persisted.getString("import.date.pattern", null));
    assertFalse(persisted.getBoolean("import.db.create.empty.elements.for.null.values", true));

    // A new page on a new shell shows what the page restores from storage; the third tab's
    // HH:mm:ss was never set by this test.
    shell.dispose();
    openPage();
    assertFalse(button("Create empty elements for null values").getSelection());
    assertTrue(button("Create empty elements for empty values").getSelection());
    assertTrue(button("Custom format").getSelection());
    assertFalse(button("Schema specific date format").getSelection());
    assertEquals("dd.MM.yyyy", texts(1)[0].getText());
    assertEquals("HH:mm:ss", texts(2)[0].getText());
  }

  @Test
  public void patternListAndPreviewFollowEachOther() {
    Text[] date = texts(1);
    List list = find(tabs().getItem(1).getControl(), List.class);
    // The Date tab lists the date formats, so its stored pattern is selected.
    assertEquals("yyyy-MM-dd", list.getItem(list.getSelectionIndex()));

    // Setting the list selection alone does nothing until the Selection event fires; the item then
    // fills the pattern text, and the preview must equal SimpleDateFormat's output for
    // DateFormatInfo.SAMPLE_DATE.
    list.setSelection(3);
    list.notifyListeners(SWT.Selection, new Event());
    String picked = list.getItem(3);
    assertEquals(picked, date[0].getText());
    assertEquals(new SimpleDateFormat(picked).format(DateFormatInfo.SAMPLE_DATE), date[1].getText());

    // Typing keeps the list in step: a pattern that is not in the list clears the selection to -1,
    // and typing item 0's text selects row 0 again.
    date[0].setText("dd MMM");
    assertEquals(-1, list.getSelectionIndex());
    date[0].setText(list.getItem(0));
    assertEquals(0, list.getSelectionIndex());

    // b is not a SimpleDateFormat pattern letter, so the preview is expected to mention it and
    // turn red; a valid pattern turns it black again.
    date[0].setText("yyyy-bb");
    assertTrue(date[1].getText().contains("b"));
    assertEquals(Display.getDefault().getSystemColor(SWT.COLOR_RED), date[1].getForeground());
    date[0].setText("yyyy");
    assertEquals(Display.getDefault().getSystemColor(SWT.COLOR_BLACK), date[1].getForeground());
  }

  @Test
  public void onlyTheCustomFormatEnablesTheTabs() {
    assertFalse(tabs().getEnabled());
    assertFalse(texts(0)[0].getEnabled());
    // Each click sets only one button, so the previous choice is cleared by hand before the next
    // one is selected.
    click(button("Schema specific date format"), false);
    click(button("Custom format"), true);
    assertTrue(tabs().getEnabled());
    assertTrue(texts(2)[0].getEnabled());
    click(button("Custom format"), false);
    click(button("Unformatted"), true);
    assertFalse(tabs().getEnabled());
    assertFalse(texts(2)[0].getEnabled());
  }

  /** Sets a button as the user does: its selection, then the selection event. */
  private static void click(Button button, boolean selected) {
    button.setSelection(selected);
    button.notifyListeners(SWT.Selection, new Event());
  }

  private Button button(String text) {
    for (Button b : all(shell, Button.class, new ArrayList<Button>())) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    throw new AssertionError(text);
  }

  private TabFolder tabs() {
    return find(shell, TabFolder.class);
  }

  /** @return The pattern text and the preview text of a tab. */
  private Text[] texts(int tab) {
    return all(tabs().getItem(tab).getControl(), Text.class, new ArrayList<Text>())
        .toArray(new Text[0]);
  }

  /**
   * Returns the first match in preorder, which may be root itself; with no match, get(0) throws
   * IndexOutOfBoundsException.
   */
  private static <T> T find(Control root, Class<T> type) {
    return all(root, type, new ArrayList<T>()).get(0);
  }

  /**
   * Collects matches depth-first, each control before its children, so texts() gets the pattern
   * text before the preview; java.util.List is spelled out because the SWT List is imported.
   */
  private static <T> java.util.List<T> all(Control control, Class<T> type, java.util.List<T> found) {
    if (type.isInstance(control)) {
      found.add(type.cast(control));
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        all(child, type, found);
      }
    }
    return found;
  }
}
