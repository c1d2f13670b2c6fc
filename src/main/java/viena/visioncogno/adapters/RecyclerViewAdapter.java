/*
 * Shows a list of CategoryItem entries in a RecyclerView, one apps_view_item row per entry, with
 * its name and a drawable chosen by the item's image name. Each ViewHolder remembers the item it
 * was last bound to, so a row click passes that item to the optional ItemListener.
 */
package viena.visioncogno.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import viena.visioncogno.R;
import viena.visioncogno.explorer.CategoryItem;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>{

    public interface ItemListener {
        void onItemClick(CategoryItem item);
    }

    private Context mContext;
    /**
     * The list is stored by reference, so getItemCount and binding read its current contents.
     */
    private List<CategoryItem> mValues;
    private ItemListener mListener;

    public RecyclerViewAdapter(Context context, List<CategoryItem> values, ItemListener itemListener) {
        mValues = values;
        mContext = context;
        mListener = itemListener;
    }

    // In onCreateViewHolder(), we inflate the item layout
    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // attaching it; RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.apps_view_item, parent, false);

        return new ViewHolder(view);
    }

    // onBindViewHolder() sets the views based on the
    // current item in the list.
    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * View holder for a single category item
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textView;
        ImageView imageView;

        /**
         * Reassigned on every bind because holders are recycled, so a click reports the item
         * currently shown, not the one first bound.
         */
        CategoryItem categoryItem;

        ViewHolder(View itemView){
            super(itemView);
            itemView.setOnClickListener(this);
            textView = itemView.findViewById(R.id.labsTextView);
            imageView = itemView.findViewById(R.id.labsImageView);
        }

        void setData(CategoryItem currentAppCard) {
            this.categoryItem = currentAppCard;

            textView.setText(categoryItem.getName());

            String image ="drawable/" + categoryItem.getImage();

            // getIdentifier resolves "drawable/<name>" in the app package and returns 0 when no
            // such drawable exists. The image is then cleared so a recycled row does not keep its
            // previous icon.
            int imageResource = mContext.getResources().getIdentifier(image, null, mContext.getPackageName());
            if (imageResource <= 0)
            {
                imageView.setImageDrawable(null);
            }
            else
            {
                Drawable res = mContext.getResources().getDrawable(imageResource);
                imageView.setImageDrawable(res);
            }
        }

        @Override
        public void onClick (View view){
            // A null listener simply ignores clicks.
            if (mListener != null) {
                mListener.onItemClick(categoryItem);
            }
        }
    }
}
