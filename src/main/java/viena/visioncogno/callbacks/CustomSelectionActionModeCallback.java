/*
 * Replaces a TextView's text-selection menu with Copy plus a Web search entry (item id 3). Web
 * search sends the selected text, or the whole text when the view is unfocused, to an
 * ACTION_WEB_SEARCH intent started from the given activity.
 */
package viena.visioncogno.callbacks;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class CustomSelectionActionModeCallback implements ActionMode.Callback{
	private TextView extractedTextRes = null;
	private Activity activity=null;
	public CustomSelectionActionModeCallback(Activity activity,TextView extractedTextRes)
	{
		this.extractedTextRes = extractedTextRes;
		this.activity = activity;
	}
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		int selStart = 0;
		int selEnd = 0;

		    switch(item.getItemId()){

		        // Returning false lets the system run its own copy and select-all handling.
		        case android.R.id.copy:
		        	System.out.println("COPY");
		            return false;

		        case android.R.id.selectAll:
		        	System.out.println("selectAll");
		            return false;

		        case 3:
		        	selStart = 0;
		        	selEnd = extractedTextRes.getText().length();
		        	if (extractedTextRes.isFocused()) {
		        	    int start = extractedTextRes.getSelectionStart();
		        	    int end = extractedTextRes.getSelectionEnd();
		        	    // Selection bounds come back reversed when text is selected backwards and
		        	    // as -1 with no selection. So start 8, end 3 gives subSequence(3, 8), and
		        	    // -1/-1 gives an empty query.
		        	    selStart = Math.max(0, Math.min(start, end));
		        	    selEnd = Math.max(0, Math.max(start, end));
		        	 }

		        	String selectedText = extractedTextRes.getText().subSequence(selStart, selEnd).toString().trim();
		        	
		        	Intent googleSearchIntent = new Intent(Intent.ACTION_WEB_SEARCH); 
		        	googleSearchIntent.putExtra(SearchManager.QUERY, selectedText);  
		        	activity.startActivity(googleSearchIntent);
		        	// Finishing the mode closes the menu once the search has been launched.
		        	mode.finish();
		        	return true;
	        		
		        default:
		        	return false;

		    }
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) 
	{
		return true;
	}
	@Override
	public void onDestroyActionMode(ActionMode mode) 
	{
	}
	 
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
	{
		try
		{
	       // The copy title is read before clear() so the re-added item keeps the platform's
	       // label. If findItem returns null, the exception is caught before clear(), leaving the
	       // menu as the system built it.
	       MenuItem copyMenuItem =  menu.findItem(android.R.id.copy);
	       CharSequence copyText = copyMenuItem.getTitle();
	       menu.clear();
	       menu.add(0, android.R.id.copy, 0, copyText);
	       menu.add(0, 3, 1, "Web search"); 
		}
		catch(Exception ex)
		{
			
		}
      // return true so the menu is shown
      return true;
	}
}
