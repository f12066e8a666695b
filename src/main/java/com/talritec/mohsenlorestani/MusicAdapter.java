/*
 * Shows song titles in a RecyclerView and marks the last clicked row with a Lottie wave animation.
 * A row click goes through its holder to the listener the activity registers. The adapter then
 * stores that index and rebinds every row, so only that row shows the wave.
 */
package com.talritec.mohsenlorestani;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MyViewHolder> {

    Context ct;
    /**
     * Titles backing the list; their count is the item count, and row i shows songNames[i].
     */
    String[] songNames;
    OnItemClickListener mListener;
    /**
     * Index of the row that shows the wave animation. NO_POSITION means no row.
     */
    int pos = RecyclerView.NO_POSITION;
    MediaPlayer mediaPlayer;

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


    public MusicAdapter(Context ct, String[] songNames) {
        this.ct = ct;
        this.songNames = songNames;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ct).inflate(R.layout.list_item, parent, false);
        // The listener is handed to each holder when the holder is made, so it must be set before
        // the list creates its rows.
        return new MyViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.txtSong.setText(songNames[position]);
        // Both branches are needed because holders are recycled; a holder that showed the wave for
        // an earlier row must hide it again.
        if (pos == position) {
            holder.wave.setVisibility(View.VISIBLE);
        } else
            holder.wave.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        return songNames.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtSong;
        LottieAnimationView wave;

        public MyViewHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);
            txtSong = itemView.findViewById(R.id.txtSong);
            wave = itemView.findViewById(R.id.wave);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // NO_POSITION means the row is being removed or re-laid out, so the click
                        // is dropped.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onItemClick(pos);
                            // The listener runs before pos is updated; notifyDataSetChanged then
                            // rebinds all rows, so the wave moves from the old row to this one.
                            MusicAdapter.this.pos = pos;
                            Log.i("pos", String.valueOf(MusicAdapter.this.pos));
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
