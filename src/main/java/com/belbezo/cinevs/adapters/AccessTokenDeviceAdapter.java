/*
 * Binds a list of Device records into rows, each showing a name, an icon chosen from the type and
 * platform text, a meta line, primary and current tags, and a remove button. The caller fills the
 * public devices list and sets currentDeviceId, isOwner and listener directly. The adapter sends
 * no change notifications of its own, so new values show only once the caller notifies it or the
 * rows rebind. A remove button appears only when the viewer is the owner and the device is neither
 * primary nor the current one.
 */
package com.belbezo.cinevs.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Device;

import java.util.ArrayList;

/** Adapter da lista de dispositivos conectados na tela de Access Token. */
public final class AccessTokenDeviceAdapter
extends RecyclerView.Adapter<AccessTokenDeviceAdapter.ViewHolder> {

    /**
     * Callback for the remove button; it receives the Device bound to the tapped row.
     */
    public interface OnDeviceActionListener {
        void onRemoveDevice(Device device);
    }

    /**
     * Backing list, read by position in onBindViewHolder and sized by getItemCount; it is final,
     * so callers change it in place rather than replacing it.
     */
    public final ArrayList<Device> devices = new ArrayList<>();
    /**
     * A null value never matches any deviceId, so no row shows the current tag and removal then
     * depends only on ownership and primary status.
     */
    public String currentDeviceId;
    public boolean isOwner;
    public OnDeviceActionListener listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_access_token_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Device device = devices.get(position);
        // Comparing from currentDeviceId keeps a null device id on the row from throwing.
        boolean isCurrent = currentDeviceId != null
                && currentDeviceId.equals(device.deviceId);
        // A null or empty name falls back to the label "Dispositivo".
        holder.txtName.setText(device.deviceName != null && !device.deviceName.isEmpty()
                ? device.deviceName : "Dispositivo");

        // ── Ícone conforme deviceType / platform ──
        String type = device.deviceType != null ? device.deviceType.toLowerCase() : "";
        // Both fields are lowercased so matching ignores case; a null field becomes "", which
        // contains none of the keywords and leaves the default icon.
        String platform = device.platform != null ? device.platform.toLowerCase() : "";
        int iconRes = R.drawable.ic_device;
        // The TV check runs first, so a device with type "tv" and platform "web" gets the TV icon;
        // anything matching neither keyword set keeps ic_device.
        if (type.contains("tv") || platform.contains("tv") || platform.contains("androidtv")) {
            iconRes = R.drawable.ic_smartv;
        } else if (type.contains("web") || type.contains("browser")
                || platform.contains("web") || platform.contains("browser")) {
            iconRes = R.drawable.ic_website;
        }
        holder.iconDevice.setImageResource(iconRes);

        // ── Meta: versão do sistema (ou plataforma) e estado inativo ──
        StringBuilder meta = new StringBuilder();
        if (device.osVersion != null && !device.osVersion.isEmpty()) {
            meta.append(device.osVersion);
        }
        // Platform is shown only when no osVersion was appended: osVersion "14" with platform
        // "android" gives "14", while an empty osVersion gives "android".
        if (device.platform != null && meta.length() == 0) {
            meta.append(device.platform);
        }
        // The separator is added only when text precedes it, giving "14 · inativo", or just
        // "inativo" when nothing else is known.
        if (!device.isActive) {
            if (meta.length() > 0) meta.append(" · ");
            meta.append("inativo");
        }
        holder.txtMeta.setText(meta.toString());

        // ── Tags ──
        android.content.res.ColorStateList accentTint =
                android.content.res.ColorStateList.valueOf(
                        ThemeManager.getInstance().currentAccent);
        // Both tags take the theme accent at bind time, so a theme change reaches a row only when
        // it rebinds.
        holder.tagPrimary.setBackgroundTintList(accentTint);
        holder.tagCurrent.setBackgroundTintList(accentTint);
        // Visibility is set in both directions on every bind because recycled holders keep the
        // previous row's state.
        holder.tagPrimary.setVisibility(device.isPrimary ? View.VISIBLE : View.GONE);
        holder.tagCurrent.setVisibility(isCurrent ? View.VISIBLE : View.GONE);

        // ── Botão remover: só p/ owner e não-atual/não-primario ──
        boolean showRemove = isOwner && !device.isPrimary && !isCurrent;
        holder.btnRemove.setVisibility(showRemove ? View.VISIBLE : View.GONE);
        // The lambda captures this row's device, and listener is read at click time, so it may be
        // assigned after binding; a null listener ignores the tap.
        holder.btnRemove.setOnClickListener(v -> {
            if (listener != null) listener.onRemoveDevice(device);
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /** ViewHolder da lista de dispositivos conectados no Access Token. */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder and reused across binds.
         */
        public final ImageView iconDevice;
        public final TextView  txtName;
        public final TextView  txtMeta;
        public final TextView  tagPrimary;
        public final TextView  tagCurrent;
        public final ImageButton btnRemove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconDevice = itemView.findViewById(R.id.iconDevice);
            txtName    = itemView.findViewById(R.id.txtDeviceName);
            txtMeta    = itemView.findViewById(R.id.txtDeviceMeta);
            tagPrimary = itemView.findViewById(R.id.tagPrimary);
            tagCurrent = itemView.findViewById(R.id.tagCurrent);
            btnRemove  = itemView.findViewById(R.id.btnRemove);
        }
    }
}
