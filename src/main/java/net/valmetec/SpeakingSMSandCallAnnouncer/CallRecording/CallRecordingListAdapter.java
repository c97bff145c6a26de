/*
 * Turns a list of CallRecordingEnt into rows showing the date, the contact name or number, a call
 * direction icon and a selection checkbox. Rows are recycled through a ViewHolder stored as the
 * view's tag, and the per-position data and checkbox listener are applied again on every call.
 * Ticking a checkbox writes straight into the entity's flag and changes the static count and title
 * on CallRecorderListActivity, so the adapter and the activity share selection state.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.CallRecording;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.valmetec.SpeakingSMSandCallAnnouncer.R;

public class CallRecordingListAdapter extends ArrayAdapter {
 
    Context context;
    private  List<CallRecordingEnt> ListItem;
    LayoutInflater inflater;
	/**
	 * When true, freshly inflated rows start ticked, but the later per-entity pass overrides this
	 * before the row is returned.
	 */
	boolean _isAllCheck = false;

    
    public CallRecordingListAdapter(Context context, int textViewResourceId,List<CallRecordingEnt> itemList,boolean isAllCheck) {
    	
    	
        super(context, textViewResourceId, itemList);
        this.context = context;
        // The caller's list object itself is stored, so flag changes made here are visible through
        // the activity's own reference to it.
        ListItem = itemList;
        _isAllCheck = isAllCheck;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    public View getView(final int position, View convertView, ViewGroup parent) {
    	 ViewHolder holder;
         if (convertView == null) 
         {
        	 
        	 // Child views are looked up once per inflated row and cached in the holder; recycled
        	 // rows skip this block.
        	 convertView = inflater.inflate(R.layout.callrecording_item, parent, false);
             holder = new ViewHolder();     
             holder.textCreateDate = (TextView) convertView.findViewById(R.id.lblCreateDate);
             holder.ivCallType = (ImageView) convertView.findViewById(R.id.ivCallType);
             holder.textName = (TextView) convertView.findViewById(R.id.lblname);
             holder.lyPlayIcon= (LinearLayout) convertView.findViewById(R.id.lyPlayIcon);
			 holder.lycbRecordItem =(LinearLayout) convertView.findViewById(R.id.lycbRecordItem);
			 holder.cbRecordItem= (CheckBox)convertView.findViewById(R.id.cbRecordItem);

             
             holder.ivCallType.setId(position);
             holder.textCreateDate.setText(ListItem.get(position).getCreateDateTime());

             // A real name is shown unless it is null or equals the unknown-contact string, in
             // which case the number is shown instead.
             if (ListItem.get(position).getName() != null && !ListItem.get(position).getName().equals(context.getResources().getString(R.string.txt_speak_Unknown)))
             {
     			// Names over 23 characters are cut to their first 12 plus "..."; a 30-character
     			// name shows as 15 characters, while a 20-character one shows whole.
     			if (ListItem.get(position).getName().length() > 23)
     			{
     				holder.textName.setText(ListItem.get(position).getName().substring(0, 12).concat("..."));
     			} 
     			else
     			{
     				holder.textName.setText(ListItem.get(position).getName());
     			}
             } 
             else
			 {	
             	holder.textName.setText(ListItem.get(position).getNumber());
             }
			 
			 if (ListItem.get(position).getFileCheck()) 
				{
					holder.cbRecordItem.setChecked(true);
				}
				else
				{
					holder.cbRecordItem.setChecked(false);
				}
             
            
             if(_isAllCheck)
             {            	            	
            	 holder.cbRecordItem.setChecked(true);
             }
             else
             {
            	 holder.cbRecordItem.setChecked(false);
             }
            
             // Extra keyed tags keep the individual child views reachable from the row view by
             // resource id.
             convertView.setTag(holder);
             convertView.setTag(R.id.lblCreateDate, holder.textCreateDate);
             convertView.setTag(R.id.ivCallType, holder.ivCallType);
             convertView.setTag(R.id.lblname, holder.textName);
             
         } 
         else 
         {
             holder = (ViewHolder) convertView.getTag();
         }
         
       
         
         holder.ivCallType.setTag(position);
         // The check listener reads the row position from the checkbox tag
         holder.cbRecordItem.setTag(position);
         
         
         if (ListItem.get(position).getName() != null && !ListItem.get(position).getName().equals(context.getResources().getString(R.string.txt_speak_Unknown)))
         {
 			if (ListItem.get(position).getName().length() > 23)
 			{
 				holder.textName.setText(ListItem.get(position).getName().substring(0, 12).concat("..."));
 			} 
 			else
 			{
 				holder.textName.setText(ListItem.get(position).getName());
 			}
         } 
         else
		 {	
         	holder.textName.setText(ListItem.get(position).getNumber());
         }
         

         // Only these two exact strings choose an icon; any other value leaves the image as it
         // was.
         if (ListItem.get(position).getCallType().equals("Incoming")) 
			{
				holder.ivCallType.setImageResource(R.drawable.incoming);
			}
			else if (ListItem.get(position).getCallType().equals("Outgoing")) 
			{
				holder.ivCallType.setImageResource(R.drawable.outgoing);
			} 
			
			
			// The tag already holds the new position, so if a listener from this row's earlier use
			// fires here it resolves to the new entity; because the box is set to that entity's
			// own flag, neither branch of its guard matches and count stays unchanged.
			if (ListItem.get(position).getFileCheck()) 
			{
				holder.cbRecordItem.setChecked(true);
			}
			else
			{
				holder.cbRecordItem.setChecked(false);
			}
			holder.cbRecordItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
                {
                    int checkedPosition = (Integer) buttonView.getTag();
                    
                    // Count moves only when the box and the flag disagree, so repeated events
                    // never double-count; e.g. ticking an unticked row sets the flag, raises count
                    // from 0 to 1 and titles the bar "1 Selected".
                    if (isChecked && !ListItem.get(checkedPosition).getFileCheck() ) 
                    {
                    		ListItem.get(checkedPosition).setFileCheck(buttonView.isChecked());
                    		CallRecorderListActivity.count++;
							CallRecorderListActivity.actionBar.setTitle(CallRecorderListActivity.count+" Selected");
                    }
                    else if (!isChecked  && ListItem.get(checkedPosition).getFileCheck()) {
                    	ListItem.get(checkedPosition).setFileCheck(buttonView.isChecked());
                    	CallRecorderListActivity.count--;
						CallRecorderListActivity.actionBar.setTitle(CallRecorderListActivity.count+" Selected");
					}
                   
                }
            });	
			
			
		 
			 
			// Display date and time of the recording
			holder.textCreateDate.setText(ListItem.get(position).getCreateDateTime());
			
		return convertView;
	
	}
 
    /**
     * Cache of one row's child views, reused when the list recycles that row.
     */
    public class ViewHolder 
    {
    	
        public  TextView textCreateDate;
        public  ImageView ivCallType;
        public  TextView textName;
        public  CheckBox cbRecordItem;
        public  LinearLayout lyPlayIcon;
        public  LinearLayout lycbRecordItem;

    }
   
}
