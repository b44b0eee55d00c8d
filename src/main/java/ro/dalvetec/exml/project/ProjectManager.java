/*
 * Keeps the current project's file URLs in memory and mirrors them to an XML file at the project
 * location. The constructor and openProject fill the list through read, which clears it and
 * collects the url attribute of each file element. addToProject and removeFromProject change the
 * list and then rewrite the whole file through write. After a successful read, openProject asks
 * the EditorManager to reopen the editors that ProjectEditorsTracker recorded for the new
 * location.
 */
package ro.dalvetec.exml.project;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.info.ProjectEditorsTracker;
import ro.dalvetec.util.URLUtil;

/**
 * The current project: an .xpr file that lists the project's files, as
 * <code>&lt;project&gt;&lt;file url="..."/&gt;...&lt;/project&gt;</code>.
 */
public class ProjectManager {

  private static Logger logger = Logger.getLogger(ProjectManager.class.getName());

  private final EditorManager editorManager;

  private URL projectLocation;

  /**
   * Project file URLs as strings, in insertion order; addToProject keeps them unique, but read
   * takes whatever the file holds.
   */
  private final List<String> files = new ArrayList<String>();

  /**
   * @param projectLocation The project that is current at the start; its file is made on the first
   * change when it does not exist.
   */
  public ProjectManager(EditorManager editorManager, URL projectLocation) throws IOException {
    this.editorManager = editorManager;
    this.projectLocation = projectLocation;
    // A missing file leaves the list empty; write creates the file, and its folders, on the first
    // change.
    if (getProjectFile().exists()) {
      read();
    }
  }

  /**
   * Makes the project current and opens again the editors that were open with it.
   */
  public void openProject(URL url) throws IOException {
    URL previous = projectLocation;
    projectLocation = url;
    try {
      read();
    } catch (IOException e) {
      // The previous project is read back so that the list and the location agree again before the
      // first error is rethrown; if this second read fails, its exception propagates instead.
      projectLocation = previous;
      read();
      throw e;
    }
    // Reached only after a successful read; the tracker is asked with the new location's string
    // form.
    editorManager.restoreEditors(
        ProjectEditorsTracker.getInstance().getEditorInfos(getProjectLocation(null)));
  }

  /**
   * @return The current project's location, or the given default when there is no project.
   */
  public String getProjectLocation(String defaultLocation) {
    return projectLocation != null ? projectLocation.toString() : defaultLocation;
  }

  /**
   * Adds the file to the project, once.
   */
  public void addToProject(URL url) {
    // Entries are compared by the URL's exact string form; a file that is already listed leaves
    // the file on disk untouched.
    if (!files.contains(url.toString())) {
      files.add(url.toString());
      write();
    }
  }

  public void removeFromProject(File file) {
    try {
      // The file is turned into a URL string before matching, so it is removed only when that form
      // equals the stored one; an absent entry writes nothing.
      if (files.remove(URLUtil.correct(file).toString())) {
        write();
      }
    } catch (IOException e) {
      // A failed conversion is only logged, and the list stays unchanged.
      logger.warn(e, e);
    }
  }

  private File getProjectFile() {
    return URLUtil.getCanonicalFileFromFileUrl(projectLocation);
  }

  private void read() throws IOException {
    // The list is cleared before parsing, so a read that fails leaves it empty.
    files.clear();
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(projectLocation.toString());
      // getElementsByTagName searches every descendant, so nested file elements count too; a file
      // element without url adds an empty string.
      NodeList list = doc.getDocumentElement().getElementsByTagName("file");
      for (int i = 0; i < list.getLength(); i++) {
        files.add(((Element) list.item(i)).getAttribute("url"));
      }
    } catch (ParserConfigurationException | SAXException e) {
      // Parser and XML errors are wrapped so that callers only handle IOException.
      throw new IOException(e.getMessage(), e);
    }
  }

  private void write() {
    try {
      // The document is rebuilt from the whole list on each change, and the order of the file
      // elements follows the list.
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement("project");
      doc.appendChild(root);
      for (String file : files) {
        Element element = doc.createElement("file");
        element.setAttribute("url", file);
        root.appendChild(element);
      }
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      File projectFile = getProjectFile();
      projectFile.getParentFile().mkdirs();
      transformer.transform(new DOMSource(doc), new StreamResult(projectFile));
    } catch (ParserConfigurationException | TransformerException e) {
      // Errors are logged, not thrown, so the change to the list stands even when the file was not
      // updated.
      logger.error(e, e);
    }
  }
}
