/*
 * Shows one contact's details as a fixed list of four rows (phone, mail, address and web), each
 * with its own icon. Only the phone row responds to taps: its icon starts a call and its button
 * opens a message screen with the number filled in. The other rows clear those controls, because a
 * recycled holder may still carry them.
 */
package dorrolia.fennecteam.dz.dorrolia.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactDetailHolder>{

    Context context;

    Profil profil;

    /**
     * Leaves context and profil null; inflating and binding need the two-argument constructor.
     */
    public ContactAdapter(){}

    public ContactAdapter(Context context , Profil profil){
        this.context = context;
        this.profil =profil;
    }

    @Override
    public ContactDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(context)
                .inflate(R.layout.item_contact_detail,parent,false);
        return new ContactDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactDetailHolder holder, int position) {

        // Position alone picks the field, so the rows always come in this order whatever the
        // profile holds.
        switch (position){
            case 0:{
                    holder.data.setText(String.valueOf(profil.getTel()));
                    holder.imageView.setImageResource(R.drawable.ic_call_black_48dp);
                    // Set visible here because the holder may have been hidden while it was bound
                    // to another row.
                    holder.button.setVisibility(View.VISIBLE);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:"+profil.getTel()));
                        // Without the granted CALL_PHONE permission the tap does nothing; no
                        // permission request is made here.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            context.startActivity(intent);
                        }
                    }
                });

                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String number = profil.getTel();
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        // The address extra carries the number to the messaging screen that this
                        // type opens.
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        sendIntent.putExtra("address", String.valueOf(number));
                        context.startActivity(sendIntent);
                    }
                });
                }
                break;
            case 1:{
                holder.data.setText(String.valueOf(profil.getMail()));
                holder.imageView.setImageResource(R.drawable.ic_mail_black_48dp);
                // Clearing the listener stops a holder reused from the phone row from still
                // placing calls.
                holder.imageView.setOnClickListener(null);
                holder.button.setVisibility(View.INVISIBLE);
            }break;
            case 2:{
                holder.data.setText(String.valueOf(profil.getAdress()));
                holder.imageView.setImageResource(R.drawable.ic_location_on_black_48dp);
                holder.imageView.setOnClickListener(null);
                holder.button.setVisibility(View.INVISIBLE);
            }break;
            case 3:{
                holder.data.setText(String.valueOf(profil.getWeb()));
                holder.imageView.setImageResource(R.drawable.ic_link_black_48dp);
                holder.imageView.setOnClickListener(null);
                holder.button.setVisibility(View.INVISIBLE);
            }break;

        }
    }

    @Override
    public int getItemCount() {
        // Fixed at four to match the cases in onBindViewHolder; a position above 3 matches no case
        // and would keep whatever the holder showed before.
        return 4;
    }

    /**
     * Keeps the row's text, icon and message button so that binding avoids repeated view lookups.
     */
    public class ContactDetailHolder extends RecyclerView.ViewHolder {

        TextView data ;
        ImageView imageView ;
        ImageButton button;
        public ContactDetailHolder(View itemView) {
            super(itemView);
            data =(TextView)itemView.findViewById(R.id.name);
            imageView = (ImageView)itemView.findViewById(R.id.icone_contact);
            button = (ImageButton) itemView.findViewById(R.id.btn_message);

        }
    }
}
