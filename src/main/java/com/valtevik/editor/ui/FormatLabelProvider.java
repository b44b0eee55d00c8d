package com.valtevik.editor.ui;

import org.eclipse.jface.viewers.LabelProvider;

import ro.dalvetec.exml.formats.DateFormatInfo;

/**
 * Shows a date format by its pattern.
 */
public class FormatLabelProvider extends LabelProvider {

  @Override
  public String getText(Object element) {
    return ((DateFormatInfo) element).getPattern();
  }
}
