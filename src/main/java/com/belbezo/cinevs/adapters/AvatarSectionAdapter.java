/*
 * Binds AvatarSection rows, each hosting its own AvatarAdapter in a nested horizontal list.
 * sections, avatarClickListener and selectedAvatarId are set from outside and read during binding.
 * Every inner list shares sharedPool, so avatar views move between sections. Binding a row
 * refreshes the selection highlight and then replaces the inner list with that section's active
 * avatars.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.Avatar;
import com.belbezo.cinevs.models.AvatarSection;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;

import java.util.ArrayList;
import java.util.List;

public final class AvatarSectionAdapter extends RecyclerView.Adapter<AvatarSectionAdapter$SectionViewHolder> {

    /**
     * Read by position on each bind; callers fill it and notify this adapter themselves.
     */
    public final ArrayList<AvatarSection> sections = new ArrayList<>();
    /**
     * Copied into an inner adapter only when that adapter is first created, so reassigning it
     * later does not reach rows already bound.
     */
    public AccessTokenActivity$$ExternalSyntheticLambda6 avatarClickListener;
    public long selectedAvatarId = -1;

    // Pool compartido: todas las secciones reutilizan los mismos ViewHolders de avatar
    public final RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();

    @NonNull
    @Override
    public AvatarSectionAdapter$SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_avatar_section, parent, false);
        return new AvatarSectionAdapter$SectionViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarSectionAdapter$SectionViewHolder holder, int position) {
        AvatarSection section = sections.get(position);

        // Nombre de la sección
        holder.textSectionName.setText(
                section.name != null ? section.name : "");

        // Configurar o reusar el AvatarAdapter interno
        if (holder.avatarAdapter == null) {
            // Created once per holder and kept across rebinds, so a recycled section row reuses
            // its adapter and nested list.
            holder.avatarAdapter = new AvatarAdapter();
            holder.avatarAdapter.listener = avatarClickListener;
            holder.recyclerAvatars.setAdapter(holder.avatarAdapter);
        }

        // Actualizar avatar seleccionado
        long prevId = holder.avatarAdapter.selectedAvatarId;
        // Positions holding either the old or the new id are refreshed, so old 5 and new 9 refresh
        // just those two avatars. On a freshly created adapter prevId is -1 and the list is empty,
        // so nothing is notified.
        holder.avatarAdapter.selectedAvatarId = selectedAvatarId;
        for (int i = 0; i < holder.avatarAdapter.avatars.size(); i++) {
            if (((Avatar) holder.avatarAdapter.avatars.get(i)).id == prevId
                    || ((Avatar) holder.avatarAdapter.avatars.get(i)).id == selectedAvatarId) {
                 holder.avatarAdapter.notifyItemChanged(i);
            }
       } 

        // Filtrar avatares activos
        List<Avatar> activeAvatars = new ArrayList<>();
        // A null avatar list leaves the section with no avatars.
        if (section.avatars != null) {
            for (Avatar a : section.avatars) {
                // Keeps the active avatars; when none are active, the fallback below shows every
                // avatar, so three inactive avatars still appear as three.
                if (a.isActive || section.avatars.size() == activeAvatars.size()) {
                    activeAvatars.add(a);
                }
            }
            if (activeAvatars.isEmpty()) {
                activeAvatars.addAll(section.avatars);
            }
        }

        // Refilled in place because the inner adapter's list field is final; the full reset then
        // rebinds every avatar.
        holder.avatarAdapter.avatars.clear();
        holder.avatarAdapter.avatars.addAll(activeAvatars);
        holder.avatarAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
