package ro.dalvetec.io;

import java.io.IOException;

/**
 * Thrown when the user stops the loading of a document.
 */
public class LoadInterruptedException extends IOException {
}
