package ro.dalvetec.ui.frame;

/**
 * The options of the frame that shows an editor page.
 */
public interface FrameOptions {
}
