/*
 * Binds AddContactEnt entries to recycled rows that show a name, a number, a fixed picture and a
 * checkbox. The adapter keeps the caller's ArrayList, so ticking a box writes the state straight
 * into the entity at that row's current position, and each rebind restores the checkbox from the
 * entity.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

public class AddConctactsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<AddContactEnt> listitem;

    /**
     * Keeps the caller's list itself rather than a copy; the inflater is not set here.
     */
    public void setItems(ArrayList<AddContactEnt> items) {
        listitem = items;
    }

    /**
     * Leaves listitem and inflater null, so getCount needs setItems first, and inflating a row
     * needs the inflater from the other constructor.
     */
    public AddConctactsAdapter(Context c) {
        context = c;
    }

    public AddConctactsAdapter(Context c, ArrayList<AddContactEnt> listitem) {
        context = c;
        this.listitem = listitem;
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listitem.size();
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
        CheckBox ischecked;
        ImageView ivContactPhoto;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            final AddContactEnt ent = listitem.get(position);
            convertView = inflater.inflate(R.layout.add_contacts_item, parent,
                    false);
            holder.contact_name = (TextView) convertView
                    .findViewById(R.id.tv_name_of_contact);
            holder.ischecked = (CheckBox) convertView
                    .findViewById(R.id.cb_contact);
            holder.contact_number = (TextView) convertView
                    .findViewById(R.id.tv_number_of_contact);
            holder.ivContactPhoto = (ImageView) convertView.findViewById(R.id.ivContactPhoto);

            // The listener is attached once per inflated row and survives recycling, so it reads
            // the position from the checkbox tag instead of capturing it.
            holder.ischecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int checkedPosition = (Integer) buttonView.getTag();  // Here we get the position that we have set for the checkbox using setTag.
                    listitem.get(checkedPosition).setChecked(buttonView.isChecked()); // Set the value of checkbox to maintain its state.
                }
            });
            convertView.setTag(holder);
            // Keyed tags need resource IDs, which is why a drawable ID works as a key; getView
            // reads only the plain holder tag.
            convertView.setTag(R.id.tv_name_of_contact, holder.contact_name);
            convertView.setTag(R.id.tv_number_of_contact, holder.contact_number);
            convertView.setTag(R.id.cb_contact, holder.ischecked);
             convertView.setTag(R.drawable.profile_pic, holder.ivContactPhoto);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A contact with no name shows its number in the name field.
        if (listitem.get(position).get_Name() == null) {
            holder.contact_name.setText(listitem.get(position).get_Number());

        } else {
            holder.contact_name.setText(listitem.get(position).get_Name());
        }
        // The tag must change before setChecked. If setChecked fires the listener, the write then
        // lands on the right entity: a row built for position 0 and reused for position 12 gets
        // tag 12 first, so the listener updates entity 12, not entity 0.
        holder.ischecked.setTag(position);
        holder.contact_number.setText(listitem.get(position).get_Number());
        holder.ischecked.setChecked(listitem.get(position).isChecked());
        holder.ivContactPhoto.setBackgroundResource(R.drawable.profile_pic);

        return convertView;
    }

}
