package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.attributes.AttributeEditorModel;

/**
 * Gives the attributes editor its model.
 */
public interface AttributeModelProvider {

  AttributeEditorModel getAttributeModel();
}
