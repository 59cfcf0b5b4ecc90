/*
 * Receives edit, delete, share and open actions, each with the note model it applies to.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.uimodels.notes.NoteUIModel;

public interface NoteActionListener  {
	
	public void onNoteEdit(NoteUIModel note);
	public void onNoteDelete(NoteUIModel note);
	public void onNoteShare(NoteUIModel note);
	public void onNoteOpen(NoteUIModel note);

}
