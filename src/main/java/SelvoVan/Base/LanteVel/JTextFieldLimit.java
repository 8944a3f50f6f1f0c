package SelvoVan.Base.LanteVel;

import Base.DocumentSizeFilter;

import javax.swing.text.PlainDocument;

/**
 * Document for text and password fields that holds at most a given number of characters. An
 * insert that would pass the limit is refused as a whole.
 */
public class JTextFieldLimit extends PlainDocument {

	public JTextFieldLimit(int limit) {
		super();
		setDocumentFilter(new DocumentSizeFilter(limit));
	}
}
