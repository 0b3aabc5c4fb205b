package com.privavio.fanforrsd.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavio.fanforrsd.R;

import java.util.List;

/**
 * RecyclerView adapter over a list of strings; the selected item is drawn scaled up.
 */
public class RecyclerAdapter
        extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    private List<String> mDataset;
    private boolean misdelete=false;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public ImageView image;
        public TextView text;
        public RelativeLayout layout;
        
        
        public View imageView;

        public ViewHolder(View v) {
            super(v);
            // imageView holds the item's root view.
            imageView= v;

            layout = (RelativeLayout) v.findViewById(R.id.listicon_layout);
            text = (TextView) v.findViewById(R.id.item_dogname);
        }
    }

	/**
	 * -1 means no item is selected, so every item starts at normal scale.
	 */
	private int mSelectedIndex=-1;
    private Listener mListener;
	private List<String> items;
	private int itemLayout;

    public interface Listener {
        public void onSelected(int position,ViewHolder holder);
        public void onDelete(int position);
    }
    // Provide a suitable constructor (depends on the kind of dataset)
    public RecyclerAdapter(List<String> items, int itemLayout) {
		this.items = items;
		this.itemLayout = itemLayout;
	}


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
	        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	        View v = inflater.inflate(itemLayout, parent, false);
	        
	        
	        ViewHolder vh = new ViewHolder(v);
	        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
    	String item = items.get(position);
        
        // Set the text for textView 
    	holder.text.setText(item);
    	// The selected item's layout is scaled by 1.3 on both axes; others are reset to 1.
    	if (position==mSelectedIndex){
    		holder.layout.setScaleX((float)1.3);
    		holder.layout.setScaleY((float)1.3);
    		// The new top is computed from the current top, e.g. 40 becomes 50; the else branch
    		// scales by 4/5, so 50 becomes 40.
    		holder.text.setTop(holder.text.getTop()*5/4);

    	
    	}else{
    		holder.layout.setScaleX(1);
    		holder.layout.setScaleY(1);
    		holder.text.setTop(holder.text.getTop()*4/5);

    	}
    	
       // The tag holds the item string so the view can be matched to its data later.
       holder.itemView.setTag(item);
       
       

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A full refresh is used because both the old and the new selected item change scale.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex == mSelectedIndex) {
            return;
        }
        mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
    public void add(String item, int insertIndex) {
        items.add(insertIndex, item);
        // The list is changed before the notification so the new row binds to the inserted item.
        notifyItemInserted(insertIndex);
    }

    public void remove(String item) {
    	
        // Only the first equal string is removed when the list holds duplicates.
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }
}
