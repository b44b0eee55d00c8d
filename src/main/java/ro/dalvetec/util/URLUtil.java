package ro.dalvetec.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for the URLs of the edited documents.
 */
public class URLUtil {

  /**
   * @return The URL of the file.
   */
  public static URL correct(File file) throws MalformedURLException {
    return file.toURI().toURL();
  }

  /**
   * @return The URL with the characters that a URL may not hold (such as spaces) encoded.
   */
  public static URL correct(URL url) throws MalformedURLException {
    return new URL(url.toString().replace(" ", "%20"));
  }

  /**
   * @return The URL text with its escaped characters decoded.
   */
  public static String uncorrect(String url) {
    return URLDecoder.decode(url.replace("+", "%2B"), StandardCharsets.UTF_8);
  }

  /**
   * @return The last segment of the URL's path.
   */
  public static String extractFileName(String url) {
    String path = url;
    int cut = path.indexOf('#');
    if (cut != -1) {
      path = path.substring(0, cut);
    }
    cut = path.indexOf('?');
    if (cut != -1) {
      path = path.substring(0, cut);
    }
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public static String extractFileName(URL url) {
    return extractFileName(url.getPath());
  }

  /**
   * @return The extension of the file name, or an empty string when it has none.
   */
  public static String getExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot == -1 ? "" : fileName.substring(dot + 1);
  }

  /**
   * @return The path of a local file, otherwise the URL without its user information.
   */
  public static String getDescription(URL url) {
    if (url == null) {
      return "";
    }
    if ("file".equals(url.getProtocol())) {
      return getCanonicalFileFromFileUrl(url).getPath();
    }
    return clearUserInfo(url.toString());
  }

  /**
   * @return The URL without its user name and password, or null when it can't be built.
   */
  public static URL clearUserInfo(URL url) {
    if (url.getUserInfo() == null) {
      return url;
    }
    try {
      return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile()
          + (url.getRef() != null ? "#" + url.getRef() : ""));
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public static String clearUserInfo(String url) {
    return url.replaceFirst("^([a-zA-Z][a-zA-Z0-9+.-]*://)[^/@]*@", "$1");
  }

  /**
   * @return For a local file the URL of its canonical file, otherwise the URL itself.
   */
  public static URL getCanonicalURL(URL url) {
    if ("file".equals(url.getProtocol())) {
      try {
        URL canonical = correct(getCanonicalFileFromFileUrl(url));
        return url.getRef() == null ? canonical : new URL(canonical, "#" + url.getRef());
      } catch (MalformedURLException e) {
        return url;
      }
    }
    return url;
  }

  /**
   * @return The URL without its reference (the part after '#').
   */
  public static URL removeURLRef(URL url) {
    if (url.getRef() == null) {
      return url;
    }
    try {
      String s = url.toString();
      return new URL(s.substring(0, s.indexOf('#')));
    } catch (MalformedURLException e) {
      return url;
    }
  }

  /**
   * @return The canonical file of a file: URL.
   */
  public static File getCanonicalFileFromFileUrl(URL url) {
    File file;
    try {
      file = new File(removeURLRef(correct(url)).toURI());
    } catch (URISyntaxException | MalformedURLException | IllegalArgumentException e) {
      file = new File(uncorrect(url.getPath()));
    }
    try {
      return file.getCanonicalFile();
    } catch (IOException e) {
      return file.getAbsoluteFile();
    }
  }
}
