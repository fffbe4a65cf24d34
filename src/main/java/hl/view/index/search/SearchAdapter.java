/*
 * Shows a list of strings as search_history_item rows. filtrate supplies the list and discards the
 * cached rows, and getView inflates each position once, then returns that same view on later
 * calls.
 */
package hl.view.index.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torratix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter{
	private List<String> items;  
    private Context context;  
    /**
     * Keyed by position and emptied by filtrate. A cached view is returned without its text being
     * set again.
     */
    private Map<Integer,View> viewCache = new HashMap<Integer,View>();  
   private LayoutInflater inflater;
   private TextView tv_search_history_info;
  
    public SearchAdapter(Context context) { 
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    } 
    
    /**
     * Must be called before the adapter is used, because getCount and getView read items directly.
     * The caller's list is kept by reference.
     */
    public void filtrate(List<String> items){        
        this.items = items;       
        viewCache.clear();
    }  
    @Override  
    public int getCount() {   
        return items.size();  
    }  
    @Override  
    public Object getItem(int position) {    
        return items.get(position);  
    }  
   
    @Override  
    public long getItemId(int position) {  
        // The id is just the position, so it changes if items are reordered.
        return position;
    }  

  
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
  
        // The view the list offers for reuse is ignored; rows come only from this position-keyed
        // cache.
        convertView = viewCache.get(position);  
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_history_item, null); 
            tv_search_history_info = (TextView) convertView.findViewById(R.id.tv_search_history_info);
            tv_search_history_info.setText(items.get(position));
            // Each newly inflated row also shows its text in a long toast.
            Toast.makeText(context, items.get(position), Toast.LENGTH_LONG).show();
        }           
        viewCache.put(position, convertView);  
        return convertView;  
    }  
  
    /**
     * Appends to the list given to filtrate, without clearing the cache or notifying the list, so
     * the caller must refresh the display.
     */
    public void addItem(String string){  
        items.add(string);


    }

	
}
