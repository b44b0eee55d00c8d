package ro.dalvetec.exml.editor;

import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.exml.options.Options;

/**
 * The content types of the file extensions. The map is keyed by the upper-cased extension; the
 * choices the user asked to remember (the "extensions" option, extension and content type pairs)
 * are added to the known ones.
 */
public abstract class AbstractContentTypeRegistry {

  private static Map contentTypeMap;

  /**
   * @return The map of upper-cased extensions to content types.
   */
  protected static synchronized Map getContentTypeMap() {
    if (contentTypeMap == null) {
      contentTypeMap = new HashMap();
      String[][] known = {
          {"text/xml", "XML", "XPR", "DITA", "DITAMAP", "SVG", "XHTML"},
          {"text/xsl", "XSL", "XSLT"},
          {"text/wsdl", "WSDL"},
          {"text/xsl-fo", "FO"},
          {"text/dtd", "DTD", "ENT", "MOD"},
          {"text/xquery", "XQ", "XQUERY", "XQL"},
          {"text/sql", "SQL"},
          {"text/javascript", "JS"},
          {"text/rnc", "RNC"},
          {"text/xsd", "XSD"},
          {"text/rng", "RNG"},
          {"text/nrl", "NRL"},
          {"text/nvdl", "NVDL"},
          {"text/sch", "SCH"},
          {"text/css", "CSS"},
          {"text/html", "HTML", "HTM"},
          {"text/plain", "TXT"}};
      for (String[] type : known) {
        for (int i = 1; i < type.length; i++) {
          contentTypeMap.put(type[i], type[0]);
        }
      }
      String[] remembered = Options.getInstance().getStringArray("extensions");
      for (int i = 0; i + 1 < remembered.length; i += 2) {
        contentTypeMap.put(remembered[i].toUpperCase(), remembered[i + 1]);
      }
    }
    return contentTypeMap;
  }

  /**
   * @return The content type of the extension, or null when it is unknown.
   */
  public static String findContentType(String extension) {
    return extension == null ? null : (String) getContentTypeMap().get(extension.toUpperCase());
  }
}
