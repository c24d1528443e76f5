/*
 * Shows a list of saved supply notes in a RecyclerView. Each row shows category and kind joined by
 * "-", price, weight and the deal date as yyyy-MM-dd. A tap on a row passes that note and its
 * 0-based position to an optional listener. The list is held by reference as passed in, and a null
 * list shows no rows.
 */
package net.synero.chatinsea.supplynote;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.synero.chatinsea.R;
import net.synero.chatinsea.dao.SupplyNote;
import net.synero.chatinsea.util.DateUtil;

public class NoteRecAdapter extends RecyclerView.Adapter<NoteRecAdapter.NoteViewHolder> {
    private List<SupplyNote> mSupplyNoteList;
    private OnNoteItemClickListener mOnNoteItemClickListener;

    /**
     * A null list is allowed, because getItemCount reports 0 for it.
     */
    public NoteRecAdapter(List<SupplyNote> supplyNoteList) {
        mSupplyNoteList = supplyNoteList;
    }

    /**
     * The listener may stay unset; taps are then ignored.
     */
    public void setOnNoteItemClickListener(OnNoteItemClickListener onNoteItemClickListener) {
        mOnNoteItemClickListener = onNoteItemClickListener;
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new NoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatinsea_item_supplynote, parent, false));
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, final int position) {
        final SupplyNote supplyNote = mSupplyNoteList.get(position);
        holder.tvKind.setText(supplyNote.getCateName() + "-" + supplyNote.getKindName());
        // Appending "" turns the number into a string. Passing a plain int to setText would
        // instead be read as a string resource id.
        holder.tvPrice.setText(supplyNote.getPrice() + "");
        holder.tvWeight.setText(supplyNote.getWeight() + "");
        holder.tvTime.setText(DateUtil.dateToString(supplyNote.getDealTime(), "yyyy-MM-dd"));
        // A new click handler is set on each bind, so it captures the note and position of the
        // current bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNoteItemClickListener != null) {
                    mOnNoteItemClickListener.onNoteItemClick(supplyNote, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSupplyNoteList == null ? 0 : mSupplyNoteList.size();
    }

    class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView tvKind;
        TextView tvPrice;
        TextView tvWeight;
        TextView tvTime;

        public NoteViewHolder(View itemView) {
            super(itemView);
            tvKind = (TextView) itemView.findViewById(R.id.tvKind);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvWeight = (TextView) itemView.findViewById(R.id.tvWeight);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * The listener interface is package-private, so only classes in this package can implement it.
     */
    interface OnNoteItemClickListener {
        void onNoteItemClick(SupplyNote supplyNote, int position);
    }
}
