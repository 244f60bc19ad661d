/*
 * Binds one item_plant row per plant, showing only its name, and reports a tap on the whole row to
 * the screen's ActionCallback. The list is read by position and never changed here.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.model.PlantItemModel;
import com.selbetia.icplcqm.util.ActionCallback;

import java.util.List;

/**
 * Shows each plant's name; a tap hands the plant to the callback as onAction("", plant, null).
 */
public class PlantListAdapter extends RecyclerView.Adapter<PlantListAdapter.PlantViewHolder> {

    /**
     * Owned by the caller; its size and contents are read live on every bind and count.
     */
    private final List<PlantItemModel> plants;
    private final ActionCallback callback;

    public PlantListAdapter(List<PlantItemModel> plants, ActionCallback callback) {
        this.plants = plants;
        this.callback = callback;
    }

    @Override
    public PlantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlantViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plant, parent, false));
    }

    @Override
    public void onBindViewHolder(PlantViewHolder holder, int position) {
        PlantItemModel plant = plants.get(position);
        holder.plantName.setText(plant.getPlantName());
        // The listener is set on every bind so that a recycled row reports the plant it now shows,
        // not the one it was first bound to. The lambda captures that plant.
        holder.itemView.setOnClickListener(v -> callback.onAction("", plant, null));
    }

    @Override
    public int getItemCount() {
        return plants.size();
    }

    static class PlantViewHolder extends RecyclerView.ViewHolder {
        final TextView plantName;

        PlantViewHolder(View itemView) {
            super(itemView);
            plantName = itemView.findViewById(R.id.plant_name);
        }
    }
}
