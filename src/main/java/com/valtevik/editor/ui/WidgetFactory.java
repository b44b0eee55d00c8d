package com.valtevik.editor.ui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Creates the widgets of the preference pages, laid out in a parent with a grid layout.
 */
public class WidgetFactory {

  public static Button createCheckBox(Composite parent, String text) {
    return createButton(parent, text, SWT.CHECK);
  }

  public static Button createRadioButton(Composite parent, String text) {
    return createButton(parent, text, SWT.RADIO);
  }

  private static Button createButton(Composite parent, String text, int style) {
    Button button = new Button(parent, style);
    button.setText(text);
    return button;
  }

  public static Label createLabel(Composite parent, String text) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    return label;
  }

  /**
   * @return A label in bold that heads a group of widgets.
   */
  public static Label createSectionTitle(Composite parent, String text) {
    Label label = createLabel(parent, text);
    label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT));
    return label;
  }

  /**
   * @return A horizontal line across the parent.
   */
  public static Label createSeparator(Composite parent) {
    Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
    separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return separator;
  }

  /**
   * @return A single line text field that fills the width of its cell.
   */
  public static Text createText(Composite parent) {
    Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return text;
  }
}
