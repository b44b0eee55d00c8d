/*
 * Forwards each results-tab operation, keyed by a tab part ID, to the object returned by ib.zwe(),
 * passing its arguments through unchanged. The class keeps no fields or state of its own, and no
 * method here enforces an order of calls.
 */
package com.valtevik.workspace.api.eclipse;

import com.valtevik.editor.view.ib;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.workspace.api.results.ResultsTabEventHandler;
import ro.dalvetec.exml.workspace.api.results.ResultsTabPopUpMenuCustomizer;

/**
 * Results tab access that delegates every call to the results view.
 */
public class EclipseResultsTabAccess extends ro.dalvetec.exml.workspace.b.c.b {

  @Override
  public void addEventHandler(String resultsTabPartID, ResultsTabEventHandler eventHandler) {
    // ib.zwe() is called again inside every method rather than stored, so each call reaches
    // whatever object it returns at that moment.
    ib.zwe().gxe(resultsTabPartID, eventHandler);
  }

  @Override
  public void removeEventHandler(String resultsTabPartID, ResultsTabEventHandler eventHandler) {
    ib.zwe().ywe(resultsTabPartID, eventHandler);
  }

  @Override
  public List<DocumentPositionedInfo> getAllResults(String resultsTabPartID) {
    // The list is returned exactly as the delegate produces it, with no wrapping or filtering
    // here.
    return ib.zwe().wwe(resultsTabPartID);
  }

  public List<DocumentPositionedInfo> getSelectedResults(String resultsTabPartID) {
    return ib.zwe().cxe(resultsTabPartID);
  }

  @Override
  public void selectResult(String resultsTabPartID, DocumentPositionedInfo result) {
    ib.zwe().ixe(resultsTabPartID, result);
  }

  @Override
  public void removeResult(String resultsTabPartID, DocumentPositionedInfo result) {
    // Null or unknown part IDs and results are passed on unchecked.
    ib.zwe().dxe(resultsTabPartID, result);
  }

  @Override
  public void addPopUpMenuCustomizer(String resultsTabPartID, ResultsTabPopUpMenuCustomizer popUpMenuCustomizer) {
    ib.zwe().xwe(resultsTabPartID, popUpMenuCustomizer);
  }

  @Override
  public void removePopUpMenuCustomizer(String resultsTabPartID, ResultsTabPopUpMenuCustomizer popUpMenuCustomizer) {
    ib.zwe().hxe(resultsTabPartID, popUpMenuCustomizer);
  }
}
