/*
 * Shows lawyer names in a filterable list and colours the part of each name that matches the
 * current search red. The filter's worker-thread step picks the items whose name contains the
 * query. Its publish step replaces filteredLawyerList, keeps the trimmed, lowercased query for
 * getView, and refreshes the list. setLayerItems swaps only the list that later filter runs
 * search.
 */
package cn.gov.quanenex.logic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.gov.quanenex.R;
import cn.gov.quanenex.logic.model.Layer.LayerItem;
import cn.gov.quanenex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LawyerAdapter extends BaseAdapter implements Filterable{

	/**
	 * Rows currently displayed. The constructor fills it with a copy of the full list, and each
	 * publishResults replaces it with that run's result.
	 */
	private List<LayerItem> filteredLawyerList = new ArrayList<LayerItem>();
	private Context context=null;
	private Filter filter;
	/**
	 * Empty until the first filter run, so indexOf gives 0 and the red span has zero length.
	 */
	private String mSearchText="";
	private List<LayerItem> mLayerItems;

	public LawyerAdapter(Context mcontext,
			List<LayerItem> list) {
		this.context=mcontext;
		this.mLayerItems=list;
		filteredLawyerList.addAll(list);
	}

	/**
	 * The displayed rows do not change until the filter runs again.
	 */
	public void setLayerItems(List<LayerItem> objects) {
		this.mLayerItems = objects;
	}


	@Override
	public int getCount() {
		return filteredLawyerList.size();
	}

	@Override
	public LayerItem getItem(int position) {
		return filteredLawyerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_lawyer, null);
			holder.lawyerText = (TextView) convertView.findViewById(R.id.lawyer_text);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}

		if(!StringUtil.isNullOrEmpty(getItem(position).getName())){
			SpannableStringBuilder sp =new SpannableStringBuilder(getItem(position).getName());
			// Example: the name "Li Lawson" with search text "law" gives index 3 and end 6. Only
			// the first occurrence is coloured.
			int index =getItem(position).getName().toLowerCase().indexOf(mSearchText);
			if(index != -1){
				int end=index+mSearchText.length();
				sp.setSpan(new ForegroundColorSpan(Color.RED), index, end,  SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
			}	
			holder.lawyerText.setText(sp);
		}else{
			holder.lawyerText.setText(getItem(position).getName());	
		}

		return convertView;
	}

	static class ViewHolder{
		TextView lawyerText;
	}

	@Override
	public Filter getFilter() {
		if(filter==null){
			// Built lazily on the first call and returned again afterwards.
			filter = new Filter(){
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// The highlight term is set on the UI thread, together with the rows it colours.
					mSearchText=constraint.toString().trim().toLowerCase();
					filteredLawyerList = (List<LayerItem>)results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<LayerItem> filt=new ArrayList<LayerItem>();
					List<LayerItem> items = new ArrayList<LayerItem>(); 
					CharSequence query = constraint.toString().toLowerCase();
					// An empty query publishes mLayerItems itself, so later changes to that list
					// show up in the rows.
					if(query != null && query.toString().length() > 0){  
						synchronized(this){     
							items=mLayerItems;  
						}     
						for(int i=0,l=items.size();i<l;i++){  
							// An item without a name never matches.
							String name = items.get(i).getName();  
							// Case-insensitive substring test against the trimmed name. The query
							// keeps its spaces here, though the highlight uses the trimmed form.
							if(name != null && name.trim().toLowerCase().contains(query.toString().toLowerCase())){  
								filt.add(items.get(i));  
							}  
						}     
						results.count = filt.size();  
						results.values = filt; 
					}else{
						synchronized(this){    
							results.count = mLayerItems.size();   
							results.values = mLayerItems;   
						}    
					}    
					return results;  
				}

			};
		}
		return filter;
	}


}
