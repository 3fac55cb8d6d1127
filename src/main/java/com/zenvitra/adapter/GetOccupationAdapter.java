/*
 * Feeds occupation names to an adapter view such as a spinner, one inflated row per entry with the
 * global typeface applied. The constructor keeps the given list, which drives both the count and
 * the row text, and also copies it once into a public array.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvitra.R;
import com.zenvitra.model.GetOccupationModel;
import com.zenvitra.utils.Global;

import java.util.List;

public class GetOccupationAdapter extends BaseAdapter {

	Context mContext;

	/**
	 * Filled once in the constructor, so later changes to the list show up in the rows and the
	 * count but not in this array.
	 */
	public GetOccupationModel.OccupationData[] arryListOccupation;

	List<GetOccupationModel.OccupationData> occupationDataList;



	public GetOccupationAdapter(Context mContext, List<GetOccupationModel.OccupationData> occupationDataList) {
		this.mContext = mContext;
		this.occupationDataList = occupationDataList;
		arryListOccupation = new GetOccupationModel.OccupationData[occupationDataList.size()];
		occupationDataList.toArray(arryListOccupation);
	}

	@Override
	public int getCount() {
		return occupationDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position yields null, so an entry has to be read by index from arryListOccupation
		// or the list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetOccupationModel.OccupationData data = occupationDataList.get(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A row is inflated only when none is offered for reuse; a reused row gets the same
			// text view lookup and new text below.
			convertView = inflater.inflate(R.layout.activity_occupation_row, null);
		}

		ViewHolder holder = new ViewHolder();
		holder.txtspinnerOccupation = (TextView) convertView.findViewById(R.id.txt_spinner_occupation);
		holder.txtspinnerOccupation.setTypeface(Global.typeface);
		holder.txtspinnerOccupation.setText(data.getOccupationName());
		convertView.setTag(holder);
		return convertView;
	}

	public class ViewHolder {

		TextView txtspinnerOccupation;

	}
}
