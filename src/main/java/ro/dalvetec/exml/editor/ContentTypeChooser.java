package ro.dalvetec.exml.editor;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionStorage;
import ro.dalvetec.util.URLUtil;

/**
 * Chooses the content type of a document, asking the user
 * when the file extension has no known content type.
 */
public class ContentTypeChooser extends AbstractContentTypeRegistry{
	
	/**
	 * Logger
	 */
	private static Logger logger = Logger.getLogger(ContentTypeChooser.class.getName());

		

  /**
   * Choose the content type
   * @param xmlInstance the XML instance URL
   * @param fileExtension the file extension
   * @return the content type
   */
	public static final String chooseContentType(String xmlInstance, String fileExtension){
		
		String contentType = findContentType(fileExtension);
		
		// Only an extension with no known content type opens the dialog. A known one is returned
		// at once.
		if(contentType == null){
		  OpenFileDialog openFileDialog = OpenFileDialog.getInstance();
			String translatorFileOpen = Translator.translate("File_Open");
      // With no instance URL, the message is just the translated title. Otherwise the file name is
      // appended in quotes.
      String message = (xmlInstance == null? translatorFileOpen : 
      	translatorFileOpen + " \"" + URLUtil.extractFileName(URLUtil.uncorrect(xmlInstance)) + "\"");
      openFileDialog.setMessage(message);
      // The choice can be remembered only for a non-blank extension.
      openFileDialog.setRememberChoiceEnabled(fileExtension != null && fileExtension.trim().length() != 0);
      
			if(openFileDialog.getResult() == JOptionPane.YES_OPTION){
  			
				contentType = (String)getContentTypeMap().get(openFileDialog.getSelectedItem());
				if(contentType != null){
				  if(logger.isDebugEnabled())
				    logger.debug("The selected content type is : " + contentType);
					// The choice is cached under the upper-cased extension, if there is one, so "xml" is
					// stored as "XML".
					if(fileExtension != null)
					  getContentTypeMap().put(fileExtension.toUpperCase(), contentType);
				  
					if(openFileDialog.isRememberChoice()){
	  				OptionStorage options = Options.getInstance();
	  				List extensions = new Vector();
	  				// The option holds flat extension and content-type pairs. Remembering "foo" as
	  				// "text/xml" appends "foo", then "text/xml".
	  				extensions.addAll(Arrays.asList(options.getStringArray("extensions")));
	  				extensions.add(fileExtension);
	  				extensions.add(contentType);
	  				options.setStringArray("extensions", (String[])extensions.toArray(new String[0]));
	  			}
				}
			}
			else{
			  // Any answer other than YES yields null.
			  contentType = null;
			}
		}
				
		return contentType;	
	}

		
}
