/*
 * Binds AddContactEnt entries to rows showing a name, a number and a fixed picture, reusing rows
 * through a holder kept in each row's tag. It can be built from a Context alone and given its list
 * later through setDatamodel, which also fetches the inflater that getView needs.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

public class ViewContactsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Shared with the caller rather than copied; getCount reads it, so it must be set before the
     * list asks for rows.
     */
    private ArrayList<AddContactEnt> ListItem;
    public void setDatamodel(ArrayList<AddContactEnt> ListItem) {
        this.ListItem = ListItem;
        // Taken here, not in the one-argument constructor: ViewContactsActivity builds that one
        // before its context can hand out services.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Leaves ListItem and inflater null until setDatamodel runs.
     */
    public ViewContactsAdapter(Context c) {
        context = c;
    }

    public ViewContactsAdapter(Context c, ArrayList<AddContactEnt> Listitem) {
        context = c;
        ListItem = Listitem;
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return ListItem.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        TextView contact_name;
        TextView contact_number;
        ImageView ivContactPhoto;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.view_contact_item, parent,
                    false);
            holder.contact_name = (TextView) convertView
                    .findViewById(R.id.lblname);

            holder.contact_number = (TextView) convertView
                    .findViewById(R.id.lblphone);
            holder.ivContactPhoto = (ImageView) convertView.findViewById(R.id.ivContactPhoto);
            // This binding runs again below on every call, so fresh and recycled rows end up with
            // the same text.
            AddContactEnt contactInfoEnt = ListItem.get(position);
            holder.contact_name.setText(contactInfoEnt.get_Name());
            holder.contact_number.setText(contactInfoEnt.get_Number());
            holder.ivContactPhoto.setBackgroundResource(R.drawable.profile_pic);
            convertView.setTag(holder);
            convertView.setTag(R.id.lblname, holder.contact_name);
            convertView.setTag(R.id.lblphone, holder.contact_number);
            convertView.setTag(R.drawable.profile_pic, holder.ivContactPhoto);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no name stored, the number fills both text fields.
        if (ListItem.get(position).get_Name() == null) {
            holder.contact_name.setText(ListItem.get(position).get_Number());
        } else {
            holder.contact_name.setText(ListItem.get(position).get_Name());
        }
        holder.contact_number.setText(ListItem.get(position).get_Number());
        holder.ivContactPhoto.setBackgroundResource(R.drawable.profile_pic);
        return convertView;
    }

}
