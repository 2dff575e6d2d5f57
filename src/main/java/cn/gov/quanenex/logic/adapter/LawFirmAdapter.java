/*
 * Shows law office names in a filterable list and colours the part of each name that matches the
 * search red. performFiltering builds the matching subset, and publishResults swaps it into
 * filteredLawList and stores the trimmed, lowercased query. getView later finds that query in each
 * name to place the highlight. setLawItems changes only the source for the next filter run.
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
import cn.gov.quanenex.logic.model.Law.LawItem;
import cn.gov.quanenex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LawFirmAdapter extends BaseAdapter implements Filterable{
	/**
	 * The rows actually shown. It starts as a copy of the full list, and each filter run replaces
	 * it with that run's result list.
	 */
	private List<LawItem> filteredLawList = new ArrayList<LawItem>();
	/**
	 * Source list searched by the filter.
	 */
	private List<LawItem> mLawItems;
	private Context context=null;
	private Filter filter;
	/**
	 * Starts empty, so before any filtering indexOf returns 0 and the red span covers no
	 * characters.
	 */
	private String mSearchText="";

	public LawFirmAdapter(Context mcontext,
			List<LawItem> list) {
		this.context=mcontext;
		this.mLawItems=list;
		filteredLawList.addAll(list);
	}

	@Override
	public int getCount() {
		return filteredLawList.size();
	}

	@Override
	public LawItem getItem(int position) {
		return filteredLawList.get(position);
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

		if(!StringUtil.isNullOrEmpty(getItem(position).getLawOfficeName())){
			SpannableStringBuilder sp =new SpannableStringBuilder(getItem(position).getLawOfficeName());
			// Example: the name "Alpha Law" with search text "law" gives index 6 and end 9, so
			// "Law" turns red. Only the first occurrence is coloured.
			int index =getItem(position).getLawOfficeName().toLowerCase().indexOf(mSearchText);
			if(index != -1){
				int end=index+mSearchText.length();
				sp.setSpan(new ForegroundColorSpan(Color.RED), index, end,  SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
			}	
			holder.lawyerText.setText(sp);
		}else{
			holder.lawyerText.setText(getItem(position).getLawOfficeName());	
		}

		return convertView;
	}

	static class ViewHolder{
		TextView lawyerText;
	}

	/**
	 * Created once on first request and reused on later calls, so a single Filter instance serves
	 * this adapter.
	 */
	public Filter getFilter() {
		if(filter==null){
			filter = new Filter(){
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Saved for the highlight in getView, on the UI thread that draws the rows.
					mSearchText=constraint.toString().trim().toLowerCase();
					filteredLawList = (List<LawItem>)results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<LawItem> filt=new ArrayList<LawItem>();
					List<LawItem> items = new ArrayList<LawItem>(); 
					CharSequence query = constraint.toString().toLowerCase();
					// An empty query publishes mLawItems itself, not a copy.
					if(query != null && query.toString().length() > 0){  
						synchronized(this){     
							items=mLawItems;  
						}     
						// Matching is a case-insensitive substring test on the trimmed name. The
						// query itself is not trimmed here, while the highlight uses the trimmed
						// form. So " law" matches only names with a space before "law", and "law"
						// is then coloured.
						for(int i=0,l=items.size();i<l;i++){  
							// An item without an office name never matches.
							String name = items.get(i).getLawOfficeName();  
							if(name != null && name.trim().toLowerCase().contains(query.toString().toLowerCase())){  
								filt.add(items.get(i));  
							}  
						}     
						results.count = filt.size();  
						results.values = filt; 
					}else{
						synchronized(this){    
							results.count = mLawItems.size();   
							results.values = mLawItems;   
						}    
					}    
					return results;  
				}

			};
		}
		return filter;
	}


	/**
	 * Rows already shown stay as they are until the filter runs again.
	 */
	public void setLawItems(List<LawItem> mLawItems) {
		this.mLawItems = mLawItems;
	}
}
