/*
 * Lists saved contacts with their name, company, job and picture, and updates the shown list in
 * place when the set of contacts changes. animateTo turns the new list into the shown one through
 * removals, then additions, then moves, using the single-item helpers that keep the backing list
 * and the RecyclerView notifications in step. The adapter keeps the list it was given, not a copy,
 * so these edits also change the caller's list.
 */
package dorrolia.fennecteam.dz.dorrolia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import dorrolia.fennecteam.dz.dorrolia.R;
import dorrolia.fennecteam.dz.dorrolia.model.Profil;
import dorrolia.fennecteam.dz.dorrolia.utils.Utils;

public class ListConctactAdapter extends RecyclerView.Adapter<ListConctactAdapter.ConctactHolder> {

    List<Profil> profils = new ArrayList<>();
    Context context;

    public ListConctactAdapter(Context context ,List<Profil> profils){
        this.context = context;
        this.profils = profils;
    }

    @Override
    public ConctactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact,parent,false);
        return new ConctactHolder(view);
    }

    @Override
    public void onBindViewHolder(ConctactHolder holder, int position) {

        // Every text field is set on each bind, so a recycled row never keeps the previous
        // contact's text; the name reads as prenom, a space, then name.
        Profil profil = profils.get(position);
        holder.textName.setText(profil.getPrenom()+" "+profil.getName());
        holder.textCompany.setText(profil.getCompany());
        holder.textJob.setText(profil.getJob());
        // A profile without a picture shows the default one, so a recycled holder drops the
        // previous contact's picture. Any exception while reading or resizing the picture leaves
        // the holder's current image as it is.
        try {
            if(profil.getPicture()!=null&&!profil.getPicture().equalsIgnoreCase(""))
            {
              if(Utils.resizedBitmap(profil.getPicture())!= null){
               holder.circleImageView.setImageBitmap(Utils.resizedBitmap(profil.getPicture()));}
            }
            else holder.circleImageView.setImageResource(R.drawable.logo_no_shadow);
        }catch (Exception e){

        }

    }

    @Override
    public int getItemCount() {
        return profils.size();
    }




    public class ConctactHolder extends RecyclerView.ViewHolder {

        /**
         * Both fonts are loaded from assets for each holder created, using the adapter's context,
         * which must already be set.
         */
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        TextView textName , textCompany , textJob ;
        CircleImageView circleImageView;

        public ConctactHolder(View itemView) {
            super(itemView);
            textName = (TextView)itemView.findViewById(R.id.name_contact);
            textName.setTypeface(bold);
            textCompany=(TextView)itemView.findViewById(R.id.company_contact);
            textCompany.setTypeface(regular);
            textJob=(TextView)itemView.findViewById(R.id.job_contact);
            textJob.setTypeface(regular);
            circleImageView =(CircleImageView)itemView.findViewById(R.id.icon);

        }

    }



    /**
     * Order matters: after removals and additions the list holds exactly the new items, and the
     * move pass then fixes their order. Example: shown A,B,C and new C,A,D; the removal leaves
     * A,C, the addition puts D at 2 giving A,C,D, and moving A from 0 to 1 gives C,A,D.
     */
    public void animateTo(List<Profil> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<Profil> newModels) {
        // Walks backwards so that removing an item does not shift the indexes still to be visited.
        for (int i = profils.size() - 1; i >= 0; i--) {
            final Profil model = profils.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Profil> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Profil model = newModels.get(i);
            // Inserts at the model's index in the new list; with no duplicates, the new items
            // before it are already placed, so that index is in range.
            if (!profils.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Profil> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Profil model = newModels.get(toPosition);
            // indexOf finds the first equal item, so both presence and position depend on Profil's
            // equality.
            final int fromPosition = profils.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Each helper changes the list first and then reports that exact change, so the RecyclerView
     * animates one row instead of rebinding all of them.
     */
    public Profil removeItem(int position) {
        final Profil model = profils.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Profil model) {
        profils.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final Profil model = profils.remove(fromPosition);
        profils.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }



}
