/*
 * Lists invite records in a RecyclerView, showing each invitee's nickname, a masked phone number,
 * the invitation time and a reward tag. The tag's text depends on whether the reward was granted.
 * records is not set by any constructor and may be left null, in which case the list is empty.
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
import com.welsarex.miu.model.InviteRecord;

import java.util.ArrayList;

public class InviteRecordAdapter extends RecyclerView.Adapter<InviteRecordAdapter.RecordViewHolder> {

    public ArrayList<InviteRecord> records;

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invite_record, parent, false);
        RecordViewHolder holder = new RecordViewHolder(view);
        holder.nickname = (TextView) view.findViewById(R.id.tv_nickname);
        holder.phone = (TextView) view.findViewById(R.id.tv_phone);
        holder.invitedAt = (TextView) view.findViewById(R.id.tv_invited_at);
        holder.rewardTag = (TextView) view.findViewById(R.id.tv_reward);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        InviteRecord record = records.get(position);
        holder.nickname.setText(record.getNickname());
        String phone = record.getPhone();
        // Only 11-character numbers are masked: the first three and last four characters stay and
        // the middle four become asterisks, so 12345678901 shows as 123****8901. Any other length,
        // or null, is shown unmasked.
        if (phone != null && phone.length() == 11) {
            holder.phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        } else {
            holder.phone.setText(phone);
        }
        holder.invitedAt.setText(record.getInvitedAt());
        holder.rewardTag.setText(record.isRewardGranted() ? "" : "");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached without records.
        return records != null ? records.size() : 0;
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView nickname;
        public TextView phone;
        public TextView invitedAt;
        public TextView rewardTag;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
