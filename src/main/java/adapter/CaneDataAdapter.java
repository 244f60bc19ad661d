/*
 * Binds each recorded entry to an item_cane_data row: three text lines, then a row of square
 * photos that is rebuilt on every bind and loaded by Glide. The adapter only reads the list it is
 * given, so whoever changes that list must notify the adapter. Photo taps go straight to the
 * screen's ActionCallback.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.model.CaneDatum;
import com.selbetia.icplcqm.util.ActionCallback;

import java.util.List;

/**
 * Shows each recorded entry with its photos; a tap on a photo calls onAction("image", url, view).
 */
public class CaneDataAdapter extends RecyclerView.Adapter<CaneDataAdapter.CaneViewHolder> {

    /**
     * Read by position on each bind; the adapter never copies or edits it.
     */
    private final List<CaneDatum> entries;
    private final ActionCallback callback;

    public CaneDataAdapter(List<CaneDatum> entries, ActionCallback callback) {
        this.entries = entries;
        this.callback = callback;
    }

    @Override
    public CaneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CaneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cane_data, parent, false));
    }

    @Override
    public void onBindViewHolder(CaneViewHolder holder, int position) {
        CaneDatum entry = entries.get(position);
        holder.mainName.setText(entry.getMainName());
        holder.sub.setText(entry.getSubCode() + " - " + entry.getSubName());
        holder.vehicle.setText(entry.getVehicleNumber() + " (" + entry.getVehicleType() + ")");
        // A recycled holder still carries the previous entry's photos, so clearing first stops
        // them piling up or showing under the wrong entry.
        holder.imageRow.removeAllViews();
        // An entry with no image list keeps the photo row empty after the clear.
        if (entry.getImgList() == null) {
            return;
        }
        // Each photo is a square whose side is the height the layout gives image_row, so changing
        // that height resizes the photos.
        int size = holder.imageRow.getLayoutParams().height;
        for (String url : entry.getImgList()) {
            ImageView image = new ImageView(holder.itemView.getContext());
            image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each lambda captures its own url and passes the tapped view, which gives the screen
            // something to anchor a preview to.
            image.setOnClickListener(v -> callback.onAction("image", url, v));
            holder.imageRow.addView(image);
            // The placeholder shows until Glide has loaded the url into this view.
            Glide.with(image).load(url).placeholder(R.drawable.placeholder_image).into(image);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class CaneViewHolder extends RecyclerView.ViewHolder {
        final TextView mainName, sub, vehicle;
        final LinearLayout imageRow;

        CaneViewHolder(View itemView) {
            super(itemView);
            mainName = itemView.findViewById(R.id.main_name_tx);
            sub = itemView.findViewById(R.id.sub_tx);
            vehicle = itemView.findViewById(R.id.vehicle_tx);
            imageRow = itemView.findViewById(R.id.image_row);
        }
    }
}
