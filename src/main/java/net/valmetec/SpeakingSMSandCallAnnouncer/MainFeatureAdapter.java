/*
 * Supplies the main screen's grid with one tile per MainfeatureEnt, showing its icon, circle
 * background icon and label. Views are recycled through a Holder stored as the view tag. getItem
 * and getItemId return only placeholders, so click handling must work from the position alone.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MainFeatureAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<MainfeatureEnt> appsModel;
	LayoutInflater inflater;
	/**
	 * Leaves the list and inflater unset; only the two-argument constructor prepares the adapter
	 * for getCount and getView.
	 */
	public MainFeatureAdapter(Context c) { mContext = c; }
	public MainFeatureAdapter(Context c, ArrayList<MainfeatureEnt> appsModel) {
		mContext = c;
		this.appsModel=appsModel;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() { return appsModel.size(); }
	@Override
	public Object getItem(int position) { return null; }
	@Override
	public long getItemId(int position) { return 0; }

	public class Holder{
		ImageView iv_appIcon,iv_appCircleIcon;
		TextView tv_appLabel;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new Holder is allocated on every call, but when a view is reused it is replaced by the
		// one saved in the view's tag, so lookups by id happen only once per inflated view.
		Holder holder=new Holder();
		if(convertView==null){
			convertView = inflater.inflate(R.layout.mainfeature_list_item, parent, false);
			holder.iv_appCircleIcon=(ImageView) convertView.findViewById(R.id.iv_appCircleIcon);
			holder.iv_appIcon=(ImageView) convertView.findViewById(R.id.iv_appIcon);
			holder.tv_appLabel=(TextView) convertView.findViewById(R.id.tv_appLabel);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Every field is rebound on each call, because a recycled view still shows the values from
		// the tile it last displayed.
		holder.iv_appIcon.setImageResource(appsModel.get(position).get_appIconId());
		holder.iv_appCircleIcon.setImageResource(appsModel.get(position).get_appCircleIconId());
		holder.tv_appLabel.setText(appsModel.get(position).get_appName()); 
		return convertView;
	}
}//End Of MainFeatureAdapter
