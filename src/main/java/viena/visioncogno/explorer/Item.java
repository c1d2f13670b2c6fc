/*
 * Holds one explorer entry: name, item-count text, modification time, path, image tag and a
 * mutable checked flag. Entries sort by name ignoring case.
 */
package viena.visioncogno.explorer;

public class Item implements Comparable<Item>{
	private String name;
	private String no_of_items;
	private long last_modified;
	private String path;
	private String image;
	private boolean isChecked;

	public Item(String name,String no_of_items, long last_modified, String path, String image, boolean isChecked){
		this.name = name;
		this.no_of_items  = no_of_items;
		this.last_modified  = last_modified;
		this.path = path;
		this.image = image;
		this.isChecked = isChecked;
	}
	
	public String getName() {
		return name;
	}
	
	public String getNoOfItems() {
		return no_of_items;
	}
	
	public long getLastModified() {
		return last_modified;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getImageType() {
		return image;
	}

	public boolean getCheckedStatus(){return isChecked;}
	public void setCheckedStatus(boolean state){this.isChecked = state;}

	@Override
	public int compareTo(Item item) {
		if(this.name != null)
			return this.name.toLowerCase().compareTo(item.getName().toLowerCase());
		else
			throw new IllegalArgumentException();
	}
}
