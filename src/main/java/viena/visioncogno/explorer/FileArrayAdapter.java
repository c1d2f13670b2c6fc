/*
 * Adapter for a file-explorer list. getView sets each row's type icon (by extension via
 * MimeTypes), name and item count, and records the row's item, icon view and name view by position
 * in mapItemImage. The scroll callbacks then start a LoadThumbnailsAsyncTask on loadImageExecutor
 * for each visible recorded position. The task decodes a video or image thumbnail off the UI
 * thread, caches it by path in mapImagePathBitMap and sets it on the recorded ImageView. A
 * position gets a thumbnail only after getView has run for it, and onScrollStateChanged relies on
 * the range that onScroll last stored.
 */
package viena.visioncogno.explorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import viena.visioncogno.R;
import viena.visioncogno.log.Log;
import viena.visioncogno.preview.MimeTypes;
import viena.visioncogno.utils.Global;
import viena.visioncogno.utils.Util;

public class FileArrayAdapter extends ArrayAdapter<Item> implements AbsListView.OnScrollListener {

	private Context c;
	private int id;
	private List<Item> items;
	/**
	 * Compared with Global.VIEW_TYPE_EXPLORER to choose between explorer display (parent path
	 * hidden, count shown) and search display.
	 */
	private int VIEW_TYPE;
	/**
	 * With a bounded queue, ThreadPoolExecutor adds threads beyond the 10 core ones only once the
	 * 1000 slots are full. Past 20 threads with a full queue, the default policy rejects new tasks
	 * with RejectedExecutionException.
	 */
	private ArrayBlockingQueue<Runnable> tasksQueueLoadImage = new ArrayBlockingQueue<Runnable>(1000, true);
	// thread pool executor load image; each adapter has its own pools, so their threads end after
	// a second idle
	private final ThreadPoolExecutor loadImageExecutor = new ThreadPoolExecutor(10,20,1000L,TimeUnit.MILLISECONDS,tasksQueueLoadImage);

	/**
	 * Same pool shape as loadImageExecutor but with a 20000-slot queue, and exposed publicly.
	 */
	private ArrayBlockingQueue<Runnable> tasksQueueCreateImage = new ArrayBlockingQueue<Runnable>(20000, true);
	// thread pool executor create image
	public final ThreadPoolExecutor createImageExecutor = new ThreadPoolExecutor(10,20,1000L,TimeUnit.MILLISECONDS,tasksQueueCreateImage);
	{
		// This instance initializer runs after the field initializers above it, so both executors
		// already exist here.
		loadImageExecutor.allowCoreThreadTimeOut(true);
		createImageExecutor.allowCoreThreadTimeOut(true);
	}

	// list position -> {item, icon view, name view}
	private Hashtable<Integer, Object[]> mapItemImage = new Hashtable<Integer, Object[]>();
	// thumbnail cache by file path
	private Hashtable<String, Bitmap> mapImagePathBitMap = new Hashtable<String, Bitmap>();
	private String currentDirPath = "";

	/**
	 * Visible range from the last onScroll. Before any onScroll, first is -1 and count 0, so
	 * onScrollStateChanged computes n = -1 and its loop does nothing.
	 */
	int firstVisibleItem = -1, visibleItemCount = 0,
			totalItemCount = 0;

	public FileArrayAdapter(Context context, int textViewResourceId,
							List<Item> objects, int VIEW_TYPE, String path) {
		super(context, textViewResourceId, objects);
		c = context;
		id = textViewResourceId;
		items = objects;
		this.VIEW_TYPE = VIEW_TYPE;
		this.currentDirPath = path;
	}

	public Item getItem(int i)
	{
		return items.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(id, null);
		}
		final Item o = items.get(position);
		if (o != null) {

			//Storage location (path) is not displayed next to each folder/file.
			// The path is only displayed while in search mode.
			TextView t1 = v.findViewById(R.id.parentPathToDisplay);
			TextView t2 = v.findViewById(R.id.fileFolderName);
			TextView t3 = v.findViewById(R.id.noOfItems);
			TextView t4 = v.findViewById(R.id.lastModifiedDate);
			ImageView iv = v.findViewById(R.id.image_icon);

			// A null path falls back to the unknown-type icon. Otherwise the path's extension or
			// directory status picks the drawable name, and getIdentifier returns 0 when that name
			// has no drawable.
			String image = o.getPath()!=null?getURIForFilePath(o.getPath()):"drawable/type_unknown";
			int imageResource = c.getResources().getIdentifier(image, null, c.getPackageName());
			if (imageResource <= 0)
			{
				iv.setImageDrawable(null);
			}
			else
			{
				Drawable res = c.getResources().getDrawable(imageResource);
				iv.setImageDrawable(res);
			}
			// Overwrites any earlier entry for this position. The map keeps one entry for every
			// position that has ever been bound.
			Object[] result = new Object[3];
			result[0] = o;
			result[1] = iv;
			result[2] = t2;
			mapItemImage.put(position, result);

			// A placeholder row named "No files found" (any case) is centred with top padding and
			// shown without an icon.
			if(o.getName().equalsIgnoreCase("No files found")) {

				//ONLY FOR SEARCH
				if(t2!=null)
				{
					t2.setPadding(0, 100, 0, 0);
					t2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					t2.setGravity(Gravity.CENTER);
				}
				//NO IMAGE FOR THIS
				iv.setVisibility(ImageView.GONE);
			}

			// displaying only {No of items} in explorer mode while displaying {Parent folder} &
			// {No of items} in search mode
			if(VIEW_TYPE == Global.VIEW_TYPE_EXPLORER)
			{
				t1.setVisibility(TextView.GONE);

				if(t3!=null)
					t3.setText(o.getNoOfItems());

			}
			if(t2!=null)
				t2.setText(o.getName());

			// The date view is hidden in both modes.
			t4.setVisibility(TextView.GONE);



		}
		return v;
	}

	// one view type per item, so this must match getCount(); at least one, as a list view requires
	@Override
	public int getViewTypeCount()
	{
		return Math.max(1, this.getCount());
	}

	/**
	 * Because each position is its own view type, the list hands a recycled view back only to the
	 * same position. The icon view stored in mapItemImage therefore keeps showing that position's
	 * item.
	 */
	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	/**
	 * Each call builds and starts a new task, so repeated calls for a position are cheap only once
	 * its bitmap is in mapImagePathBitMap.
	 */
	private void loadThumbnailsAsyncTask_ThreadPoolExecutor(Item item,ImageView imageDirOrFile,TextView itemNameView)
	{
		LoadThumbnailsAsyncTask loadThumbnailsAsyncTask = new LoadThumbnailsAsyncTask(item,imageDirOrFile,itemNameView);
		StartAsyncTaskInParallel(loadThumbnailsAsyncTask);
	}

	private Bitmap createImageThumbNail(String imagePath)
	{
		try
		{
			File filePath = new File(imagePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath.getAbsolutePath(), options);

			// Calculate inSampleSize as a power of 2 for a 400x300 target
			int sampleSize = 1;
			// The loop picks the smallest power of two not below the smaller ratio. For 4000x3000
			// both ratios are 10, so sampleSize goes 1, 2, 4, 8, 16 and the decode is about
			// 250x187. A 200x150 image gives 0.5 and stays at 1.
			float min = Math.min((float)options.outWidth / 400, (float)options.outHeight / 300);
			while (sampleSize < min) {
				sampleSize *= 2;
			}
			options.inSampleSize = sampleSize;

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filePath.getAbsolutePath(), options);
		}
		catch(Exception ex)
		{
			// Failures are logged and end in null, so no thumbnail is cached.
			Log.logExceptionWithSysout(ex);
		}
		return null;
	}

	private void StartAsyncTaskInParallel(LoadThumbnailsAsyncTask task) {
		// From Honeycomb on, tasks run in parallel on loadImageExecutor; earlier versions fall
		// back to AsyncTask's default executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(loadImageExecutor);
		else
			task.execute();
	}

	/**
	 * doInBackground runs on a pool thread, and onPostExecute runs on the UI thread, where
	 * touching the ImageView is allowed.
	 */
	private class LoadThumbnailsAsyncTask extends AsyncTask<Void, Void, Bitmap> {
		Item item = null;
		ImageView imageDirOrFile;
		TextView itemNameView;

		public LoadThumbnailsAsyncTask(Item item,ImageView imageDirOrFile,TextView itemNameView)
		{
			this.item = item;
			this.imageDirOrFile = imageDirOrFile;
			this.itemNameView = itemNameView;
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			String itemPath = item.getPath();
			if(itemPath==null)
			{
				return null;
			}

			// Both branches require an existing, non-empty regular file whose lowercased path ends
			// in a listed extension. Video extensions are checked first.
			File dirOrFile = new File(itemPath);
			// process if it is a video
			if(dirOrFile.exists()&&dirOrFile.length()>0&&dirOrFile.isFile()&&(itemPath.toLowerCase().endsWith(".mp4") || itemPath.toLowerCase().endsWith(".3gp") || itemPath.toLowerCase().endsWith(".avi") || itemPath.toLowerCase().endsWith(".flv") || itemPath.toLowerCase().endsWith(".wmv") ||  itemPath.toLowerCase().endsWith(".mkv")))
			{
				Bitmap bitmap = null;
				// Only non-null bitmaps are stored, so a path in the map always yields a usable
				// bitmap.
				if(mapImagePathBitMap.containsKey(itemPath))
				{
					bitmap = mapImagePathBitMap.get(itemPath);
				}
				else
				{
					try
					{
						bitmap = ThumbnailUtils.createVideoThumbnail(itemPath, MediaStore.Images.Thumbnails.MINI_KIND);
						if(bitmap!=null)
							mapImagePathBitMap.put(itemPath, bitmap);
					}
					catch(Exception ex)
					{
						// A failed video decode returns null without caching, so the next scroll
						// tries again.
						return null;
					}
				}
				return bitmap;
			}
			// process if it is a image
			else if(dirOrFile.exists()&&dirOrFile.length()>0&&dirOrFile.isFile()&&(itemPath.toLowerCase().endsWith(".bmp") || itemPath.toLowerCase().endsWith(".jpg")  || itemPath.toLowerCase().endsWith(".jpeg")  || itemPath.toLowerCase().endsWith(".gif")  || itemPath.toLowerCase().endsWith(".png"))) {
				Bitmap bitmap = null;
				if(mapImagePathBitMap.containsKey(itemPath))
				{
					bitmap = mapImagePathBitMap.get(itemPath);
				}
				else
				{
					bitmap = createImageThumbNail(itemPath);
					if(bitmap!=null)
					{
						mapImagePathBitMap.put(itemPath, bitmap);
					}

				}
				return bitmap;
			}
			// Directories, missing files and other extensions get no thumbnail.
			return null;
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// On null, the type icon set in getView stays in place.
			if(bitmap!=null)
			{
				imageDirOrFile.setImageBitmap(bitmap);
			}

		}
	}
	/**
	 * Always stores the range, but loads thumbnails here only while the list is at its top, such
	 * as on first display. With 8 visible rows this starts tasks for positions 0..7, and it does
	 * so on every callback while the top stays visible.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		if(firstVisibleItem==0){
			int n = firstVisibleItem + visibleItemCount;
			while(firstVisibleItem<n)
			{
				// Positions that getView has not bound yet have no entry and are skipped.
				Object[] currentDataLoadImage = mapItemImage.get((firstVisibleItem++));
				if(currentDataLoadImage!=null&&currentDataLoadImage.length>=2&&currentDataLoadImage[0]!=null&&currentDataLoadImage[1]!=null)
				{
					Item item =(Item) currentDataLoadImage[0];
					ImageView imageViewItem =(ImageView) currentDataLoadImage[1];
					TextView itemNameView = (TextView) currentDataLoadImage[2];
					this.loadThumbnailsAsyncTask_ThreadPoolExecutor(item, imageViewItem,itemNameView);
				}
			}
		}
	}
	  /**
	   * Uses the range stored by the last onScroll. For first 12 and count 6, positions 12..17 are
	   * loaded when scrolling stops.
	   */
	  @Override  
	  public void onScrollStateChanged(AbsListView list, int scrollState) {
		  // load thumbnails for the visible items once scrolling stops
		  if(scrollState == SCROLL_STATE_IDLE)
		  {
			    	int firstVisibleItem = this.firstVisibleItem;
					int n = firstVisibleItem + visibleItemCount;
					while(firstVisibleItem<n)
					{
						Object[] currentDataLoadImage = mapItemImage.get((firstVisibleItem++));
						if(currentDataLoadImage!=null&&currentDataLoadImage.length>=2&&currentDataLoadImage[0]!=null&&currentDataLoadImage[1]!=null)
						{
							Item item =(Item) currentDataLoadImage[0];
							ImageView imageViewItem =(ImageView) currentDataLoadImage[1];
							TextView itemNameView = (TextView) currentDataLoadImage[2];
							this.loadThumbnailsAsyncTask_ThreadPoolExecutor(item, imageViewItem,itemNameView);
						}
					}
		  }
		    
	  }
	  	/**
	  	 * Returns "drawable/type_unknown" for a missing file, a file with a blank or unmapped
	  	 * extension, or any exception. A directory gets "drawable/directory_icon". For a known
	  	 * extension, the result is "drawable/" plus MimeTypes' icon for the lowercased extension,
	  	 * so "Photo.JPG" is looked up as "jpg".
	  	 */
	  	private String getURIForFilePath(String filePath)
	  	{
	  			String uri = "drawable/type_unknown";
	  			try
	  			{
	  				File file = new File(filePath);
	  				if(!file.exists())
	  					return uri;
	  				String extension ="";
	  				if(file.isFile())
	  				{
	  					extension = Util.getFileExtension(file);
	  					if(extension.trim().length()>0)
	  					{
	  						extension = extension.toLowerCase();
	  						String iconName = MimeTypes.getIconForExt(extension);
	  						// unknown extensions keep the default icon
	  						if(null!=iconName)
							{
								uri = "drawable/" + iconName;
							}
	  					}
	  				}
	  				else
	  				{
	  					uri = "drawable/directory_icon";
	  				}
	  			}catch(Exception e)
	  			{
	  				return uri;
	  			}
	  			
	  			return uri;
	  	}
}
