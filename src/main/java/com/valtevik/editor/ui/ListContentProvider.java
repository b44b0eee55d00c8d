package com.valtevik.editor.ui;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Gives the elements of a viewer whose input is a list (or an array).
 */
public class ListContentProvider extends ArrayContentProvider {
}
