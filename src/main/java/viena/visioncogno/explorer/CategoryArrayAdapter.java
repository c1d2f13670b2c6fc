/*
 * ArrayAdapter that renders each CategoryItem as a row from the layout resource passed in, showing
 * its name, its data text and a drawable looked up by its image name.
 */
package viena.visioncogno.explorer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import viena.visioncogno.R;

public class CategoryArrayAdapter extends ArrayAdapter<CategoryItem>{

	private Context c;
	private int id;
	private List<CategoryItem> items;
	
	public CategoryArrayAdapter(Context context, int textViewResourceId,
			List<CategoryItem> objects) {
		super(context, textViewResourceId, objects);
		c = context;
		id = textViewResourceId;
		items = objects;
	}
	/**
	 * Reads the same list handed to super, so positions match the adapter's count.
	 */
	public CategoryItem getItem(int i)
	 {
		 return items.get(i);
	 }
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 View v = convertView;
		 // Reuses the recycled view when given one and inflates a fresh row only otherwise.
		 if (v == null) {
			 LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 v = vi.inflate(id, null);
			}
			final CategoryItem o = items.get(position);
			// A null item returns the view untouched, so a recycled view keeps the previous row's
			// content.
			if (o != null) {
				TextView t1 = v.findViewById(R.id.TextView01);
				TextView t2 = v.findViewById(R.id.TextView02);
				ImageView iv = v.findViewById(R.id.image_icon);
				
				String image ="drawable/" + o.getImage();
				int imageResource = c.getResources().getIdentifier(image, null, c.getPackageName());
				// 0 means no drawable of that name exists, so the icon is cleared.
				if (imageResource <= 0)
				{
					iv.setImageDrawable(null);
				}
				else
				{
					Drawable res = c.getResources().getDrawable(imageResource);
					iv.setImageDrawable(res);
				}
				
	                 if(t1!=null)
	                 	t1.setText(o.getName());
	                if(t2!=null)
	                	t2.setText(o.getData());
			}
			return v;
	}
}
