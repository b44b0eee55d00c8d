/*
 * Preference page for database import: checkboxes for creating empty elements and generating
 * schema docs, a radio group choosing how date/time values are formatted, and three tabs of
 * pattern editors for date-time, date and time. createContents builds the widgets and must run
 * before initializeValues, which loads stored values into those fields; storeValues writes them
 * back, encoding the radio choice as 0, 1 or 2. The pattern tabs are enabled exactly when the
 * custom radio is selected, recomputed on each radio click and after loading. Each PatternPanel
 * keeps its pattern text and predefined format list in step and shows a live preview of a sample
 * date.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.ui.ListContentProvider;
import com.valtevik.editor.ui.FormatLabelProvider;
import com.valtevik.editor.ui.WidgetFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import ro.dalvetec.datetime.formats.PredefinedDateFormats;
import ro.dalvetec.exml.formats.DateFormatInfo;

/**
 * The database import preference page
 *
 */
public class DBImportPreferencePage  extends DefaultPreferencePage {
  
  /**
   * Create empty values button.
   */
  private Button createEmptyValuesButton;
  
  /**
   * Create null values button.
   */
  private Button createNullValuesButton;
  
  /**
   * Generated doc button.
   */
  private Button generateDocButton;
  
  /**
   * Unformatted button.
   */
  private Button unformattedButton;
  
  /**
   * Schema date format button.
   */
  private Button schemaDateFormatButton;
  
  /**
   * Custom format button.
   */
  private Button customFormatButton;
  
  /**
   * Date and time patterns panel.
   */
  private PatternPanel dateTimePanel;
  
  /**
   * Date patterns panel.
   */
  private PatternPanel datePanel;
  
  /**
   * Time patterns panel.
   */
  private PatternPanel timePanel;

  /**
   * Tab folder holding the pattern panels.
   */
  private TabFolder tabFolder;

  @Override
  protected Control createContents(Composite parent) {
    Composite container = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    container.setLayout(gridLayout);
    // The container fills the page horizontally but takes no extra vertical space.
    container.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    createEmptyValuesButton = WidgetFactory.createCheckBox(container, Translator.getTranslation("Create_empty_elements_for_empty_values"));
    createNullValuesButton = WidgetFactory.createCheckBox(container, Translator.getTranslation("Create_empty_elements_for_null_values"));
    generateDocButton = WidgetFactory.createCheckBox(container, Translator.getTranslation("Generate_doc_for_generated_schema"));
    
    WidgetFactory.createSectionTitle(container, Translator.getTranslation("Date_time_format"));
    
    WidgetFactory.createSeparator(container);

    unformattedButton = WidgetFactory.createRadioButton(container, Translator.getTranslation("Unformatted"));
     
    schemaDateFormatButton = WidgetFactory.createRadioButton(container, Translator.getTranslation("Schema_specific_date_format"));
     
    customFormatButton = WidgetFactory.createRadioButton(container, Translator.getTranslation("Custom_format"));

    // Handle selection
    SelectionAdapter selectionL = new SelectionAdapter() {
    
      // SWT sends selection events to both the radio being deselected and the one being selected;
      // each call rereads the custom button, so the last event leaves the tabs in the right state.
      @Override
      public void widgetSelected(SelectionEvent e) {
        updateTabsEnabled();
      }
      
    };
    unformattedButton.addSelectionListener(selectionL);
    schemaDateFormatButton.addSelectionListener(selectionL);
    customFormatButton.addSelectionListener(selectionL);
     
    tabFolder = new TabFolder(container, SWT.TOP);
     
    TabItem item = new TabItem(tabFolder, SWT.NONE);
    item.setText(Translator.getTranslation("Date_and_time"));
    // Each tab's control is a PatternPanel parented to the tab folder, which TabItem.setControl
    // requires; its list is filled from the matching set of predefined formats.
    dateTimePanel = new PatternPanel(tabFolder, PredefinedDateFormats.DATE_TIME_FORMATS);
    item.setControl(dateTimePanel);

    item = new TabItem(tabFolder, SWT.NONE);
    item.setText(Translator.getTranslation("Date"));
    datePanel = new PatternPanel(tabFolder, PredefinedDateFormats.DATE_FORMATS);
    item.setControl(datePanel);

    item = new TabItem(tabFolder, SWT.NONE);
    item.setText(Translator.getTranslation("Time"));
    timePanel = new PatternPanel(tabFolder, PredefinedDateFormats.TIME_FORMATS);
    item.setControl(timePanel);

    return container;
  }

  @Override
  protected void initializeValues() {
    // All three checkboxes default to checked when no value is stored.
    createEmptyValuesButton.setSelection(Preferences.getBoolean("import.db.create.empty.elements.for.empty.values", true));
    createNullValuesButton.setSelection(Preferences.getBoolean("import.db.create.empty.elements.for.null.values", true));
    generateDocButton.setSelection(Preferences.getBoolean("import.db.generate.doc", true));
    
    // All radios are cleared first so at most one ends up selected; a stored value outside 0 to 2
    // leaves none selected, and storeValues would then save 1.
    schemaDateFormatButton.setSelection(false);
    unformattedButton.setSelection(false);
    customFormatButton.setSelection(false);
    switch (Preferences.getInt("import.datetime.format.type", 1)) {
      case 0: 
        unformattedButton.setSelection(true);
        break;
      case 1: 
        schemaDateFormatButton.setSelection(true);
        break;
      case 2: 
        customFormatButton.setSelection(true);
        break;
    }

    // Setting each pattern fires the panel's modify listener, which selects a matching predefined
    // format and fills the preview.
    dateTimePanel.setPattern(Preferences.getString("import.datetime.pattern", "yyyy-MM-dd'T'HH:mm:ss"));
    datePanel.setPattern(Preferences.getString("import.date.pattern", "yyyy-MM-dd"));
    timePanel.setPattern(Preferences.getString("import.time.pattern", "HH:mm:ss"));

    // Needed because setSelection on the radios above does not fire selection events, so the
    // listener never ran during loading.
    updateTabsEnabled();
  }
  
  @Override
  protected void storeValues() {
    Preferences.setBoolean(
        "import.db.create.empty.elements.for.empty.values",
        createEmptyValuesButton.getSelection());
    Preferences.setBoolean(
        "import.db.create.empty.elements.for.null.values",
        createNullValuesButton.getSelection());
    Preferences.setBoolean(
        "import.db.generate.doc",
        generateDocButton.getSelection());

    // Patterns are saved whatever radio is selected, so custom patterns survive switching to
    // another mode and back.
    Preferences.setString("import.datetime.pattern", dateTimePanel.getPattern());
    Preferences.setString("import.date.pattern", datePanel.getPattern());
    Preferences.setString("import.time.pattern", timePanel.getPattern());

    // 0 - unformatted, 1 - schema specific format, 2 - custom format
    int formatType = 1;
    // Only the unformatted and custom radios are tested; a schema-specific choice, or no choice at
    // all, keeps the default and is saved as 1.
    if (unformattedButton.getSelection()) {
      formatType = 0;
    } else if (customFormatButton.getSelection()) {
      formatType = 2;
    }
    Preferences.setInt("import.datetime.format.type", formatType);
  }

  protected void updateTabsEnabled() {
    setTabsEnabled(customFormatButton.getSelection());
  }

  /**
   * Disabling the tab folder alone does not gray the widgets inside its tabs, so each tab's
   * control is disabled too, which reaches PatternPanel.setEnabled. Every tab built here has a
   * control set, so getControl is non-null.
   */
  private void setTabsEnabled(boolean enable) {
    tabFolder.setEnabled(enable);
    TabItem[] tabItems = tabFolder.getItems();
    for (int i = 0; i < tabItems.length; i++) {
      tabItems[i].getControl().setEnabled(enable);
    }
    
  }

  /**
   * Pattern editor: a list of predefined formats, a text field holding the pattern, and a
   * read-only preview, laid out in two equal-width columns.
   */
  private static class PatternPanel extends Composite {
    private Text patternText;
    private Text previewText;
    private ListViewer formatsViewer;
    private Label previewLabel;
    private Label formatLabel;
    private Label formatsLabel;

    public PatternPanel(Composite parent, DateFormatInfo[] formats) {
      super(parent, SWT.NONE);
      
      this.setLayout(new GridLayout(2, true));
      
      // Creation order fixes the grid cells: the two labels form the first row, and the list then
      // spans four rows of the first column while pattern text, preview label and preview text
      // stack in the second.
      formatsLabel = WidgetFactory.createLabel(this, Translator.getTranslation("Predefined_formats"));
      formatLabel = WidgetFactory.createLabel(this, Translator.getTranslation("Format"));
      
      formatsViewer = new ListViewer(this, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
      GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
      gd.heightHint = 100;
      gd.verticalSpan = 4;
      formatsViewer.getList().setLayoutData(gd);
      
      formatsViewer.setLabelProvider(new FormatLabelProvider());
      formatsViewer.setContentProvider(new ListContentProvider());
      // The modify listener later reads this list back through getInput to look up patterns.
      formatsViewer.setInput(Arrays.asList(formats));

      formatsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
        @Override
        public void selectionChanged(SelectionChangedEvent event) {
          // Copies the chosen format's pattern into the text field. The equality check skips
          // setText when the text already matches, such as when the selection was just set by the
          // modify listener, avoiding a second round of modify events.
          IStructuredSelection selection = (IStructuredSelection)formatsViewer.getSelection();
          if (!selection.isEmpty()) {
            String pattern = ((DateFormatInfo)selection.getFirstElement()).getPattern();
            if (!patternText.getText().equals(pattern)) {
              patternText.setText(pattern);
            }
          }
        }
        
      });

      patternText = WidgetFactory.createText(this);
      patternText.addModifyListener(new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent e) {
          // The colour and preview are reset on every change so an earlier red error message does
          // not linger once the pattern becomes valid.
          previewText.setForeground(patternText.getDisplay().getSystemColor(SWT.COLOR_BLACK));
          previewText.setText("");
          String pattern = patternText.getText();
          if (pattern != null) {
            DateFormatInfo selectedFormat = null;
            // Linear search for the first predefined format whose pattern equals the text exactly;
            // for example, typing "yyyy-MM-dd" selects that entry if it is listed, while any other
            // text clears the list selection.
            List<DateFormatInfo> formatList = (List<DateFormatInfo>) formatsViewer.getInput();
            for (int i = 0, n = formatList.size(); i < n; i++) {
              DateFormatInfo format = formatList.get(i);
              if (pattern.equals(format.getPattern())) {
                selectedFormat = format;
                break;
              }
            }
            if (selectedFormat != null) {
              // The identity check avoids reselecting the same element, which would fire
              // selectionChanged again for no change.
              if (((IStructuredSelection)formatsViewer.getSelection()).getFirstElement() != selectedFormat) {
                formatsViewer.setSelection(new StructuredSelection(selectedFormat), true);
              }
            } else {
              // Clearing the selection fires the selection listener, but its empty check makes
              // that a no-op.
              formatsViewer.setSelection(StructuredSelection.EMPTY);
            }

            try {
              // SimpleDateFormat rejects an invalid pattern, such as one with an unknown letter,
              // by throwing; the exception message is shown in red in place of the preview.
              SimpleDateFormat sdf = new SimpleDateFormat(pattern);
              previewText.setText(sdf.format(DateFormatInfo.SAMPLE_DATE));
            } catch (Throwable t) {
              previewText.setForeground(previewText.getDisplay().getSystemColor(SWT.COLOR_RED));
              previewText.setText(t.getMessage());
            }
          }
        }
      });

      previewLabel = WidgetFactory.createLabel(this, Translator.getTranslation("Preview"));
      // The preview field is created after the modify listener is registered; the listener first
      // runs when setPattern is called, after construction, so previewText is set by then.
      previewText = WidgetFactory.createText(this);
      previewText.setEditable(false);
    }

    public String getPattern() {
      return patternText.getText();
    }
    
    /**
     * Setting the text triggers the modify listener, so list selection and preview update as if
     * the user had typed it.
     */
    public void setPattern(String pattern) {
      patternText.setText(pattern);
    }

    @Override
    public void setEnabled(boolean enabled) {
      // Each child is disabled directly because disabling the composite alone does not gray its
      // children; super is still called so the panel itself follows.
      patternText.setEnabled(enabled);
      previewText.setEnabled(enabled);
      formatLabel.setEnabled(enabled);
      formatsViewer.getList().setEnabled(enabled);
      formatsLabel.setEnabled(enabled);
      previewLabel.setEnabled(enabled);
      super.setEnabled(enabled);
    }
    
  }

}
