package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.selbetia.icplcqm.R;

/**
 * Binds the views of an inflated activity_plant_list layout by their ids.
 */
public class PlantListBindingImpl extends PlantListBinding {

    public PlantListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // findViewById returns null for an id that is not in activity_plant_list, so these ids
        // must match the layout. The 0 means no observed variables.
        super(bindingComponent, root, 0, root.findViewById(R.id.progressView), root.findViewById(R.id.plantListLayout),
                root.findViewById(R.id.plantRecyclerView), root.findViewById(R.id.messageText));
    }
}
