package ro.dalvetec.exml.editor;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import ro.dalvetec.document.LoadParameters;
import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.exml.EditorCallbacks;
import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.ResourceBundleFactory;
import ro.dalvetec.exml.editor.selection.EditorSelectionModel;
import ro.dalvetec.exml.editor.selection.SelectionSynchronizer;
import ro.dalvetec.exml.editor.textpage.EditorTextArea;
import ro.dalvetec.io.StringSource;
import ro.dalvetec.ui.DirectoryHistory;
import ro.dalvetec.ui.IconResources;
import ro.dalvetec.ui.dnd.DropListener;
import ro.dalvetec.ui.dnd.DropTargetManager;
import ro.dalvetec.ui.frame.EditorAccess;
import ro.dalvetec.ui.frame.FrameOptions;
import ro.dalvetec.ui.swing.MessageDialogs;
import ro.dalvetec.ui.text.EditorHandler;
import ro.dalvetec.ui.text.MarkManager;
import ro.dalvetec.util.URLUtil;

/**
 * An editor of one document: a Swing component that shows the document's text page. It loads and
 * saves the document, keeps its modification state (0 unmodified, 1 modified) and tells its
 * listeners of changes.
 */
public abstract class Editor extends JPanel implements EditorPane, EditorView, EditorAccess, FrameOptions {

  protected static ActionResourceBundle messages = ResourceBundleFactory.getInstance();

  private static int untitledCounter = 0;

  protected final JFrame frame;

  protected final EditorContainer container;

  private final String contentType;

  private final String defaultExtension;

  protected final EditorHandler editorHandler;

  private final Set<EditorListener> editorListeners = new LinkedHashSet<EditorListener>();

  private final List<ModificationListener> modificationListeners = new ArrayList<ModificationListener>();

  private final List<UndoableEditListener> undoableEditListeners = new ArrayList<UndoableEditListener>();

  private final DropTargetManager dropTargets = new DropTargetManager();

  private EditorCallbacks editorCallbacks;

  private EditorPage page;

  private MarkManager markManager;

  private EditorSelectionModel selectionModel;

  private URL editorLocation;

  private URL fileLocation;

  private int modificationState = 0;

  private boolean isNew = false;

  private boolean savedToDisk = true;

  private boolean selected;

  private boolean loading;

  private long lastModified;

  private String initialPage = "Text";

  private int pageMode;

  /**
   * @param contentType The content type the editor edits, such as "text/xml".
   * @param defaultExtension The extension of its new documents.
   * @param editorOptions The editor options.
   * @param listener Told of the editor's changes.
   */
  protected Editor(JFrame frame, EditorContainer container, String contentType,
      String defaultExtension, EditorOptions editorOptions, EditorListener listener,
      EditorHandler editorHandler) {
    super(new BorderLayout());
    this.frame = frame;
    this.container = container;
    this.contentType = contentType;
    this.defaultExtension = defaultExtension;
    this.editorHandler = editorHandler;
    editorListeners.add(listener);
  }

  /**
   * @return A new number for an untitled document: 1, 2, 3...
   */
  public static synchronized int nextUntitledNumber() {
    return ++untitledCounter;
  }

  /**
   * @return The text page of this kind of editor.
   */
  protected EditorPage createTextPage() {
    return new EditorPage(container, this, this);
  }

  public EditorTextArea createTextArea() {
    return new EditorTextArea();
  }

  /**
   * Builds the editor's pages and shows the initial one.
   */
  public void createPages() {
    page = createTextPage();
    page.initComponents();
    add(page, BorderLayout.CENTER);
    page.showPage(initialPage);
    markManager = new MarkManager(page.getTextArea());
    selectionModel = new EditorSelectionModel(this);
    dropTargets.install(page.getTextArea());
    page.getTextArea().getDocument().addUndoableEditListener(new UndoableEditListener() {
      public void undoableEditHappened(UndoableEditEvent e) {
        if (!loading) {
          UndoableEditEvent event = new UndoableEditEvent(Editor.this, e.getEdit());
          for (UndoableEditListener l : new ArrayList<UndoableEditListener>(undoableEditListeners)) {
            l.undoableEditHappened(event);
          }
        }
      }
    });
  }

  public EditorPage getTextPage() {
    return page;
  }

  public EditorTextArea getTextArea() {
    return page.getTextArea();
  }

  public String getCurrentPage() {
    return page.getCurrentPage();
  }

  public void setInitialPage(String initialPage) {
    this.initialPage = initialPage;
  }

  /**
   * @param pageMode 1 for split mode, any other value for single page mode.
   */
  public void setPageMode(int pageMode) {
    this.pageMode = pageMode;
  }

  /**
   * Loads the document from the URL, which becomes the file location.
   * @param switchFocus Whether the editor takes the focus.
   * @param editorMustExists Unused by the text editors, which open any document.
   */
  public void load(URL url, boolean switchFocus, boolean editorMustExists) throws IOException {
    String text;
    try (InputStream in = url.openStream()) {
      text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    fileLocation = url;
    setText(text, true);
    isNew = false;
    savedToDisk = true;
    lastModified = getFileTimestamp();
    setModificationState(0);
    if (switchFocus) {
      getTextArea().requestFocusInWindow();
    }
  }

  /**
   * Loads the document again from its file.
   */
  public void reload() throws IOException {
    load(getFileLocation(), false, true);
  }

  /**
   * Puts the content into the editor.
   */
  public void loadContent(StringSource source) throws IOException {
    StringBuilder text = new StringBuilder();
    try (Reader reader = source.getReader()) {
      char[] buf = new char[4096];
      for (int n; (n = reader.read(buf)) != -1;) {
        text.append(buf, 0, n);
      }
    }
    setText(text.toString(), false);
  }

  private void setText(String text, boolean opened) {
    loading = opened;
    try {
      if (opened) {
        getTextArea().setOpenedText(text);
        page.getUndoManager().discardAllEdits();
      } else {
        getTextArea().setText(text);
      }
    } finally {
      loading = false;
    }
  }

  /**
   * Puts the default content of the editor's documents into a new document.
   * @return <code>true</code> when the content is in.
   */
  public boolean loadDefaultSchema() {
    setText(getDefaultContent(), true);
    return true;
  }

  /**
   * @return The content of a new document of this kind.
   */
  protected String getDefaultContent() {
    return "";
  }

  /**
   * Saves the document to its file; a new document, or one not saved to disk yet, asks for the
   * file first.
   * @return The URL it was saved to, or null when the user did not choose a file.
   */
  public URL save() throws IOException, SaveException {
    URL target = getFileLocation();
    if (isNew || !savedToDisk) {
      JFileChooser chooser = new JFileChooser(DirectoryHistory.getInstance().getLastDirectory());
      chooser.setSelectedFile(new File(chooser.getCurrentDirectory(),
          URLUtil.extractFileName(URLUtil.uncorrect(target.toString()))));
      if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
        return null;
      }
      target = URLUtil.correct(chooser.getSelectedFile().getAbsoluteFile());
    }
    if (!"file".equals(target.getProtocol())) {
      throw new SaveException(messages.getString("Cant_save_the_file") + ": " + target);
    }
    File file = URLUtil.getCanonicalFileFromFileUrl(target);
    Files.write(file.toPath(), getTextArea().getText().getBytes(StandardCharsets.UTF_8));
    fileLocation = URLUtil.correct(file);
    isNew = false;
    savedToDisk = true;
    lastModified = file.lastModified();
    if (!fileLocation.equals(editorLocation)) {
      setEditorLocation(fileLocation);
    }
    setModificationState(0);
    return fileLocation;
  }

  /**
   * Saves the document, first asking the user when ask is set.
   * @return <code>true</code> when the editor may close: saved, or the user chose not to save.
   */
  public boolean promptSave(boolean ask) {
    if (ask) {
      int answer = MessageDialogs.showConfirm(
          messages.getString("Save_changes_to") + " " + URLUtil.getDescription(editorLocation) + "?",
          messages.getString("Save"), JOptionPane.YES_NO_CANCEL_OPTION);
      if (answer == JOptionPane.NO_OPTION) {
        return true;
      }
      if (answer != JOptionPane.YES_OPTION) {
        return false;
      }
    }
    try {
      return save() != null;
    } catch (IOException | SaveException e) {
      MessageDialogs.showMessage(messages.getString("Cant_save_the_file") + ". " + e.getMessage(),
          messages.getString("Error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Closes the editor; when ask is set, a modified document asks to be saved first.
   * @return <code>false</code> when the user cancelled.
   */
  public boolean close(boolean ask) {
    if (ask && modificationState == 1 && !promptSave(true)) {
      return false;
    }
    for (EditorListener listener : new ArrayList<EditorListener>(editorListeners)) {
      listener.onEditorClosed(this);
    }
    container.removeEditor(this);
    return true;
  }

  public void markNew() {
    isNew = true;
    savedToDisk = false;
  }

  public boolean isNew() {
    return isNew;
  }

  public void setSavedToDisk(boolean savedToDisk) {
    this.savedToDisk = savedToDisk;
  }

  public int getModificationState() {
    return modificationState;
  }

  public void setModificationState(int state) {
    boolean changed = state != modificationState;
    modificationState = state;
    if (changed) {
      for (ModificationListener l : new ArrayList<ModificationListener>(modificationListeners)) {
        l.modificationStateChanged(this);
      }
      fireEditorChanged();
    }
  }

  public void addModificationListener(ModificationListener listener) {
    modificationListeners.add(listener);
  }

  /**
   * Adds a listener of the document's edits; the events come from this editor.
   */
  public void addUndoableEditListener(UndoableEditListener listener) {
    undoableEditListeners.add(listener);
  }

  public void addEditorListener(EditorListener listener) {
    editorListeners.add(listener);
  }

  public void addDropListener(DropListener listener) {
    dropTargets.addListener(listener);
  }

  private void fireEditorChanged() {
    for (EditorListener listener : new ArrayList<EditorListener>(editorListeners)) {
      listener.onEditorChanged(this);
    }
  }

  public void setEditorCallbacks(EditorCallbacks editorCallbacks) {
    this.editorCallbacks = editorCallbacks;
  }

  public URL getEditorLocation() {
    return editorLocation;
  }

  /**
   * Sets the location the editor shows (its title); it is also the file location until a file
   * location is set.
   */
  public void setEditorLocation(URL editorLocation) {
    this.editorLocation = editorLocation;
    for (EditorListener listener : new ArrayList<EditorListener>(editorListeners)) {
      listener.onEditorLocationChanged(this);
    }
  }

  public URL getFileLocation() {
    return fileLocation != null ? fileLocation : editorLocation;
  }

  public void setFileLocation(URL fileLocation) {
    this.fileLocation = fileLocation;
  }

  /**
   * @return The time the file was last changed on disk, 0 when not a local file.
   */
  public long getFileTimestamp() {
    URL url = getFileLocation();
    return url != null && "file".equals(url.getProtocol())
        ? URLUtil.getCanonicalFileFromFileUrl(url).lastModified() : 0;
  }

  /**
   * @return The time of the file when the editor last loaded or saved it.
   */
  public long getLastModified() {
    return lastModified;
  }

  /**
   * @return The file name, followed by '*' when the document is modified.
   */
  public String getEditorTitle() {
    String name = editorLocation == null ? "" : URLUtil.uncorrect(URLUtil.extractFileName(editorLocation));
    return modificationState == 1 ? name + "*" : name;
  }

  public Icon getEditorIcon() {
    return IconResources.DEFAULT_ICON;
  }

  public String getContentType() {
    return contentType;
  }

  public String getDefaultExtension() {
    return defaultExtension;
  }

  public int getDocumentSize() {
    return getTextArea().getDocument().getLength();
  }

  public MarkManager getMarkManager() {
    return markManager;
  }

  public EditorSelectionModel getSelectionModel() {
    return selectionModel;
  }

  public void installSelectionSynchronizer(SelectionSynchronizer synchronizer) {
    selectionModel.installSynchronizer(synchronizer);
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }


  /**
   * Brings the editor to the front of its container and focuses its text.
   */
  public void requestFocusInEditor() {
    container.activateEditor(this);
    getTextArea().requestFocusInWindow();
  }

  public void restoreFocus() {
    getTextArea().requestFocusInWindow();
  }

  /**
   * Moves the caret to the element whose id is the reference, if there is one.
   */
  public void scrollToReference(String ref) {
    if (ref != null) {
      int index = getTextArea().getText().indexOf("id=\"" + ref + "\"");
      if (index != -1) {
        getTextArea().setCaretPosition(index);
      }
    }
  }

  public void applyLoadParameters(LoadParameters parameters, boolean switchFocus) {
    if (parameters != null) {
      getTextArea().setCaretPosition(
          Math.min(parameters.getCaretOffset(), getDocumentSize()));
    }
    if (switchFocus) {
      requestFocusInEditor();
    }
  }

  @Override
  public String toString() {
    return getEditorTitle();
  }
}
