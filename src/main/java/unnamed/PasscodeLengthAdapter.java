/*
 * Maps each row to a length as position plus 3, so four rows cover 3 to 6 digits. The constructor
 * reads the stored length, defaulting to 6. A tap writes the new length under the same key and
 * rebinds so only one mark shows. It then reports the row and the NUMBER ordinal.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.R;

/**
 * The rows of the passcode-length dialog: 3 to 6 digits, the stored length marked. A tap stores
 * the chosen length as PASSWORD_LOCK_LENGTH, which the lock pads read, and tells the listener.
 */
public class PasscodeLengthAdapter extends RecyclerView.Adapter<PasscodeLengthAdapter.ViewHolder> {

    public static final int MIN_LENGTH = 3;
    public static final int MAX_LENGTH = 6;

    public Context context;
    public OnLengthSelectedListener listener;
    public int selectedLength;

    public PasscodeLengthAdapter(Context context, OnLengthSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // Defaults to 6, the last row, when no length is stored.
        this.selectedLength = PreferencesHelper.getInstance(context).getInt("PASSWORD_LOCK_LENGTH", 6);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_passcode_length, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row to digits, e.g. position 2 gives 5.
        final int length = position + MIN_LENGTH;
        holder.name.setText(context.getString(R.string.num_pass_digits, length));
        // INVISIBLE keeps the mark's space, so marked and unmarked rows lay out alike.
        holder.selected.setVisibility(length == selectedLength ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when tapped, not at bind time, so the stored length follows the row's
                // current position.
                int position = holder.getAdapterPosition();
                selectedLength = position + MIN_LENGTH;
                PreferencesHelper.getInstance(context).putInt("PASSWORD_LOCK_LENGTH", selectedLength);
                notifyDataSetChanged();
                if (listener != null) {
                    // Reports the row, not the digit count; a listener wanting the length adds
                    // MIN_LENGTH, e.g. row 1 means 4 digits.
                    listener.onLengthSelected(position, PasswordType.NUMBER.ordinal());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // 6 - 3 + 1 = 4 rows.
        return MAX_LENGTH - MIN_LENGTH + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView selected;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_name);
            selected = itemView.findViewById(ViewIds.im_selected);
        }
    }

    /**
     * position is the row (0 for three digits); type is the PasswordType ordinal.
     */
    public interface OnLengthSelectedListener {
        void onLengthSelected(int position, int type);
    }
}
