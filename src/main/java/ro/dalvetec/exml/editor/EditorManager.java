/*
 * Hosts every open document editor as a tab inside one panel and routes opening, creating,
 * closing, saving and marking of documents through that tab container. Opening goes through
 * loadUrl, which canonicalizes the URL and either reuses a tab already showing it or builds a new
 * editor. That editor is chosen by MIME type in createEditorForContentType, configured in
 * setupEditor and added as a tab. Tab selection changes, removals and content changes go out to
 * the registered EditorChangeListener objects through four fire methods. Each fire method must run
 * on the Swing event thread, so callers wrap it in TreeUtilities.invokeSynchronously. Shared state
 * includes the listener list, the currently selected editor, the page mode, the optional project
 * manager and a load block reason that makes every load fail while it is set.
 */
package ro.dalvetec.exml.editor;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.PopupMenuCustomizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import ro.dalvetec.db.tree.DbSelection;
import ro.dalvetec.document.LoadParameters;
import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.EditorCallbacks;
import ro.dalvetec.exml.EditorFileManager;
import ro.dalvetec.exml.EditorFileManagerImpl;
import ro.dalvetec.exml.EditorOptions;
import ro.dalvetec.exml.MainApplication;
import ro.dalvetec.exml.PageSetup;
import ro.dalvetec.exml.ResourceBundleFactory;
import ro.dalvetec.exml.editor.document.DocumentEditor;
import ro.dalvetec.exml.editor.info.EditorInfo;
import ro.dalvetec.exml.editor.info.ProjectEditorsTracker;
import ro.dalvetec.exml.editor.selection.SelectionSynchronizer;
import ro.dalvetec.exml.editor.textpage.EditorTextArea;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextArea;
import ro.dalvetec.exml.options.OptionsManager;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.status.EditorStateListener;
import ro.dalvetec.exml.status.StatusManager;
import ro.dalvetec.io.LoadInterruptedException;
import ro.dalvetec.io.StringSource;
import ro.dalvetec.options.OptionsStorage;
import ro.dalvetec.ui.ComponentRegistry;
import ro.dalvetec.ui.DirectoryHistory;
import ro.dalvetec.ui.IconResources;
import ro.dalvetec.ui.MenuUtil;
import ro.dalvetec.ui.QuestionDialog;
import ro.dalvetec.ui.TreeUtilities;
import ro.dalvetec.ui.dnd.DropListener;
import ro.dalvetec.ui.dnd.DropTargetManager;
import ro.dalvetec.ui.dnd.flavors.TransferFlavors;
import ro.dalvetec.ui.swing.ExtendedPopupMenu;
import ro.dalvetec.ui.swing.MessageDialogs;
import ro.dalvetec.ui.swing.actions.ActionMenuItem;
import ro.dalvetec.ui.swing.actions.BaseAction;
import ro.dalvetec.ui.swing.actions.LocalizedAction;
import ro.dalvetec.ui.text.EditorHandler;
import ro.dalvetec.ui.text.Mark;
import ro.dalvetec.ui.tree.NodeTree;
import ro.dalvetec.util.Strings;
import ro.dalvetec.util.TextUtil;
import ro.dalvetec.util.URLUtil;

/**
 * Default implementation for the editor manager.
 */
public class EditorManager
		implements EditorContainer, EditorListener
{
	/**
	 * Logger for logging. 
	 */
  private static Logger logger = Logger.getLogger(EditorManager.class.getName());

  /**
   * Type bundle.
   */
  protected static ActionResourceBundle messages = ResourceBundleFactory.getInstance();

  /**
   * Holds EditorChangeListener instances, and each fire method walks it in registration order.
   * Nothing prevents duplicates, so a listener added twice is notified twice.
   */
  List editorListeners = new ArrayList();
  
  /**
   * Owning window. It is passed to every editor built in createEditorForContentType and watched by
   * windowListener once setFrame is called.
   */
  protected JFrame frame = null;

  /**
   * Optional. While it is null, adding to the project, removing from it and recording open or
   * closed editors are all skipped.
   */
  private ProjectManager projectManager = null;

  /**
   * Handed to each editor in setupEditor and createEditorWithType, and told after every
   * closeEditors run that editors were closed.
   */
  private EditorCallbacks editorCallbacks = null;

  protected EditorTabs editorsContainer;

  protected JPanel mainPanel;

  /**
   * Gray shown behind the panel while no editor tab exists; containerListener switches between it
   * and the tab container's own background.
   */
  private Color backgroundColor = new Color(100,100,100);

  /**
   * Hidden and detached from its invoker by removeEditor once the last tab goes away.
   */
  ExtendedPopupMenu popupMenu;

  /**
   * Page layout for editors: the value 1 turns on split mode in setupEditor, and any other value
   * uses single page mode.
   */
  protected int pageMode = 0;

  private EditorOptions editorOptions;

  private EditorStateListener editorStateHandler;

  private EditorFileManager editorFileManager;

  private EditorDispatcher editorDispatcher;

  /**
   * Registered both as modification listener and as undoable edit listener on each editor this
   * manager creates or loads.
   */
  private EditorUndoListener undoableEditListener = new EditorUndoListener(this);

  private DocumentMonitor documentMonitor;

  private BaseAction addAllToProjectItem;

  /**
   * Shared options store, read for the indent and line width detection flags applied to each
   * loaded editor.
   */
  static OptionsStorage preferences = OptionsManager.getInstance();

  /**
   * Gives keyboard focus back to whichever editor is active 500 ms after a tab removal.
   * removeEditor stops the timer before removing the tab and restarts it as a one-shot afterwards.
   * Several quick removals therefore produce a single focus request, for the tab left selected at
   * the end.
   */
  private Timer focusTimer = new Timer(500, new ActionListener(){
    public void actionPerformed(ActionEvent e) {

      Editor editor = getActiveEditor();

      if (editor != null){
        editor.requestFocusInEditor();
      }
    }
  });

  /**
   * Rebuilds the tab popup menu every time it is shown. It holds close, close others and close all
   * for the clicked tab, then the two project actions, then one entry per open editor sorted by
   * title.
   */
  protected PopupMenuCustomizer popupCustomizer = new PopupMenuCustomizer(){
    // Menu entry that activates the editor open at a given location. It is sorted by its display
    // name, which is the title cut to 40 characters by TextUtil.truncate.
    class EditorMenuItem extends BaseAction implements Comparable{
      private URL location;
      public EditorMenuItem(String name, URL location, Icon icon) {
        super(TextUtil.truncate(name, 40), null, icon, null);
        putValue(Action.SHORT_DESCRIPTION, URLUtil.getDescription(location));
        this.location = location;
      }
      public void actionPerformed(ActionEvent e) {
        // The editor is looked up again when the entry is clicked, so an entry whose document was
        // closed in the meantime does nothing.
        final Editor editor = EditorManager.this.getEditorByLocation(location);
        if (editor != null){
          // Activation and focus are queued through TreeUtilities.invokeLater rather than run
          // inside the menu action itself.
          TreeUtilities.invokeLater(new Runnable(){
            public void run() {
              EditorManager.this.activateEditor(editor);
              editor.requestFocusInEditor();
            }
          });
        }
      }
      /**
       * Because ordering uses the display name, two editors with the same truncated title compare
       * equal. Arrays.sort is stable for object arrays, so such items keep their tab order.
       */
      public int compareTo(Object obj) {
        EditorMenuItem comparedWith = (EditorMenuItem)obj;
        return ((String)this.getValue(Action.NAME)).compareTo(
            (String)comparedWith.getValue(Action.NAME)); 
      }
    }

    // Maps the clicked dockable frame to its editor by taking the first child of its content pane.
    // With no frame, the active editor is used instead.
    private Editor getEditorForFrame(DockableFrame frame){
      if (frame != null){
        return (Editor)frame.getContentPane().getComponent(0);
      } else {
        return getActiveEditor();
      }
    }

    public void customizePopupMenu(
        JPopupMenu createdPopupMenu,
        DockingManager dockingManager,
        final DockableFrame dockableFrame,
        boolean autoHidePart) {

      // The menu supplied by the docking framework is emptied first so none of its default items
      // remain.
      createdPopupMenu.removeAll();
      createdPopupMenu.add(new ActionMenuItem(
          new LocalizedAction(
              messages, "File_Close", null,
              IconResources.EMPTY_ICON, "File"){
            public void actionPerformed(ActionEvent e) {
              closeEditor(getEditorForFrame(dockableFrame));
            }
      }));

      createdPopupMenu.add(new ActionMenuItem(
          new LocalizedAction(
              messages, "File_Close_Others", null,
              IconResources.EMPTY_ICON, "File"){
            public void actionPerformed(ActionEvent e) {
              closeOtherEditors(getEditorForFrame(dockableFrame));
            }
      }));

      createdPopupMenu.add(new ActionMenuItem(
          new LocalizedAction(
              messages, "File_Close_All", null,
              IconResources.EMPTY_ICON, "File"){
            public void actionPerformed(ActionEvent e) {
              closeAllEditors();
            }
      }));

      createdPopupMenu.addSeparator();

      createdPopupMenu.add(new ActionMenuItem(
          new BaseAction(
              messages.getString("Add_to_project"),
                  null,
                  IconResources.EMPTY_ICON,
            "Add_to_project"){
            public void actionPerformed(ActionEvent e) {
              // Saves the clicked editor first if it has never been saved. getEditorURL returns
              // null when that save fails or yields nothing, and saveToProject ignores a null URL.
              saveToProject(getEditorURL(true, getEditorForFrame(dockableFrame)));
            }
      }));

      createdPopupMenu.add(new ActionMenuItem(getAddAllToProjectMenuItem()));

      createdPopupMenu.addSeparator();

      // One entry per open tab, taken in tab order before sorting. For example, tabs titled b.xml
      // and a.xml come out as a.xml, b.xml after Arrays.sort.
      Editor[] editors = getAllEditors();
      EditorMenuItem[] items = new EditorMenuItem[editors.length];
      for (int i = 0; i < editors.length; i++){
        items[i] = new EditorMenuItem(
            editors[i].getEditorTitle(),
            editors[i].getEditorLocation(),
            editors[i].getEditorIcon());
      }

      Arrays.sort(items);

      MenuUtil.addItems(
          createdPopupMenu,
          Arrays.asList(items),
          true,
          15
      );
    }
  };


  /**
   * Listens for changes of the selected editor.
   */
  protected ChangeListener selectionListener = new ChangeListener(){

    // Runs whenever the tab container reports a selection change. With no active editor nothing is
    // fired here; fireEditorRemoved reports the new selection after a removal.
    public void stateChanged(ChangeEvent e) {
      final Editor editor = getActiveEditor();
      if (logger.isDebugEnabled()){
        logger.debug("editor selection changed: " + editor);
      }
      if (editor != null){
        // fireEditorSelected throws when called off the event thread, so it is routed through
        // invokeSynchronously. The selection synchronizer is moved only after the listeners have
        // been told.
        TreeUtilities.invokeSynchronously(new Runnable(){
          public void run() {
            fireEditorSelected(editor);
          }
        });

        if (logger.isDebugEnabled()){
          logger.debug("Fire ended. ");
        }
        updateSelectionModel(editor);
      }

      if (logger.isDebugEnabled()){
        logger.debug("editor selection changed ended. ");
      }
    }
  };

  /**
   * Listens for components added/removed from the editor container.
   */
  protected ContainerListener containerListener = new ContainerAdapter() {
    /**
     * @see ContainerListener#componentAdded(ContainerEvent)
     */
    @Override
    public void componentAdded(ContainerEvent e) {
      // Any added tab gives the panel the container's background and makes the container visible;
      // every later addition repeats the same two calls.
      mainPanel.setBackground(getEditorsContainer().getBackground());
      getEditorsContainer().setVisible(true);
    }

    /**
     * @see ContainerListener#componentRemoved(ContainerEvent)
     */
    @Override
    public void componentRemoved(ContainerEvent e) {
      // Only when the last tab is removed does the panel fall back to the gray backgroundColor and
      // hide the container, matching the hidden start set in configureEditorsPanel.
      if (getEditorsContainer().isEmpty()) {
        mainPanel.setBackground(getBackgroundColor());
        getEditorsContainer().setVisible(false);
      }
    }
  };
  /**
   * Whenever the frame is activated again, the active editor restores its remembered focus.
   */
  private WindowListener windowListener = new WindowAdapter() {
    @Override
    public void windowActivated(WindowEvent e) {
      Editor editor = getActiveEditor();
      if (editor != null) {
        editor.restoreFocus();
      }
    }
  };

  /**
   * Set by closeAllEditors while the close runs, so fireEditorSelected returns early for each
   * intermediate tab switch.
   */
  private boolean suppressSelectionEvents = false;
  /**
   * Editor last flagged with setSelected(true); fireEditorSelected clears its flag before flagging
   * the next editor.
   */
  private Editor selectedEditor;

  /**
   * Created in the constructor and installed on the main panel. setupEditor also adds all of its
   * listeners to each new editor, so the panel and the editors react to the same drops.
   */
  DropTargetManager dropTargetManager;

  private EditorWorker backgroundWorker;

  /**
   * Slot from 1 to 9 used most recently by createNewMark; resetMarks sets it back to 0.
   */
  private int markCounter = 0;

  /**
   * Returned to the tab container through the overridden getPageSetup; it stays null until
   * setPageSetup is called.
   */
  protected PageSetup pageSetup = null;

  /**
   * While this is non-null, loadUrl refuses to open anything and throws an IOException carrying
   * this text.
   */
  private String loadBlockReason = null;

  private StatusManager statusManager;

  /**
   * Constructs a new instance of EditorManager
   */
  public EditorManager() {
  
    // Tab container that reads the page setup live from this manager. Its tab close requests go
    // through closeEditors, so closing a tab gets the same save prompting as closeActiveEditor.
    editorsContainer = new EditorTabsImpl(frame, popupCustomizer, getLayoutKey()){
      /**
       * @see EditorTabsImpl#getPageSetup()
       */
      @Override
      protected PageSetup getPageSetup() {
        return EditorManager.this.pageSetup;
      }
      
      /**
       * @see EditorTabsImpl#closeEditorTab(Editor)
       */
      @Override
      protected void closeEditorTab(Editor editor) {
        EditorManager.this.closeEditors(new Editor[]{editor});
      }
    };
    // Hides the container and attaches the selection and container listeners before any tab
    // exists.
    configureEditorsPanel(editorsContainer);

    mainPanel = new JPanel();
    mainPanel.setBackground(getBackgroundColor());
    mainPanel.setLayout(new BorderLayout());

    mainPanel.add(editorsContainer.getTabsComponent(), BorderLayout.CENTER);

    // Background worker bound to this manager, started here once the tab panel is built.
    backgroundWorker = new EditorWorker(this);
    backgroundWorker.start();

    // Dropped files and URLs are opened one by one through openFile on a later event. Directories
    // are skipped, and a file whose URL cannot be built is ignored without a message.
    FileDropHandler fileDropHandler = new FileDropHandler();
    fileDropHandler.setFileDropListener(new FileDropListener(){
      public void filesDropped(final List files, Point location) {
        TreeUtilities.invokeLater(
          new Runnable(){
            public void run() {
              for (Iterator i = files.iterator(); i.hasNext();){
                File f = (File)i.next();
                try {
                  if (!f.isDirectory()) {
                    openFile(URLUtil.correct(f));
                  }
                } catch (MalformedURLException e) {}
              }
            }
          }
        );
      }

      public void urlsDropped(final List urls, Point location) {
        TreeUtilities.invokeLater(
          new Runnable(){
            public void run() {
              for (Iterator i = urls.iterator(); i.hasNext();){
                URL url = (URL)i.next();
                openFile(url);
              }
            }
          }
        );
      }
    });

    // Tree node drops apply only when the active editor shows its Text page and its text area
    // implements NodeDropTarget; otherwise nothing happens.
    NodeDropListener nodeDropListener = new NodeDropListener(){
      public void nodeDropped(NodeTree tree, Node _elem, Point _location, JTextArea textArea) {
        Editor activeEditor = getActiveEditor();
        if(activeEditor != null && "Text".equals(activeEditor.getCurrentPage())) {
          EditorTextArea editorTextArea = activeEditor.getTextArea();
          if(editorTextArea instanceof NodeDropTarget) {
            ((NodeDropTarget) editorTextArea).handleNodeDrop(tree, _elem, _location, textArea);
          }
        }
      }
    };

    // Elements and generic nodes use separate handlers keyed by transfer flavor, but they share
    // one listener, so both end up in handleNodeDrop.
    NodeDropHandler elementDropHandler = new NodeDropHandler(
        TransferFlavors.ELEMENT_FLAVOR);
    elementDropHandler.setNodeDropListener(nodeDropListener);

    NodeDropHandler nodeDropHandler = new NodeDropHandler(
        TransferFlavors.NODE_FLAVOR);
    nodeDropHandler.setNodeDropListener(nodeDropListener);

    // Database selections are inserted only into a DatabaseEditor that shows its Text page; its
    // text area is cast to DbDropTextArea.
    DbDropHandler dbDropHandler = new DbDropHandler();
    dbDropHandler.setDbDropListener(new DbDropListener(){
      public void selectionDropped(DbSelection selection, Point _location, JTextArea textArea) {
        Editor activeEditor = getActiveEditor();
        if (activeEditor instanceof DatabaseEditor
            && "Text".equals(activeEditor.getCurrentPage())) {
          ((DbDropTextArea)activeEditor.getTextArea()).handleDbDrop(selection, _location, textArea);
        }
      }
    });

    // All four handlers are registered before install, so the panel accepts every flavor from the
    // start. setupEditor later copies this same list onto each editor.
    dropTargetManager = new DropTargetManager();
    dropTargetManager.addListener(fileDropHandler);
    dropTargetManager.addListener(elementDropHandler);
    dropTargetManager.addListener(nodeDropHandler);
    dropTargetManager.addListener(dbDropHandler);
    dropTargetManager.install(mainPanel);
    
    // Create all monitors. 
    this.editorDispatcher = new EditorDispatcher(this);
    // Each monitor receives this manager, and the manager registers itself in the global registry
    // last, after all its parts exist.
    this.documentMonitor = new DocumentMonitor(this);
    EditorManagerRegistry.getInstance().register(this);
  }

  /**
   * @return A key used to retrieve the tab layout for this editor manager.
   */
  protected String getLayoutKey() {
    return "editorsArea-v";
  }

  /**
   * Builds the Add all to project action lazily and returns the same instance afterwards. When
   * triggered, it walks all open editors and saves each never-saved one first. It adds a location
   * to the project only if that save succeeded. A failed save for one editor is logged and the
   * loop moves on to the next.
   */
  public BaseAction getAddAllToProjectMenuItem() {
    if (addAllToProjectItem == null) {
      addAllToProjectItem = new BaseAction(
          messages.getString("Add_all_to_project"),
          null,
          IconResources.EMPTY_ICON,
          "Add_all_to_project") {
        public void actionPerformed(ActionEvent e) {
          final Editor[] editors = getAllEditors();

          for (int i = 0; i < editors.length; i++) {
            Editor editor = editors[i];

            try {
              // When no project manager is set, nothing is saved at all, because saveIfNew is only
              // reached inside this check.
              if (projectManager != null)
                if (saveIfNew(editor))
                  projectManager.addToProject(
                      editor.getEditorLocation());

            } catch (IOException e1) {
              logger.warn("Cannot save the document: "
                  + URLUtil.clearUserInfo(editor.getEditorLocation()));
            } catch (SaveException se) {
              if (logger.isDebugEnabled())
                logger.debug(se.getMessage());
            }
          }
        }
      };


    }
    return addAllToProjectItem;
  }

  /**
   * Retrieves the color for the editor container.
   * @return A color.
   */
  protected Color getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * Setup the visual aspects of the editors panel.
   * @param editorsPanel
   */
  protected void configureEditorsPanel(EditorTabs editorsPanel) {
    // The container starts hidden here, and containerListener makes it visible when a tab is
    // added.
    editorsPanel.setVisible(false);
    editorsPanel.addSelectionChangeListener(selectionListener);
    editorsPanel.addContainerListener(containerListener);
    editorsPanel.setBorder(BorderFactory.createEmptyBorder());
  }
  /**
   * @see EditorHost#setEditorCallbacks(EditorCallbacks)
   */
  public void setEditorCallbacks(EditorCallbacks editorCallbacks) {
    this.editorCallbacks = editorCallbacks;
  }

  /**
   * @see EditorHost#setFrame(JFrame)
   */
  public void setFrame(JFrame frame) {
    // Switching to another frame detaches the window listener from the old one, so only the
    // current frame drives focus restoring. The new frame must not be null, since
    // addWindowListener is called on it directly.
    if(this.frame != null){
      this.frame.removeWindowListener(windowListener);
    }
    this.frame = frame;
    this.frame.addWindowListener(windowListener);
  }

  /**
   * @see EditorHost#setProjectManager(ProjectManager)
   */
  public void setProjectManager(ProjectManager projectManager) {
    this.projectManager = projectManager;
  }

  /**
   * @see EditorHost#addEditorListener(EditorChangeListener)
   */
  public void addEditorListener(EditorChangeListener listener) {
    editorListeners.add(listener);
  }

  /**
   * @see EditorHost#removeEditorListener(EditorChangeListener)
   */
  public void removeEditorListener(EditorChangeListener listener) {
    editorListeners.remove(listener);
  }

  /**
   * @see EditorHost#createEditor(java.lang.String)
   */
  public Editor createEditor(String fileExtension) {
    // Loads the default schema for the new document; the two-argument form with false skips it.
    return createEditor(fileExtension, true);
  }

  /**
   * @see EditorHost#createEditor(java.lang.String, boolean)
   */
  public Editor createEditor(String fileExtension, boolean loadDefaultSchema) {
    return createEditorWithType(fileExtension, loadDefaultSchema, null, null);
  }

  /**
   * @see EditorHost#createEditor(
   * java.lang.String, boolean, java.lang.String)
   */
  public Editor createEditor(String fileExtension, boolean loadDefaultSchema, String pageToOpenIn) {
    return createEditorWithType(fileExtension, loadDefaultSchema, null, pageToOpenIn);
  }
  
  /**
   * Builds an untitled editor for an extension, optionally loads its default schema, and shows it
   * as a new tab. It returns null when no editor type matches or when the schema fails to load; in
   * both cases no tab is added.
   */
  private Editor createEditorWithType(final String fileExtension,
      boolean loadDefaultSchema, String mimeType, String pageToOpenIn) {

    final Editor editor = createEditorForContentType(fileExtension, null, mimeType, pageToOpenIn);
    if (editor == null){
      return null;
    }

    // The untitled name takes the editor's own default extension, not the fileExtension argument.
    editor.setEditorLocation(createUntitledURL(editor.getDefaultExtension()));

    if (loadDefaultSchema) {
      if(!editor.loadDefaultSchema()){
        return null;
      }
    }


    EditorTextArea textArea = editor.getTextArea();

    // Only XML text areas support tag locking; the option defaults to false.
    if(textArea instanceof XmlTextArea){
      ((XmlTextArea)textArea).setLockTags(
          OptionsManager.getInstance().getBoolean("com.valtevik.lock.tags", false));
    }

    TreeUtilities.invokeSynchronously(new Runnable(){
      public void run() {
        fireEditorPerspectiveChanged(editor);
      }
    });

    editor.addModificationListener(undoableEditListener);

    editor.addUndoableEditListener(undoableEditListener);

    // The new document is flagged as new and as unmodified (state 0). closeEditors only prompts
    // for state 1, so no save is asked for until the document is edited.
    editor.markNew();
    editor.setModificationState(0);
    editor.setEditorCallbacks(editorCallbacks);

    // Adding the tab, refreshing its content type view, notifying listeners and focusing all run
    // together on the event thread, in that order. Listeners therefore see an editor that is
    // already in the container.
    TreeUtilities.invokeSynchronously(new Runnable(){
      public void run() {
      getEditorsContainer().addEditor(
          editor.getContentType(),
          editor.getEditorTitle(),
          editor.getEditorIcon(),
          editor,
          URLUtil.getDescription(editor.getEditorLocation())
      );

      getEditorsContainer().updateEditorContentType(editor, editor.getContentType());
      fireEditorChanged(editor);
      editor.requestFocusInEditor();
      }});

    return editor;
  }


  /**
   * Picks a file in the last used directory, named from the localized Untitled text, the next
   * untitled number and the extension, for example Untitled3 followed by .xml. It retries with the
   * next number until the canonical URL is not already open. An IOException during
   * canonicalization also counts as a retry, so the loop ends only on a free name.
   */
  private URL createUntitledURL(String docType) {
    
    File file = null;
    URL url = null;
    boolean fileAlreadyOpen;

    do {
      try {

        file = DirectoryHistory.getInstance().getLastDirectory();
        file = new File(file,
          messages.getString("Untitled") +
          Editor.nextUntitledNumber() +
          "." + docType);

        url = URLUtil.correct(file.getCanonicalFile());

        fileAlreadyOpen = isAlreadyOpen(url);

      } catch (IOException e1) {
        // Try again.
        fileAlreadyOpen = true;
        logger.error(e1, e1);
      }

    } while (fileAlreadyOpen);

    return url;
  }


  /**
   * Returns the dialog option: yes opens the file as a project, no opens it as a plain document,
   * and cancel opens nothing. Subclasses can override it to answer without a dialog.
   */
  protected int askOpenAsProject(URL markedForOpening){
    return MessageDialogs.showConfirm(
        messages.getString("Open_as_project") + "?",
        URLUtil.getDescription(markedForOpening),
        JOptionPane.YES_NO_CANCEL_OPTION);
  }

  /**
   * @see EditorHost#openFile(java.net.URL)
   */
  public boolean openFile(URL fileURL) {

    // URLs ending in xpr ask first, and any other URL goes straight to openUrl. The result is true
    // even when the user cancels the project question. It is false only when an exception was
    // caught and shown in an error dialog.
    boolean openOK = false;
    try {
      if (fileURL.toString().endsWith("xpr")) {

        int option = askOpenAsProject(fileURL);

        // JOptionPane gives OK_OPTION and YES_OPTION the same value, so a yes answer lands here.
        // Without a project manager, a yes does nothing.
        if (projectManager != null && option == JOptionPane.OK_OPTION) {

          projectManager.openProject(fileURL);

        } else if (new Integer(JOptionPane.NO_OPTION).
            equals(new Integer(option))) {

          openUrl(fileURL);
        }

      } else {

        if (logger.isDebugEnabled()) {
          logger.debug("editorManager.open() ...");
        }

        openUrl(fileURL);

        if (logger.isDebugEnabled()) {
          logger.debug("editorManager.open() ended");
        }
      }

      //Everything succeeded, we can stop;
      openOK = true;

    } catch (IOException ioe) {
      if (logger.isDebugEnabled()) {
        logger.debug(ioe, ioe);
      }

      MessageDialogs.showMessage(
          this.messages.getString("Cant_open_the_specified_file") +
           " : " +
           ioe.getMessage(),
           this.messages.getString("Error"), JOptionPane.ERROR_MESSAGE);
    } catch (Throwable t) {
       logger.error(t, t);
       MessageDialogs.showMessage(
           this.messages.getString("Cant_open_the_specified_file") +
           " : " + t.getClass().getName() + " - " +  t.getMessage(),
           this.messages.getString("Error"),
           JOptionPane.ERROR_MESSAGE);
    }

    return openOK;
  }

  /**
   * @see EditorHost#openUrl2(java.net.URL)
   */
  public Object openUrl2(URL url) throws IOException {
    // Variant that also resets the file location of an editor already showing this URL.
    return loadUrl(url, null, true, true, false, false, null);
  }

  /**
   * @see EditorHost#openUrl(java.net.URL, java.lang.String, boolean, boolean)
   */
  public synchronized Object openUrl(URL fileURL, String contentType, boolean forceReload, boolean editorMustExists) throws IOException {
    // Keeps the given content type, leaves the location of a reused editor alone and passes
    // editorMustExists on to Editor.load.
    return loadUrl(fileURL, contentType, forceReload, false, editorMustExists, false, null);
  }

  /**
   * @see EditorHost#openUrl(java.net.URL, boolean, java.lang.String)
   */
  public Object openUrl(URL url, boolean askForContentType, String pageToOpenIn) throws IOException {
    return loadUrl(url, pageToOpenIn, true, true, false, askForContentType, null);
  }

  /**
   * Opens the given URL in an editor, reusing the editor if the URL is already open.
   */
  private synchronized Object loadUrl(
      URL modelUrl,
      final String contentType,
      boolean switchFocus,
      final boolean resetLocation,
      final boolean editorMustExists,
      final boolean createUntitled,
      String pageToOpenIn) throws IOException {

    // Precondition: no load block reason is set. The URL is reduced to its canonical form without
    // a fragment, and the fragment is kept in ref for scrolling once the editor is shown.
    if (loadBlockReason != null) {
      throw new IOException(loadBlockReason);
    }
    final String ref = modelUrl.getRef();
    URL cannonicalUrl = URLUtil.getCanonicalURL(modelUrl);
    cannonicalUrl = URLUtil.removeURLRef(cannonicalUrl);

    if(logger.isDebugEnabled()){
      logger.debug("Opening cannonical : " + URLUtil.clearUserInfo(cannonicalUrl));
    }

    modelUrl = cannonicalUrl;

    //If the new file must be an untitled file, create the URL of this file
    String urlS = modelUrl.toString();
    // A URL with an empty path or ending in a slash has no file name, so an untitled name is
    // appended to it. With contentType text/css, substring(5) drops the five characters of text/,
    // so the name becomes UntitledN.css; without a content type it ends in html.
    int lastSeparatorIndex = urlS.lastIndexOf('/');
    // createUntitled replaces the URL with a local untitled file URL. Its extension is taken from
    // contentType in the same way and defaults to xml.
    if(createUntitled){
      String ext = "xml";
      if(contentType != null){
        ext = contentType.substring(5);
      }
      modelUrl = createUntitledURL(ext);
    }else if("".equals(modelUrl.getPath())
          || lastSeparatorIndex + 1 == urlS.length()){
      //If the URL is only the domain name delete de url location from the model
      //and set a dummy file name.
      try {
        String fileName = messages.getString("Untitled")
          + Editor.nextUntitledNumber()
          + ".";
        if(contentType != null){
          fileName = fileName.concat(contentType.substring(5));
        }else{
          fileName = fileName.concat("html");
        }
        modelUrl = new URL(modelUrl, fileName);
      } catch (MalformedURLException e1) {
        logger.warn(e1, e1);
      }

    }
    // Open tabs are matched on the canonical string with user info removed, so URLs that differ
    // only in credentials find the same tab.
    String canonicalModelurl = getCanonicalString((modelUrl));

    //Testing whether modelUrl is already loaded
    //------------------------------------------
    final Editor[] currentEditors = getAllEditors();
    for (int i = 0; i < currentEditors.length; i++) {
      Editor e = currentEditors[i];
      if (Strings.equals(
          getCanonicalString(e.getEditorLocation()),
          canonicalModelurl)) {
        if (logger.isDebugEnabled()) {
          logger.debug("\n\n!!The file was already loaded: "
            + URLUtil.clearUserInfo(modelUrl)
            + " \n");
        }

        // On reuse, nothing is reloaded. The file location may be reset to the canonical URL, the
        // tab's content type view is refreshed on the event thread, the onEditorReused hook runs
        // and the fragment is scrolled to.
        if(resetLocation){
          //Set the file location as the new editor location
          e.setFileLocation(cannonicalUrl);
        }

        final String finalContentType = contentType;
        final Editor finalE = e;
        TreeUtilities.invokeSynchronously(new Runnable(){
          public void run() {
            if(finalContentType != null) {
              getEditorsContainer().updateEditorContentType(
                  finalE, finalContentType);
            } else {
              getEditorsContainer().updateEditorContentType(
                  finalE, finalE.getContentType());
            }
          }
        });
        if (switchFocus) {
          e.requestFocusInEditor();
        }
        onEditorReused();
        // Sets the reference, if there is any.
        e.scrollToReference(ref);
        return e;
      }
    }
    //------------------------------------------

    String extension = URLUtil.getExtension(URLUtil.extractFileName(modelUrl));

    if(logger.isDebugEnabled()){
      logger.debug("Creating editor for the following extension: " + extension);
    }

    // For file URLs the file must exist. This check comes after the reuse loop, so an already open
    // document whose file has since been deleted is still returned.
    if("file".equals(cannonicalUrl.getProtocol())
        && !URLUtil.getCanonicalFileFromFileUrl(cannonicalUrl).exists()){
      throw new IOException("Specified file does not exist:" + URLUtil.clearUserInfo(cannonicalUrl.toString()).toString());
    }

    final Editor editor =
      createEditorForContentType(extension, modelUrl, contentType, pageToOpenIn);
    if(editor == null){
      return null;
    }
    if(logger.isDebugEnabled()){
      logger.debug(
          "File to load: " + URLUtil.clearUserInfo(cannonicalUrl));
    }

    // Content is read from the canonical URL, but the tab location is modelUrl. The two differ
    // when an untitled or appended name was substituted above.
    editor.load(cannonicalUrl, switchFocus, editorMustExists);

    editor.setEditorLocation(modelUrl);


    TreeUtilities.invokeSynchronously(new Runnable(){
      public void run() {
        fireEditorPerspectiveChanged(editor);
      }
    });

    // Only the modification listener is attached now; the undoable edit listener is added on the
    // event thread after the listeners have been notified.
    editor.addModificationListener(undoableEditListener);

    // When the preferences hold no value, indent detection defaults to on and line width detection
    // to off.
    editor.getTextArea().setDetectIndentOnOpen(
        preferences.getBoolean("editor.detect.indent.on.open", true));
    editor.getTextArea().setDetectLineWidthOnOpen(
        preferences.getBoolean("editor.detect.line.width.on.open", false));

    // Adds the tab through updateContentTypeView and sets its content type view to the requested
    // type, or to the editor's own. It then notifies the listeners.
    TreeUtilities.invokeSynchronously(new Runnable(){
      public void run() {
        updateContentTypeView(contentType, editor);

        if(contentType != null){
          getEditorsContainer().updateEditorContentType(editor, contentType);
        }else{
          getEditorsContainer().updateEditorContentType(editor, editor.getContentType());
        }

        fireEditorChanged(editor);
        editor.addUndoableEditListener(undoableEditListener);
      }
    });

    // When a project manager is present, opened editors are recorded against the current project
    // location; closeEditors reports the matching close.
    if (projectManager != null){
      ProjectEditorsTracker.getInstance().editorOpened(
          projectManager.getProjectLocation(null),
              editor,
                  this);
    }

    rememberLastVisitedDir();

    if (logger.isDebugEnabled()) {
      logger.debug("Opening file: "
        + URLUtil.clearUserInfo(cannonicalUrl)
        + " ended.");
    }

    // Untitled documents created from a URL are marked as not yet on disk.
    if(createUntitled){
      editor.setSavedToDisk(false);
    }

    // Revalidating the tab component and scrolling to the fragment are queued for a later event,
    // after the synchronous steps above.
    TreeUtilities.invokeLater(new Runnable(){

      public void run() {
        JComponent component = getEditorsContainer().getTabsComponent();
        component.invalidate();
        component.revalidate();
        component.repaint();
        
        // Sets the reference, if there is any.
        editor.scrollToReference(ref);

      }
    });

    return editor;
  }

  /**
   * Called when the requested document is already open in an editor.
   */
  protected void onEditorReused() {
  }

  /**
   * Returns the corrected URL string with any user info removed. If clearing fails, it falls back
   * to the corrected original and logs only protocol, host and path.
   */
  private String getCanonicalString(URL modelUrl) throws MalformedURLException {
    String canonicalString = URLUtil.correct(modelUrl).toString();
    URL url = URLUtil.clearUserInfo(modelUrl);
    if(url != null){
      canonicalString = URLUtil.correct(url).toString();
    }else{
      logger.warn("Could not clear user info for:" + modelUrl.getProtocol()
          + "://" + modelUrl.getHost() + modelUrl.getPath());
    }
    return canonicalString;
  }

  /**
   * @see EditorHost#openUrl(java.net.URL)
   */
  public Object openUrl(URL url) throws IOException {
    return openUrl(url, null, true, false);
  }

  /**
   * @see EditorHost#openUrlInPage(java.net.URL, java.lang.String)
   */
  public Object openUrlInPage(URL url, String page) throws IOException {
    return loadUrl(url, null, true, false, false, false, page);
  }

  /**
   * @see EditorHost#closeActiveEditor()
   */
  public boolean closeActiveEditor() {
    if (logger.isDebugEnabled()){
      logger.debug("Closing editor... Try to save any unsaved file.");
    }

    // With no selected tab, closeEditor receives null and returns true.
    return closeEditor((Editor)getEditorsContainer().getSelectedEditorComponent());
  }

  /**
   * @see EditorHost#closeEditor(EditorPane)
   */
  public boolean closeEditor(EditorPane editor) {
    if (editor != null){
      return closeEditors(new Editor[]{(Editor)editor});
    }else{
      return true;
    }
  }

  /**
   * @see EditorHost#closeOtherEditors(EditorPane)
   */
  public boolean closeOtherEditors(EditorPane editorToLeaveOpen) {
    // The container supplies the other tabs, and the loop also drops editorToLeaveOpen by
    // identity. The rest are closed in one batch, so a single dialog covers all modified ones.
    Editor[] otherEditors = getOtherEditors((Editor)editorToLeaveOpen);

    List toClose = new ArrayList(otherEditors.length);
    for (int i = 0; i < otherEditors.length; i++) {
      if(otherEditors[i] != editorToLeaveOpen) {
        toClose.add(otherEditors[i]);
      }
    }

    return closeEditors((Editor[])toClose.toArray(new Editor[0]));
  }

  /**
   * Close a specified list of editors.
   * @param editors
   * @return  true if all the editors were closed.
   */
  private boolean closeEditors(Editor[] editors) {
    // Splits the requested editors into modified ones (state 1) and unmodified ones. Unmodified
    // editors are closed only if the save step was not cancelled. The result is false when the
    // dialog is cancelled, a save prompt declines, or any close fails.
    boolean allGood = true;
    Editor lastSuspEditor = null;
    if (editors  != null){
      List docsToSave = new ArrayList();
      List docsToLeaveUnsaved = new ArrayList();

      for (int i = 0; i < editors.length; i++) {
        if (editors[i].getModificationState() == 1) {
          docsToSave.add(editors[i]);
        } else {
          docsToLeaveUnsaved.add(editors[i]);
        }

        // The project tracker is told of each close before any prompting, including for editors
        // that end up staying open.
        if (projectManager != null){
          ProjectEditorsTracker.getInstance().editorClosed(projectManager.getProjectLocation(null), editors[i]);
        }
      }
      boolean result = true;
      // A lone requested editor that is modified gets promptSave(true) and is then closed. Closing
      // two editors where only one is modified still shows the checklist dialog, because this
      // branch needs exactly one requested editor.
      if (editors.length == 1 && docsToSave.size() == 1 ) {
        if(!editors[0].promptSave(true)) {
          result = false;
        } else if (!editors[0].close(false)) {
          result = false;
        }
        lastSuspEditor = editors[0];
      } else if (docsToSave.size() > 0) {

        // Checklist of all modified editors, all preselected. Checked ones are saved and closed,
        // while unchecked ones are closed without saving.
        QuestionDialog choser =
          QuestionDialog.create(
            messages.getString("Modified_files"),
            messages.getString("Select_the_files_to_save"),
            new EditorListRenderer());
        choser.setItems(docsToSave);
        choser.setAllSelected(true);

        if (choser.showDialog() == JOptionPane.OK_OPTION) {
          List toSave = choser.getSelectedItems();
          for (Iterator it = docsToSave.iterator(); it.hasNext();) {
            Editor e = (Editor)it.next();
            lastSuspEditor = e;
            boolean shouldClose = true;
            // If promptSave(false) returns false, that editor stays open and the overall result
            // becomes false; the loop still continues with the rest.
            if (toSave.contains(e)) {
              shouldClose = e.promptSave(false);
            }
            if(shouldClose) {
              e.close(false);
            } else {
              allGood = false;
            }
          }
        } else {
          result = false;
        }
      }

      if(result) {
        for (int i = 0; i < docsToLeaveUnsaved.size(); i++) {
          Editor e = (Editor)docsToLeaveUnsaved.get(i);
          lastSuspEditor = e;
          if(!e.close(false)){
            allGood = false;
          }
        }
      } else {
        allGood = false;
      }
    }

    // Callbacks hear about the close attempt after every call, whether or not anything closed.
    if(editorCallbacks != null){
      editorCallbacks.editorsClosed();
    }
    if(logger.isDebugEnabled()){
      logger.debug("Closing all ended.");
    }
    //Cleaning large files;
    if (allGood
          && editors.length > 0
            && getAllEditors().length == 0
              && lastSuspEditor != null
                && lastSuspEditor.getDocumentSize() > 1024 * 1024) {
      // Runs only when everything closed, no tab remains and the last handled document reported a
      // getDocumentSize over 1,048,576 (1024 * 1024). A throwaway TXT editor without schema is
      // then created and closed at once; any failure there is only logged.
      try {
        (createEditor("TXT", false)).close(false);
      } catch (Throwable t) {
        logger.error("Cannot clean." + t, t);
      }
    }
    return allGood;
  }

  /**
   * Gets all the editors but the one provided.
   * @param editor Editor to exclude
   * @return All the others.
   */
  private Editor[] getOtherEditors(Editor editor){
    // Casts each tab component to Editor, so every component in the container must be one.
    Component[] components =
      getEditorsContainer().getOtherEditorComponents(editor);
    Editor[] result = new Editor[components.length];

    for (int i = 0; i < components.length; i++) {
      result[i] = (Editor)components[i];
    }

    return result;
  }

  /**
   * @see EditorHost#removeEditor(Editor)
   */
  public void removeEditor(final Editor editor) {

    // Removes a tab and notifies listeners, doing nothing once the container is empty. The shared
    // selection synchronizer is reset and detached from the departing editor before its tab goes.
    if (getEditorsContainer().isEmpty()){
      return;
    }

    SelectionSynchronizer synchronizer =
      ((MainApplication)ApplicationContext.getInstance()).getSelectionSynchronizer();
    if (synchronizer != null) {
      synchronizer.reset();
    }

    editor.getSelectionModel().removeSynchronizer(((MainApplication)ApplicationContext.getInstance()).getSelectionSynchronizer());

    if (logger.isDebugEnabled()){
      logger.debug("Removing: " + editor.getEditorTitle());
    }

    // The tab is removed on the event thread. The timer restart then focuses whichever editor is
    // active 500 ms later.
    TreeUtilities.invokeSynchronously(new Runnable(){
      public void run() {
        focusTimer.stop();
        getEditorsContainer().removeEditorComponent(editor);
        focusTimer.setRepeats(false);
        focusTimer.start();
      }
    });

    if (logger.isDebugEnabled()){
      logger.debug("Clear the model.");
    }

    // With no tabs left, any open tab popup is hidden and released from its invoker.
    if(getEditorsContainer().isEmpty() && popupMenu != null) {
      popupMenu.setVisible(false);
      popupMenu.setInvoker(null);
    }

    // fireEditorRemoved also fires a selection event for whichever editor is now active, or null
    // if none is.
    TreeUtilities.invokeSynchronously(
      new Runnable(){
        public void run() {
          fireEditorRemoved(editor);
        }
      }
    );
  }

  /**
   * Moves the one application selection synchronizer onto the given editor: it is removed from
   * every open editor first, then installed on this one only.
   */
  private void updateSelectionModel(Editor editor) {
    final Editor[] es = getAllEditors();
    for(int i = 0; i < es.length; i++) {
      es[i].getSelectionModel().removeSynchronizer(
          ((MainApplication)ApplicationContext.getInstance()).getSelectionSynchronizer());
    }
    editor.installSelectionSynchronizer(
        ((MainApplication)ApplicationContext.getInstance()).getSelectionSynchronizer());
  }

  private void fireEditorChanged(Editor editor) {

    // Listener notifications are allowed only on the event thread, and any other caller gets an
    // Error. This holds for each fire method here.
    if(!SwingUtilities.isEventDispatchThread()){
      throw new Error("Fire should be on the AWT thread.");
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Fireing editor changed.");
    }
    for (Iterator it = editorListeners.iterator(); it.hasNext();) {
      EditorChangeListener listener = (EditorChangeListener) it.next();
      listener.editorChanged(editor);
    }
  }

  private void fireEditorRemoved(Editor editor) {

    if(!SwingUtilities.isEventDispatchThread()){
      throw new Error("Fire should be on the AWT thread.");
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Fireing editor is being removed.");
    }
    for (Iterator it = editorListeners.iterator(); it.hasNext();) {
      EditorChangeListener listener = (EditorChangeListener) it.next();
      listener.editorRemoved(editor);
    }
    fireEditorSelected(getActiveEditor());
  }

  private void fireEditorPerspectiveChanged(Editor editor) {

    if(!SwingUtilities.isEventDispatchThread()){
      throw new Error("Fire should be on the AWT thread.");
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Fireing editor perspective changed.");
    }
    for (Iterator it = editorListeners.iterator(); it.hasNext();) {
      EditorChangeListener listener = (EditorChangeListener) it.next();
      listener.editorPerspectiveChanged(editor);
    }
  }

  private void fireEditorSelected(Editor editor) {

    if(!SwingUtilities.isEventDispatchThread()){
      throw new Error("Fire should be on the AWT thread.");
    }
    // While closeAllEditors runs, selection events are skipped entirely, including the
    // selected-flag bookkeeping below.
    if(suppressSelectionEvents){
      return;
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Fireing Editor is being selected");
    }

    if(selectedEditor != null){
      selectedEditor.setSelected(false);
    }

    // A null editor clears the previous selection and still notifies the listeners with null.
    if(editor != null){
      rememberLastVisitedDir();
      editor.setSelected(true);
    }

    selectedEditor = editor;

    for (Iterator it = editorListeners.iterator(); it.hasNext();) {
      EditorChangeListener listener = (EditorChangeListener) it.next();
      listener.editorSelected(editor);
    }
  }

  /**
   * Can be used by subclasses to create a new editor for the specific content type.
   * @param fileExtension the extension of the file to be loaded.
   * @param modelUrl the URL string.
   * @param contentType the MIME type to know with certainty what type of content to treat
   * @return an Editor that might handle that kind of content (type of file).
   */
  protected Editor createEditorForContentType(
      String fileExtension,
      URL modelUrl,
      String contentType,
      String pageToOpenIn) {
    // Without an extension no editor is built. An explicit contentType wins; otherwise
    // ContentTypeChooser decides from the URL text, if any, and the extension. A null MIME type
    // returns null, and any failure during construction or setup is logged and shown in an error
    // dialog.
    Editor editor = null;
    try {
      if (fileExtension == null) {
        return editor;
      }

      String mimeType = null;
      if(contentType != null){
        mimeType = contentType;
      }else {
        // Detect the content type from the URL and the extension.
        String fileURL = null;
        if(modelUrl != null) {
          fileURL = modelUrl.toString();
        }
        mimeType = ContentTypeChooser.chooseContentType(fileURL, fileExtension);
      }

      if (mimeType != null) {
        // Each listed MIME type picks its editor class, for example text/xsd gives an XsdEditor. A
        // non-null type not listed here falls back to PlainTextEditor, which receives the MIME
        // type itself.
        if (mimeType.equals("text/xml"))  {
          editor =
            new ro.dalvetec.exml.editor.xmleditor.XmlEditor(
                frame,
                this,
                fileExtension,
                editorOptions, this, getEditorHandler());
        } else if (mimeType.equals("text/xsl")){
          editor =
            new ro.dalvetec.exml.editor.xsl.XslEditor(
                frame,
                this,
                editorOptions,
                this,
                getEditorHandler());
        } else if (mimeType.equals("text/wsdl")){
          editor =
            new ro.dalvetec.exml.editor.wsdl.WsdlEditor(
                frame,
                this,
                editorOptions,
                this,
                getEditorHandler());
        } else if (mimeType.equals("text/xsl-fo")){
          editor =
            new ro.dalvetec.exml.editor.fo.FoEditor(
                frame,
                this,
                editorOptions,
                this,
                getEditorHandler());
        } else if (mimeType.equals("text/dtd")){
          editor =
            new ro.dalvetec.exml.editor.dtd.DtdEditor(
                frame,
                this, this, getEditorHandler());
        } else if (mimeType.equals("text/xquery")){
          editor =
            new ro.dalvetec.exml.editor.xquery.XQueryEditor(
                frame,
                this,
                editorOptions,
                this,
                getEditorHandler());
        } else if (mimeType.equals("text/sql")){
          editor =
            new ro.dalvetec.exml.editor.sql.SqlEditor(
                frame,
                this, this, getEditorHandler());
        }else if (mimeType.equals("text/javascript")){
          editor =
            new ro.dalvetec.exml.editor.js.JavaScriptEditor(frame, this, fileExtension, this, getEditorHandler());
        }else if (mimeType.equals("text/rnc")){
          editor =
            new ro.dalvetec.exml.editor.rnc.RncEditor(frame, this, this,
                getEditorHandler());
        }else if (mimeType.equals("text/xsd")){
          editor =
            new ro.dalvetec.exml.editor.xsd.XsdEditor(
                frame,
                this,
                editorOptions,
                this,
                getEditorHandler());
        } else if (mimeType.equals("text/rng")){
          editor =
            new ro.dalvetec.exml.editor.rng.RngEditor(
                frame,
                this,
                editorOptions,
                this,
                getEditorHandler());
        } else if (mimeType.equals("text/nrl")){
          editor =
            new ro.dalvetec.exml.editor.nrl.NrlEditor(
                frame,
                this,
                editorOptions,
                this,
                getEditorHandler());
        } else if (mimeType.equals("text/nvdl")){
          editor =
            new ro.dalvetec.exml.editor.nvdl.NvdlEditor(
                frame,
                this,
                editorOptions,
                this,
                getEditorHandler());
        } else if (mimeType.equals("text/sch")){
          editor =
            new ro.dalvetec.exml.editor.sch.SchematronEditor(
                frame,
                this,
                editorOptions,
                this,
                getEditorHandler());
        } else if (mimeType.equals("text/css")){
          editor =
          new ro.dalvetec.exml.editor.css.CssEditor(frame, this, this, getEditorHandler());
        } else if (mimeType.equals("text/html")){
          editor =
            new ro.dalvetec.exml.editor.html.HtmlEditor(
                frame,
                this,
                fileExtension,
                editorOptions,
                this,
                getEditorHandler());
        } else {
          editor =
            new ro.dalvetec.exml.editor.plain.PlainTextEditor(
                frame,
                this,
                mimeType,
                fileExtension,
                this,
                getEditorHandler());
        }

        // Every editor built here goes through setupEditor before it is returned, so callers get
        // editors whose pages already exist.
        setupEditor(editor, pageToOpenIn);
        return editor;
      } else {
        return null;
      }

    } catch (Exception e) {
      logger.error(e,e);
      showError(e.getClass().getName() + " " + e.getMessage());
    }

    return editor;
  }


  /**
   * Configure a Editor instance before opening the document.
   * @param editor
   */
  protected final void setupEditor(Editor editor, String pageToOpenIn) {
    // The page is pageToOpenIn if given, else the editor.open.in.page option, which defaults to
    // Text. The initial page is set before createPages is called, and the page mode after it.
    editor.setEditorCallbacks(editorCallbacks);

    String page = OptionsManager.getInstance().getString("editor.open.in.page", "Text");
    if(pageToOpenIn != null) {
      page = pageToOpenIn;
    }

    editor.setInitialPage(page);
    editor.createPages();
    editor.setPageMode(pageMode);

    ComponentRegistry.getInstance().register(editor);

    // Gives the editor the same drop listeners as the main panel.
    if (dropTargetManager != null) {
      List dndListenerList = dropTargetManager.getListeners();
      for (int i = 0; i < dndListenerList.size(); i++) {

        editor.addDropListener(
            (DropListener)dndListenerList.get(i));
      }
    }

    // Both flags derive from the same test, so split mode and single page mode are always
    // opposite: pageMode 1 means split.
    editor.getTextArea().setSplitMode(pageMode == 1);
    editor.getTextArea().setSinglePageMode(pageMode != 1);

    // The manager listens to the editor so that content and location changes update the tab title
    // through onEditorChanged and onEditorLocationChanged.
    editor.addEditorListener(this);

  }

  /**
   * Get the user handler for specific editors.
   * @return Returns the handler, null by default.
   */
  protected EditorHandler getEditorHandler() {
    // Whatever is returned here is passed to every editor constructor in
    // createEditorForContentType.
    return null;
  }
  /**
   * Show a message to the user.
   * @param msg Show an error message to the user.
   */
  protected void showError(String msg) {
    MessageDialogs.showMessage(
      msg,
      messages.getString("Error"),
      JOptionPane.ERROR_MESSAGE);
  }

  /**
   * @see EditorHost#getComponent()
   */
  public JComponent getComponent() {
    return mainPanel;
  }

  /**
   * @see EditorHost#closeAllEditors()
   */
  public boolean closeAllEditors() {
    // Selection events are suppressed while the tabs close one after another. Afterwards one
    // selection event is fired for whatever remains active, or null if everything closed. The
    // finally block also clears the flag when closing throws.
    try {
      suppressSelectionEvents = true;
      return closeEditors(getAllEditors());
    } finally {
      suppressSelectionEvents = false;
      TreeUtilities.invokeSynchronously(
          new Runnable(){
            public void run() {
              fireEditorSelected(getActiveEditor());
            }
          }
      );
    }
  }

  /**
   * @see EditorHost#getActiveEditor()
   */
  public Editor getActiveEditor() {
    return (Editor)getEditorsContainer().getSelectedEditorComponent();
  }

  /**
   * @see EditorHost#getActiveEditorURL(boolean)
   */
  public URL getActiveEditorURL(boolean forceSave) {
    return getEditorURL(forceSave, getActiveEditor());
  }

  /**
   * With forceSave, a never-saved editor is saved first, and null is returned if that save yields
   * nothing or throws. Without forceSave the current location is returned as it is. A null editor
   * gives null.
   */
  private URL getEditorURL(boolean forceSave, Editor e){
    URL result = null;
    if (e != null){
      try{
        if (forceSave){
          if (saveIfNew(e)){
            result = e.getEditorLocation();
            if (logger.isDebugEnabled()){
              logger.debug("Document saved. Doc name: "
                  + URLUtil.clearUserInfo(result));
            }
          }
        } else{
          result = e.getEditorLocation();
        }
      } catch (IOException ioe){
        if (logger.isDebugEnabled()){
          logger.debug("The document was not saved.");
        }
      } catch (SaveException se){
        if (logger.isDebugEnabled()){
          logger.debug(se.getMessage());
        }
      }
    }
    return result;
  }

  /**
   * A document that is not new counts as saved without any I/O; a new one counts only if save
   * returned a non-null value.
   */
  private boolean saveIfNew(Editor editor)
        throws IOException, SaveException {
    boolean saved = true;
    if (editor.isNew()){
      if (logger.isDebugEnabled()){
        logger.debug("The document is new.");
      }
      if (editor.save() != null){
        saved = true;
      } else {
        saved = false;
      }
    }

    return saved;
  }

  /**
   * @see EditorHost#getAllEditors()
   */
  public Editor[] getAllEditors() {
    Component[] components =
      getEditorsContainer().getEditorComponents();
    Editor[] result = new Editor[components.length];

    for (int i = 0; i < components.length; i++) {
      result[i] = (Editor)components[i];
    }

    return result;
  }

  /**
   * @see EditorHost#activateEditor(Editor)
   */
  public void activateEditor(Editor editor) {
    // An IllegalArgumentException from the container is only logged.
    try {
      getEditorsContainer().selectEditor(
          editor, null);
    } catch(IllegalArgumentException iaex) {
      logger.error(iaex);
    }
  }

  private void updateEditorTitle(
      EditorView editor) {

    // Pushes the editor's current title and described location to its tab; it serves both content
    // and location changes.
    String location = URLUtil.getDescription(editor.getEditorLocation());

    Editor e = (Editor)editor;
    getEditorsContainer().updateEditorTitle(e,e.getEditorTitle(),location);
  }

  /**
   * @see EditorListener#onEditorChanged(EditorView)
   */
  public void onEditorChanged(EditorView editor) {
    updateEditorTitle(editor);
  }

  /**
   * @see EditorListener#onEditorLocationChanged(EditorView)
   */
  public void onEditorLocationChanged(EditorView editor) {
    updateEditorTitle(editor);
  }

  /**
   * @see EditorListener#onEditorClosed(EditorView)
   */
  public void onEditorClosed(EditorView editor) {
    // Do nothing.
  }

  /**
   * @see EditorHost#saveAll()
   */
  public void saveAll(){
    saveEditors(true);
  }

  /**
   * @see EditorHost#saveAllModified()
   */
  public void saveAllModified(){
    saveEditors(false);
  }

  /**
   * Saves all the editors if all is specified otherwise only the modified ones.
   * @param all
   * @return The number of saved editors.
   */
  int saveEditors(boolean all){
    // Only modified editors (state 1) are saved, and with all false new documents are skipped. For
    // example, take one editor that is new and modified, one saved and modified, and one
    // unmodified. saveEditors(true) saves 2 of them and saveEditors(false) saves 1.
    int saved = 0;
    Editor[] docModels = getAllEditors();

    for (int i = 0; i < docModels.length; i++) {
      try {
        if ((all || !docModels[i].isNew())
            && docModels[i].getModificationState() == 1 ){
          if (logger.isDebugEnabled()){
            logger.debug("Saving document: "
                + URLUtil.clearUserInfo(docModels[i].getEditorLocation()));
          }
          docModels[i].save();
          saved++;
        }
      } catch (IOException ioe) {
        // couldn't save the file;
        // inform the user and continue.
        logger.warn(ioe, ioe);
        // An I/O failure shows a dialog and moves on to the next editor. A SaveException is only
        // logged at debug level, and neither case adds to the count.
        MessageDialogs.showMessage(
          messages.getString("Cant_save_the_file") +
            ". " +
            ioe.getMessage(),
          messages.getString("Cant_save_the_file"),
          JOptionPane.ERROR_MESSAGE);
      } catch (SaveException oxe) {
        if (logger.isDebugEnabled()){
          logger.debug(oxe.getMessage());
        }
      }
    }

    return saved;
  }

  /**
   * @see EditorHost#getAllEditorURLs()
   */
  public URL[] getAllEditorURLs(){
    Editor[] docModels = getAllEditors();
    URL[] result = new URL[docModels.length];

    for (int i = 0; i < docModels.length; i++) {
      result[i] = docModels[i].getEditorLocation();
    }

    return result;
  }

  /**
   * @see EditorHost#findMark(java.lang.String)
   */
  public Mark findMark(String markName) {
    //Removes it first
    clearMarks(markName);

    // A mark name is unique across all editors: clearMarks removes it everywhere before it is
    // added at the active editor's caret. With no active editor the result is null, but the name
    // has still been cleared.
    Editor editor = getActiveEditor();
    Mark mark = null;
    if (editor != null){
      mark = editor.getMarkManager().addMarkAtCaret(markName);
    }
    return mark;
  }

  /**
   * @see EditorHost#clearMarks(java.lang.String)
   */
  public void clearMarks(String markName) {
    Editor[] editors = getAllEditors();
    for (int i = 0; i < editors.length; i++) {
      editors[i].getMarkManager().removeMark(markName);
    }
  }

  /**
   * @see EditorHost#resetMarks()
   */
  public void resetMarks() {
    Editor[] editors = getAllEditors();
    for (int i = 0; i < editors.length; i++) {
      editors[i].getMarkManager().removeAllMarks();
    }
    // Resets the rotation so that once all nine slots are full again, createNewMark reuses slot 1
    // first.
    markCounter = 0;
  }

  /**
   * @see EditorHost#activateMark(java.lang.String)
   */
  public void activateMark(String markName) {
    // Only the first editor in tab order that holds the mark is activated, and the caret jumps to
    // the mark.
    Editor[] editors = getAllEditors();
    for (int i = 0; i < editors.length; i++) {
      Editor editor = editors[i];
      if (editor.getMarkManager().hasMark(markName)){
        activateEditor(editor);
        editor.getMarkManager().goToMark(markName);
        break;
      }
    }
  }

  /**
   * @see EditorHost#hasMark(java.lang.String)
   */
  public boolean hasMark(String markName) {
    Editor[] editors = getAllEditors();
    boolean hasMark = false;
    for (int i = 0; i < editors.length; i++) {
      if (editors[i].getMarkManager().hasMark(markName)){
        hasMark = true;
        break;
      }
    }

    return hasMark;
  }

  /**
   * Takes the lowest free slot from 1 to 9: if marks 1 and 2 exist, the new mark is 3 and
   * markCounter becomes 3. When all nine are used, the counter advances and wraps from 9 to 1.
   * With markCounter at 9, mark 1 is therefore reused and moved to the caret of the active editor.
   */
  public Mark createNewMark() {
    int markNo = -1;

    for (int i = 1; i <= 9; i++) {
      if (!hasMark(String.valueOf(i))){
        markNo = i;
        break;
      }
    }

    // In case all the places are full, schedule a rotation.
    if (markNo == -1){
      markCounter++;
      if (markCounter > 9){
        markCounter = 1;
      }
      markNo = markCounter;
    } else {
      markCounter = markNo;
    }

    String markName = String.valueOf(markNo);

    clearMarks(markName);

    return findMark(markName);
  }

  /**
   * @see EditorHost#setPageSetup(PageSetup)
   */
  public void setPageSetup(PageSetup providedPageSetup) {
    pageSetup = providedPageSetup;
  }

  /**
   * @see EditorHost#openDocument(
   * java.net.URL,
   * LoadParameters,
   *  boolean, String)
   */
  public Object openDocument(
      URL url,
      LoadParameters loadParam,
      boolean switchFocus,
      String pageToOpenIn) throws IOException {
    Editor e = null;
    if (url != null){
      // Loads without resetting the location and with editorMustExists set. The load parameters
      // are then applied on a later event, once the editor exists. A null URL returns null without
      // loading.
      e = (Editor)loadUrl(url, null, switchFocus, false, true, false, pageToOpenIn);
      if(e != null) {
        final Editor finalE = e;
        TreeUtilities.invokeLater(new Runnable(){
          public void run() {
            finalE.applyLoadParameters(loadParam, switchFocus);
          }
        });
      }
    }
    return e;
  }

  /**
   * @see EditorHost#isAlreadyOpen(java.net.URL)
   */
  public boolean isAlreadyOpen(URL urlToTest) {
    // Compares the canonical URL with each editor location using URL.equals, whereas loadUrl
    // compares strings with user info removed.
    URL[] currentOpenURLs = getAllEditorURLs();
    boolean stop = false;
    urlToTest = URLUtil.getCanonicalURL(urlToTest);

    for (int i = 0; i < currentOpenURLs.length; i++) {
      if (currentOpenURLs[i].equals(urlToTest)) {
        if (logger.isDebugEnabled()) {
          logger.debug(
            "\n\n!!The file was already loaded: "
              + URLUtil.clearUserInfo(urlToTest)
              + " \n");
        }
        stop = true;
        break;
      }
    }
    return stop;
  }



  /**
   * This method is called when the user changes the selection between editor views.
   * @param viewNumber the new view number
   */
  public void onLayoutChanged(int viewNumber) {
  }

  /**
   * Set the listener for changes in the editor state (history navigation)
   * @param handler
   */
  public void setEditorStateListener(EditorStateListener handler) {
    editorStateHandler = handler;
  }

  /**
   * Get the listener for editor state.
   * @return The editor state listener.
   */
  public EditorStateListener getEditorStateListener() {
    return editorStateHandler;
  }

  /**
   * Set the options related to editors.
   * @param options
   */
  public void setEditorOptions(EditorOptions options) {
    editorOptions = options;
  }

  /**
   * @see EditorHost#getAllMarks()
   * 
   * Not used; always throws.
   */
  public Mark[] getAllMarks() {
    throw new IllegalStateException("Get all marks is not used.");
  }

  /**
   * @see EditorHost#getPageMode()
   */
  public int getPageMode(){
    return this.pageMode;
  }

  /**
   * @see EditorHost#setLoadBlockReason(java.lang.String)
   */
  public void setLoadBlockReason(String reason){
    this.loadBlockReason = reason;
  }

  /**
   * @see EditorHost#getEditorInfos()
   */
  public EditorInfo[] getEditorInfos() {
    // Snapshot of all tab locations in tab order, flagging the active editor by identity;
    // restoreEditors takes this form back.
    Editor[] editors = getAllEditors();
    EditorInfo[] result = new EditorInfo[editors.length];
    Editor activeEditor = getActiveEditor();

    for (int i = 0; i < editors.length; i++){
      result[i] = new EditorInfo(
          editors[i].getEditorLocation(), (activeEditor == editors[i]));
    }

    return result;
  }

  /**
   * Restores all the editors with the information provided.
   * If the file is already opened, the editor won't be new.
   * @param infos
   */
  public void restoreEditors(EditorInfo[] infos){
    // Only file URLs whose extension has a known content type are reopened, and interrupted or
    // failed loads are logged and skipped. If several infos are flagged active, the last one that
    // loaded wins. It is activated once, after all loads have finished.
    final Editor[] toActivate = new Editor[1];
    if (infos != null) {
      for (int i = 0; i < infos.length; i++) {
        Editor loadedEditor = null;
        URL toLoad = infos[i].getLocation();
        try {
          String contentType =
            ContentTypeChooser.findContentType(URLUtil.getExtension(URLUtil.extractFileName(toLoad)));
          if ("file".equals(toLoad.getProtocol()) &&
                contentType != null) {
            loadedEditor = (Editor)openUrl(toLoad);
          }
        } catch (LoadInterruptedException x1) {
          logger.debug("User interupted loading.");
        } catch (IOException e) {
          if (logger.isDebugEnabled()) {
            logger.debug("Silently ingnoring the exception: "
                  + e.getMessage());
          }
        }
        if (loadedEditor != null && infos[i].isActive()) {
          toActivate[0] = loadedEditor;
        }
      }
    }

    if (toActivate[0] != null) {
      final Editor editor = toActivate[0];
      TreeUtilities.invokeSynchronously(
          new Runnable() {

            public void run() {
              activateEditor(editor);
            }
          });
    }
  }

  /**
   * @see EditorHost#createMark(java.lang.String, int)
   */
  public Mark createMark(String name, int offset) {
    // Same uniqueness rule as findMark, but the mark goes at the given offset instead of at the
    // caret.
    clearMarks(name);

    Editor editor = getActiveEditor();
    Mark mark = null;
    if (editor != null){
      mark = editor.getMarkManager().addMark(name, offset);
    }
    return mark;
  }

  /**
   * @see EditorHost#getEditorsByContentType(java.lang.String)
   */
  public URL[] getEditorsByContentType(String contentType){
    // Returns null, not an empty array, when no editor has the content type; matching uses exact,
    // case-sensitive String.equals.
    List result = null;
    Editor[] editors = getAllEditors();

    for (int i = 0; i < editors.length; i++) {
      Editor editor = editors[i];
      if(editor.getContentType().equals(contentType)){
        if(result == null){
          result = new ArrayList();
        }
        result.add(editor.getEditorLocation());
      }
    }

    URL[] finalResult = null;

    if(result != null){
      finalResult = new URL[result.size()];
      for (int i = 0; i < result.size(); i++) {
        finalResult[i] = (URL)result.get(i);
      }
    }

    return finalResult;
  }

  /**
   * @see EditorHost#getEditorFileManager()
   */
  public EditorFileManager getEditorFileManager() {
    // Created on first request with the project manager set at that moment; a project manager set
    // later does not reach the existing instance.
    if(editorFileManager == null){
      editorFileManager = new EditorFileManagerImpl(this, projectManager);
    }
    return editorFileManager;
  }

  /**
   * @see EditorHost#refreshEditors()
   */
  public void refreshEditors() {
    if(getEditorsContainer() != null) {
      getEditorsContainer().refresh();
    }
  }

  /**
   * @see EditorHost#resetActiveEditor()
   */
  public void resetActiveEditor() {
    // Remembers the active editor, lets the container reset its editors, then selects the same
    // editor again.
    if(getEditorsContainer() != null) {
      Editor activeEditor = getActiveEditor();
      getEditorsContainer().resetEditors();
      if(activeEditor != null) {
        activateEditor(activeEditor);
      }
    }
  }

  /**
   * @see EditorHost#revalidateLayout()
   */
  public void revalidateLayout() {
    if(getEditorsContainer() != null) {
      getEditorsContainer().revalidateLayout();
    }
  }

  /**
   * @return The editors container.
   */
  protected EditorTabs getEditorsContainer() {
    return editorsContainer;
  }

  /**
   * @see EditorHost#findEditorByURL(java.net.URL)
   */
  public DocumentEditor findEditorByURL(URL url) {
    // Compares the canonical URL with each editor location and returns the first match in tab
    // order that is a DocumentEditor.
    DocumentEditor result = null;
    Editor[] editors = getAllEditors();
    URL editorURL = URLUtil.getCanonicalURL(url);
    for (int i = 0; i < editors.length; i++) {
      Editor editor = editors[i];
      if(editor.getEditorLocation().equals(editorURL)
          && editor instanceof DocumentEditor){
        result = (DocumentEditor)editor;
        break;
      }
    }
    return result;
  }

  /**
   * @see EditorHost#getEditorDispatcher()
   */
  public EditorDispatcher getEditorDispatcher() {
    return editorDispatcher;
  }

  /**
   * Get the document monitor.
   * @return The document monitor.
   */
  public DocumentMonitor getDocumentMonitor() {
    return documentMonitor;
  }

  /**
   * @see EditorHost#showEditor(TabView, URL)
   */
  public boolean showEditor(TabView view, URL editorURL) {
    return getEditorsContainer().showEditor(view, editorURL);
  }

  /**
   * @see EditorHost#focusActiveEditor()
   */
  public void focusActiveEditor() {
    final Editor editor = getActiveEditor();
    if(editor != null) {
      TreeUtilities.invokeSynchronously(new Runnable() {
        public void run() {
          editor.restoreFocus();
        }
      });
    }
  }

  /**
   * @see EditorHost#getEditorByURL(String)
   */
  public Editor getEditorByURL(String location) {
    // The location string must form a valid URL; otherwise the error is logged and null is
    // returned.
    Editor result = null;
    try {
      URL toFind = new URL(location);
      Editor[] editors = getAllEditors();
      for (int i = 0; i < editors.length; i++) {
        Editor editor = editors[i];
        if(toFind.equals(editor.getEditorLocation())) {
          result = editor;
          break;
        }
      }
    } catch (MalformedURLException e){
      logger.error(e, e);
    }
    return result;
  }

  /**
   * Adds the editor as a tab with its own content type, title, icon and described location;
   * loadUrl calls it on the event thread.
   */
  protected void updateContentTypeView(String contentType, Editor e) {
    getEditorsContainer().addEditor(
        e.getContentType(),
        e.getEditorTitle(),
        e.getEditorIcon(),
        e,
        URLUtil.getDescription(e.getEditorLocation())
    );
  }

  /**
   * @see EditorHost#onEditorsLoaded(Editor)
   */
  public void onEditorsLoaded(final Editor editor) {
    // Fires the perspective change for this editor on the event thread.
    TreeUtilities.invokeSynchronously(new Runnable() {
      public void run() {
        fireEditorPerspectiveChanged(editor);
      }
    });
  }

  /**
   * @see EditorHost#createNewEditor(String, String)
   */
  public Editor createNewEditor(String extension, String content) {
    // Creates an untitled editor without a default schema and fills it from the given string. A
    // load failure shows an error, but the editor is still returned.
    Editor newEditor = createEditor(extension, false);
    try {
      newEditor.loadContent(new StringSource(content));
    } catch (IOException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e,e);
      }
      showError(messages.getString("Cant_create_new_editor") + ": " + e.getMessage());
    }
    return newEditor;
  }

  /**
   * @see EditorHost#clearEditorPages()
   */
  public void clearEditorPages() {
    getEditorsContainer().clearPages();
  }

  /**
   * @see EditorHost#rememberLastVisitedDir()
   */
  public void rememberLastVisitedDir() {
    // Skipped entirely when the last.visited.dir option is true. Otherwise the parent directory of
    // the active editor's existing local file is stored, and createUntitledURL places untitled
    // names there.
    if(!OptionsManager.getInstance().getBoolean("last.visited.dir", false)) {
      URL currentURL = getActiveEditorURL(false);
      if (currentURL != null && "file".equals(currentURL.getProtocol())) {
        File f = URLUtil.getCanonicalFileFromFileUrl(currentURL);
        if (f != null && f.exists()) {
          DirectoryHistory.getInstance().setLastDirectory(f.getParentFile());
        }
      }
    }
  }

  private void saveToProject(URL url) {
    if (projectManager != null && url != null) {
      projectManager.addToProject(url);
    }
  }

  /**
   * @see EditorHost#getEditorByLocation(URL)
   */
  public Editor getEditorByLocation(URL url) {
    // The URL is normalized with URLUtil.correct before the equality check; a malformed one is
    // logged and null is returned.
    Editor result = null;
    try {
      url = URLUtil.correct(url);
      Component[] components = getEditorsContainer().getEditorComponents();
      for (int i = 0; i < components.length; i++) {
        Editor editor = (Editor)components[i];
        if (url.equals(editor.getEditorLocation())) {
          result = editor;
          break;
        }
      }
    } catch(MalformedURLException e) {
      logger.error("Can't find the editor because : " + e, e);
    }
    return result;
  }

  /**
   * @see EditorHost#closeAllEditorsAndRefresh()
   */
  public boolean closeAllEditorsAndRefresh() {
    // The refresh happens before the close and regardless of whether the close succeeds.
    refreshEditors();
    return closeAllEditors();
  }

  /**
   * @see EditorHost#setTabLayout(String)
   */
  public void setTabLayout(String layout) {
    ((EditorTabsImpl)editorsContainer).setTabLayout(layout);
  }

  /**
   * @see EditorHost#removeFromProject(URL)
   */
  public void removeFromProject(URL url) {
    // Only local file URLs are removed from the project, passed as their canonical File.
    if(projectManager != null && url != null && "file".equals(url.getProtocol())) {
      projectManager.removeFromProject(URLUtil.getCanonicalFileFromFileUrl(url));
    }
  }

  /**
   * Refresh the status of the editor view.
   * @see EditorHost#refreshStatus()
   */
  public void refreshStatus() {
    // With no status manager set, nothing is refreshed.
    if(statusManager != null) {
      statusManager.refresh();
    }
  }

  public void setStatusManager(StatusManager manager) {
    this.statusManager = manager;
  }

}
