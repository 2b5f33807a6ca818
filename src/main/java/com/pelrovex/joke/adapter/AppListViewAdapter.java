/*
 * Binds a list of ProductInfo entries to rows of the lv_items layout and recycles rows through
 * convertView, keeping a ViewHolder in each row's tag. Each bind fills the title, the price with a
 * currency prefix and strike-through, dp, and the discount with a suffix. It then shows or hides
 * the shipping label and icon and passes the picture URL to SpecialLoader. The list given to the
 * constructor is kept by reference, so getDataSource() returns the same list the rows read from.
 */
package com.pelrovex.joke.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.SpecialActivity;
import com.pelrovex.joke.entity.ProductInfo;
import com.pelrovex.joke.loader.SpecialLoader;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class AppListViewAdapter extends BaseAdapter{
    /**
     * The constructor replaces this empty list with its argument, which must be non-null because
     * getCount() calls size() on it.
     */
    private ArrayList<ProductInfo> mDataSource = new ArrayList<ProductInfo>();
    private Context mContext; 	
    private LayoutInflater inflater;
    private WeakHashMap<Integer, View> viewCache = new WeakHashMap<Integer, View>();
    private ListView mListView;
    private SpecialLoader specialLoader;
    private SpecialActivity activity;
    
    public AppListViewAdapter(Context context,ArrayList<ProductInfo> mDataSource
    		) {
		super();
		this.mDataSource = mDataSource;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// One SpecialLoader is built per adapter and serves the image requests of every row.
		specialLoader = new SpecialLoader(mContext);
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}
	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so an id follows the slot, not the product, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		{
			ViewHolder holder;
			// A null convertView means there is no row to reuse. The view lookups are done once
			// here and kept in the holder, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lv_items, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.list_imageView);
				holder.title = (TextView) convertView.findViewById(R.id.list_textTitle);
				holder.price = (TextView) convertView.findViewById(R.id.list_textPrice);
				holder.dp = (TextView) convertView.findViewById(R.id.list_textDp);
				holder.disc = (TextView) convertView.findViewById(R.id.list_textDisc);
				holder.pf = (TextView) convertView.findViewById(R.id.list_textPf);
				holder.itemClickLayout = (LinearLayout) convertView.findViewById(R.id.itemClickLayout);
				holder.liwu = (ImageView) convertView.findViewById(R.id.liwu);
				convertView.setTag(holder);
			} else {
				// A recycled row carries the holder that setTag attached when it was inflated.
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductInfo product = (ProductInfo) getItem(position);
			final String title = product.getTitle();
			final String price = product.getPrice();
			final String dp = product.getDp();
			final String disc = product.getDisc();
			holder.title.setText(title);
			// The text is the currency string resource followed by the raw price string, so a
			// price of "99" shows as that prefix then "99".
			holder.price.setText(mContext.getResources().getString(R.string.ren_min_bi) + price);
			// setFlags replaces all paint flags with strike-through plus anti-aliasing. It runs on
			// every bind, so recycled rows keep the same look.
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
			holder.dp.setText(dp);
			// A fixed suffix is appended to the discount string as it is, e.g. "8.5" becomes "8.5"
			// followed by that character.
			holder.disc.setText(disc + "折");
			boolean isShippingFree = product.isShippingFree();
			// Both branches set the visibility of the label and the icon, so a recycled row that
			// showed them for an earlier product does not keep them.
			if(isShippingFree == true){
				holder.pf.setText("包邮");
				holder.pf.setVisibility(View.VISIBLE);
				holder.liwu.setVisibility(View.VISIBLE);
			}else{
				holder.pf.setVisibility(View.GONE);
				holder.liwu.setVisibility(View.GONE);
			}
			
			// The loading background is set before the loader is asked for this position's URL, so
			// the recycled ImageView starts from the same placeholder each time.
			holder.imageView.setBackgroundResource(R.drawable.img_loading);
			specialLoader.DisplayImage(mDataSource.get(position).getImageUrl(),activity, holder.imageView);
		}
		return convertView;
	}
	 public ArrayList<ProductInfo> getDataSource() {
	        return mDataSource;
	    }
	/**
	 * Holds the views found in one inflated row, so a recycled row can be bound without new
	 * lookups.
	 */
	public static class ViewHolder{
		public ImageView imageView;
		public TextView title;
		public TextView price;
		public TextView dp;
		public TextView disc;
		public TextView pf;
		public LinearLayout itemClickLayout;
		public ImageView liwu;
	}
}
