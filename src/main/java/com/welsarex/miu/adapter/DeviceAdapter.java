/*
 * Lists login devices in a RecyclerView, one row per DeviceInfo from the caller's list. Binding
 * shows the device name, a shortened login time, the region or else the IP address, and a tag that
 * appears only on the current device. Each row's click goes to an ActionClickListener built from
 * the adapter, the value 8 and the device. The SingleTargetCallback passed in is kept in the
 * listener field.
 */
package com.welsarex.miu.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.model.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.ActionClickListener;
import unnamed.SingleTargetCallback;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    public final ArrayList<DeviceInfo> devices;
    public final SingleTargetCallback listener;

    public DeviceAdapter(ArrayList<DeviceInfo> devices, SingleTargetCallback listener) {
        this.devices = devices;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.deviceName = (TextView) view.findViewById(R.id.tv_device_name);
        holder.loginTime = (TextView) view.findViewById(R.id.tv_login_time);
        holder.ipAddress = (TextView) view.findViewById(R.id.tv_ip_address);
        holder.currentTag = (TextView) view.findViewById(R.id.tv_current);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceInfo device = devices.get(position);

        holder.deviceName.setText(device.getDeviceName());

        // Reformat as yyyy-M-d HH:mm, else show the first 16 characters
        String raw = device.getLoginTime();
        try {
            // Locale.CHINA is fixed so that parsing and output do not depend on the device locale.
            // The output pattern drops the seconds and the zero padding on month and day.
            SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA);
            // A null value, or text that does not match the input pattern, throws here and is
            // handled by the catch.
            Date date = sdfIn.parse(raw);
            raw = sdfOut.format(date);
        } catch (Exception e) {
            // Text longer than 16 characters is cut to its first 16, which for a value shaped like
            // yyyy-MM-dd HH:mm:ss ends at the minutes. Shorter or null text is shown unchanged.
            raw = raw != null && raw.length() > 16 ? raw.substring(0, 16) : raw;
        }
        holder.loginTime.setText(raw);

        String region = device.getRegion();
        // A null or empty region falls back to the IP address.
        if (region == null || region.isEmpty()) {
            holder.ipAddress.setText(device.getIpAddress());
        } else {
            holder.ipAddress.setText(region);
        }

        // Visibility is set in both directions because row views are reused.
        holder.currentTag.setVisibility(device.isCurrent() ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new ActionClickListener(this, 8, device));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView deviceName;
        public TextView loginTime;
        public TextView ipAddress;
        public TextView currentTag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
